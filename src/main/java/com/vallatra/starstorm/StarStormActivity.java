/*
 * Fills a full-screen layout with short-lived holiday images under the user's fingers while
 * looping music plays. onCreate fades out a splash panel and removes it after 900 ms, loads the
 * song through play, and installs a touch listener. Each down or move event calls createStars for
 * every pointer, which adds an ImageView centred on that point and hands it to addGravityAndPush
 * for a spinning, flung animation. MyAnimationListener hides each image when its push ends, and a
 * three-second timer then detaches it. The song starts on touch and pauses on a single-pointer up
 * or a cancel, and onDestroy releases it.
 */
package com.vallatra.starstorm;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Random;

public class StarStormActivity extends AppCompatActivity {

    private RelativeLayout myRelativeLayout;
    private MediaPlayer song;
    private Vibrator vibrator;

    /**
     * createStars resolves these names as drawable resources; because three names repeat, a
     * snowflake, wreath or candy cane each comes up with odds of 2 in 10, and each star colour 1
     * in 10.
     */
    private String[] starImgNames = {"star_red", "star_green", "star_blue", "star_yellow", "snowflake",
            "wreath", "candy_cane", "snowflake", "wreath", "candy_cane"};

    /**
     * Pointer count at the last vibration; a move reporting more pointers than this vibrates
     * again, so adding a finger buzzes once.
     */
    private Integer totalTouches = 0;
    /**
     * createStars uses only the first two slots, for the image's top-left corner.
     */
    private float[] imgCoords = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private AnimationSet animationSet;
    private LinearLayout splashScreen;

    /**
     * In milliseconds; used both as the fade's start offset and as the length of the timer that
     * removes the splash.
     */
    private final int  SPLASH_DISPLAY_LENGTH = 900;

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_storm);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        myRelativeLayout = findViewById(R.id.myRelativeLayout);
        splashScreen = findViewById(R.id.splashscreen);

        final AlphaAnimation fadeout = new AlphaAnimation(1.0f , 0.0f);

        fadeout.setInterpolator(new AccelerateInterpolator());
        fadeout.setStartOffset(SPLASH_DISPLAY_LENGTH);
        fadeout.setDuration(900);

        splashScreen.setAnimation(fadeout);

        // Only onFinish does work: after SPLASH_DISPLAY_LENGTH it hides the splash, detaches it
        // from the layout and drops the field.
        new CountDownTimer(SPLASH_DISPLAY_LENGTH, 1000) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                splashScreen.setVisibility(RelativeLayout.INVISIBLE);
                myRelativeLayout.removeView(splashScreen);
                splashScreen = null;
            }
        }.start();

        // used for Vibrator
        vibrator = (Vibrator) getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);

        // The player has to exist before any touch arrives, because the listener calls
        // song.isPlaying on every event.
        play();

        myRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                int pointerCount = event.getPointerCount();

                // Each pass handles pointer i, so a move with three fingers adds three images; the
                // action checks read the whole event, not that pointer.
                for (int i = 0; i < pointerCount; i++) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!song.isPlaying()) {
                            song.start();
                        }
                        createStars(event.getX(i), event.getY(i));
                        // Example: with totalTouches at 1 and a second finger moving, pointerCount
                        // 2 triggers one 400 ms buzz and stores 2, and later moves with two
                        // fingers stay silent.
                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                || totalTouches < pointerCount) {
                            vibrator.vibrate(400);
                            totalTouches = pointerCount;
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                        // Pauses only when the event reports one pointer, that is when the last
                        // finger lifts; lifting one of several keeps the music going.
                        if (event.getPointerCount() == 1 && song.isPlaying()) {
                            song.pause();
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        song.pause();
                    }
                }
                // Returning true consumes the event, so the layout keeps getting the gesture's
                // later move and up events.
                return true;
            }
        });
    }

    /**
     * Creates the looping player without starting it; playback begins in the touch listener.
     */
    protected void play() {
        song = MediaPlayer.create(this, R.raw.twinkle_little_star_christmas);
        song.setLooping(true);
        song.setVolume (90, 90);
    }

    /**
     * Returns 75 or 25 with even odds; createStars calls it separately for width and height, so an
     * image can be 75 by 25.
     */
    protected int getRandomStarSizeDimensions() {
        int randomNum;
        Random rand = new Random();
        randomNum = rand.nextInt(2);
        if (randomNum == 0) {
            return 75;
        } else {
            return 25;
        }
    }

    /**
     * Returns one layout width plus 250 to the left or right with even odds; a 1080-wide layout
     * gives -1330 or 1330.
     */
    protected int getLeftOrRightXForce() {
        int randomNum;
        Random rand = new Random();

        randomNum = rand.nextInt(2);
        if (randomNum == 0) {
            return -(myRelativeLayout.getWidth() + 250);
        } else {
            return (myRelativeLayout.getWidth() + 250);
        }
    }

    /**
     * Returns an offset from -w/2 up to just under w/2, w being the layout width; nextInt needs w
     * above zero, so the layout must already be measured.
     */
    protected int getXPushDirection() {
        Random rand = new Random();
        return -(myRelativeLayout.getWidth() / 2)
                + rand.nextInt(myRelativeLayout.getWidth());
    }

    /**
     * Returns an offset from -h/2 up to just under 3h/2, so downward values are three times as
     * likely as upward ones; h of 1920 gives -960 to 2879.
     */
    protected int getYPushDirection() {
        Random rand = new Random();

        return -(myRelativeLayout.getHeight() / 2)
                + rand.nextInt(myRelativeLayout.getHeight() * 2);
    }

    /**
     * Takes a random angle of 0 to 360 degrees and scales its cosine and sine by the layout's
     * width and height, giving an end point on an ellipse around the start; the sign flips only
     * move it to another quadrant. Example: 60 degrees on a 1000 by 2000 layout gives (500, 1732)
     * before any flip.
     */
    protected int[] getDirections() {

        int[] directions ={0,0};
        Random rand = new Random();
        int degrees = rand.nextInt(361);

        double radians = Math.toRadians(degrees);
        double x = Math.cos(radians);
        double y = Math.sin(radians);

        int ran = rand.nextInt(2);
        if(ran != 0) {
            y = y*-1;
        }
        ran = rand.nextInt(2);
        if(ran != 0) {
            x = x*-1;
        }

        directions[0] = (int)(myRelativeLayout.getWidth()*x);
        directions[1] = (int)(myRelativeLayout.getHeight()*y);

        return directions;
    }

    /**
     * Combines an endless 700 ms spin about the given pivot with a 1500 ms translation to a
     * getDirections offset in one set, then starts it on the image.
     */
    protected void addGravityAndPush(ImageView imgView, float xCoordinate, float yCoordinate) {
        TranslateAnimation imageForceAnimation;
        // add rotation
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                xCoordinate, yCoordinate);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);

        /* add animation set*/
        animationSet = new AnimationSet(false);
        // The field holds only the newest image's set; each call replaces it.
        animationSet.addAnimation(anim);

        int[] a = getDirections();
        int[] b = getDirections();

        /* add force */
        if (imgView.getLayoutParams().width == 75
                && (imgView.getLayoutParams().height == imgView
                .getLayoutParams().width)) {
            imageForceAnimation = new TranslateAnimation(0.0f, a[0], 0.0f,
                    a[1]);
        } else {
            imageForceAnimation = new TranslateAnimation(0.0f, b[0], 0.0f,
                    b[1]);
        }
        imageForceAnimation.setDuration(1500);
        imageForceAnimation.setFillAfter(false);
        // With fill-after off the image would snap back when the push ends, so the listener hides
        // it at that moment instead.
        imageForceAnimation
                .setAnimationListener(new MyAnimationListener(imgView));
        animationSet.addAnimation(imageForceAnimation);

        // start the animation
        imgView.startAnimation(animationSet);

    }

    /**
     * Picks a random name, resolves it to a drawable id by name at runtime and shows it in a new
     * ImageView; every name in starImgNames must exist as a drawable.
     */
    protected void createStars(float xCoordinate, float yCoordinate) {
        int imgRef;
        String imgName;
        Random rand = new Random();
        int imgIndex = rand.nextInt(starImgNames.length);
        imgName = starImgNames[imgIndex];
        imgRef = getResources().getIdentifier(imgName, "drawable", getPackageName());
        /* add star */
        /* get image from drawable */

        ImageView imageView = new ImageView(getBaseContext());
        imageView.setImageDrawable(myRelativeLayout.getResources().getDrawable(imgRef,null));
        // The view is added before sizing because its layout params exist only once addView has
        // set them.
        myRelativeLayout.addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.getLayoutParams().width = getRandomStarSizeDimensions();
        imageView.getLayoutParams().height = getRandomStarSizeDimensions();
        // center the star under the users finger
        imgCoords[0] = xCoordinate - imageView.getLayoutParams().width / 2.0f;
        imgCoords[1] = yCoordinate - imageView.getLayoutParams().height / 2.0f;
        imageView.setX(imgCoords[0]);
        imageView.setY(imgCoords[1]);
        // now add orbital rotation and a force
        addGravityAndPush(imageView, imgCoords[0] + (imageView.getLayoutParams().width/2.0f),
                imgCoords[1] + (imageView.getLayoutParams().height/2.0f));
        // remove each animated star from the layout after three seconds
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }
            // The animation is cleared before detaching, so the removed view stops its endless
            // spin.
            public void onFinish() {
                imageView.setAnimation(null);
                myRelativeLayout.removeView(imageView);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception from the player calls is caught and ignored, which also skips the
        // assignments after it.
        try {
            totalTouches = null;
            song.stop();
            song.release();
            song = null;
            animationSet = null;
            imgCoords = null;
            vibrator = null;
        } catch(Exception e) {

        }
    }
}

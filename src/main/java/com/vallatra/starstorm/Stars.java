/*
 * Manages one animated holiday image placed at given layout coordinates. The constructor stores
 * the layout, the position and an ImageView used for its context, and addStar picks a random
 * drawable, adds a new ImageView at that position and schedules its removal after three seconds.
 * rotateStar starts an endless spin in a fresh animation set; pushStar adds a translation to a
 * getDirections offset to the current set and restarts it, so the push runs alongside the spin
 * only when rotateStar came first. Both animate whichever view the imgView field holds, so addStar
 * should run first; removeStar detaches that view and clears the fields.
 */
package com.vallatra.starstorm;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class Stars {

    private RelativeLayout relativeLayout;
    private TranslateAnimation imageForceAnimation;
    /**
     * Top-left corner of the image in layout coordinates; rotateStar also passes it as the
     * rotation pivot.
     */
    private float[] imgCoords = {0.0f, 0.0f};
    private AnimationSet mAnimationSet;
    private ImageView imgView;
    private int imgRef;
    private String starImg;
    private String[] starImgFileNames = {"star_red", "star_green", "star_blue", "star_yellow", "snowflake",
            "wreath", "candy_cane", "snowflake", "wreath", "candy_cane"};

    public Stars(RelativeLayout aLayout, Context theContext, float xCoord, float yCoord) {
        this.relativeLayout = aLayout;
        this.imgCoords[0] = xCoord;
        this.imgCoords[1] = yCoord;
        this.mAnimationSet = new AnimationSet(false);
        // This first view supplies only resources and context; addStar replaces it with the view
        // that is shown.
        this.imgView = new ImageView(theContext);
    }

    public float[] getImgCoords() {
        return imgCoords;
    }

    public void setImgCoords(float[] imgCoords) {
        this.imgCoords = imgCoords;
    }

    /**
     * Returns 75 or 25 with even odds, called separately for width and height.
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

    public void addStar() {

        /* add star */
        Random rand = new Random();
        // Because three names repeat, a snowflake, wreath or candy cane comes up with odds of 2 in
        // 10, and each star colour 1 in 10.
        int imgIndex = rand.nextInt(starImgFileNames.length);
        this.starImg = this.starImgFileNames[imgIndex];
        // The name is resolved at runtime, so every entry must exist as a drawable in the package.
        this.imgRef = imgView.getResources().getIdentifier(this.starImg, "drawable", imgView.getContext().getPackageName());

        /* get image from drawable */
        imgView = new ImageView(imgView.getContext());

        imgView.setImageDrawable(relativeLayout.getResources().getDrawable(imgRef,null));
        // Added before sizing because the layout params exist only after addView.
        relativeLayout.addView(imgView);

        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.getLayoutParams().width = getRandomStarSizeDimensions();
        imgView.getLayoutParams().height = getRandomStarSizeDimensions();
        imgView.setX(this.imgCoords[0]);
        imgView.setY(this.imgCoords[1]);

        // remove the star from the layout after three seconds
        final ImageView addedView = imgView;
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }
            // Removes the view made here, even after removeStar has cleared the field.
            public void onFinish() {
                addedView.setAnimation(null);
                relativeLayout.removeView(addedView);


            }
        }.start();

    }

    /**
     * Returns an offset from -w/2 up to just under w/2 for layout width w; w must be above zero
     * for nextInt.
     */
    protected int getXPushDirection() {
        Random rand = new Random();
        return -(relativeLayout.getWidth() / 2)
                + rand.nextInt(relativeLayout.getWidth());
    }

    /**
     * Scales the cosine and sine of a random angle by the layout size, giving an end point on an
     * ellipse; e.g. 60 degrees on a 1000 by 2000 layout gives (500, 1732) before the sign flips.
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

        directions[0] = (int)(relativeLayout.getWidth()*x);
        directions[1] = (int)(relativeLayout.getHeight()*y);

        return directions;
    }

    public void rotateStar() {
        // add rotation
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,this.imgCoords[0], this.imgCoords[1]);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(700);

        /* add animation set*/
        this.mAnimationSet = new AnimationSet(false);
        this.mAnimationSet.addAnimation(anim);

        // start the animation
        this.imgView.startAnimation(this.mAnimationSet);
    }

    public void pushStar() {
        int[] a = getDirections();

        /* add force */
        this.imageForceAnimation = new TranslateAnimation(0.0f, a[0], 0.0f, a[1]);

        this.imageForceAnimation.setDuration(1500);
        this.imageForceAnimation.setFillAfter(false);
        // Fill-after is off, so the listener hides the image when the push ends rather than
        // letting it jump back.
        this.imageForceAnimation.setAnimationListener(new MyAnimationListener(this.imgView));
        this.mAnimationSet.addAnimation(this.imageForceAnimation);
        // start the animation
        this.imgView.startAnimation(this.mAnimationSet);
    }

    public void removeStar() {
        this.relativeLayout.removeView(this.imgView);
        this.imgRef = 0;
        // Once cleared, addStar, rotateStar and pushStar all read imgView, so the object can't be
        // used again.
        this.imgView= null;
        this.imageForceAnimation = null;
        this.mAnimationSet = null;
    }

}

/*
 * Robolectric tests that launch StarStormActivity, drive it with synthetic touches and simulated
 * main-looper time, and check the splash fade, the star views added to the root layout, the
 * looping tune, the vibration and the teardown on destroy. Each test gets fresh fields from
 * launch(). The touch helper builds multi-pointer events and the idle helper advances the clock,
 * so posted animation ends and removal timers run. The last test drives the Stars helper directly,
 * without touches.
 */
package com.vallatra.starstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StarStormActivityTest {

    /**
     * Rebuilt before every test, so no state carries over between tests.
     */
    private ActivityController<StarStormActivity> controller;
    private StarStormActivity activity;
    private RelativeLayout layout;
    private MediaPlayer song;

    @Before
    public void launch() {
        // The device's part: media info for the tune, which the host would read from the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // setup() runs the activity through create, start and resume, so the layout and the tune
        // exist before any assertion.
        controller = Robolectric.buildActivity(StarStormActivity.class).setup();
        activity = controller.get();
        layout = activity.findViewById(R.id.myRelativeLayout);
        // The tune is read from the activity's private field "song" by reflection, since the tests
        // need its playing and looping state.
        song = ReflectionHelpers.getField(activity, "song");
    }

    @Test
    public void launchShowsFadingSplashThenHidesIt() {
        // Checks the fullscreen bit in the window flags, ignoring any other flags that are set.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        LinearLayout splash = activity.findViewById(R.id.splashscreen);
        assertEquals(layout, splash.getParent());
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(splash.getAnimation() instanceof AlphaAnimation);

        // 900 ms is enough for the splash's fade to finish and for it to be hidden.
        idle(900);
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void touchSpawnsCentredSpinningStarsThatLeaveAfterThreeSeconds() {
        idle(900); // the splash has left the layout
        int before = layout.getChildCount();
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        assertEquals(before + 1, layout.getChildCount());
        ImageView star = lastStar();
        int width = star.getLayoutParams().width;
        int height = star.getLayoutParams().height;
        // Stars come in two sizes, so either value passes.
        assertTrue(width == 75 || width == 25);
        assertTrue(height == 75 || height == 25);
        // The star's top-left is offset by half its size so the star is centred on the finger; a
        // 75-wide star touched at x 200 sits at 162.5.
        assertEquals(200 - width / 2.0f, star.getX(), 0.001f);
        assertEquals(300 - height / 2.0f, star.getY(), 0.001f);
        assertNotNull(star.getDrawable());
        assertNotNull(star.getAnimation());

        // One move with two pointers adds one star per pointer, hence two more children.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 400, 500);
        assertEquals(before + 3, layout.getChildCount());

        // 3100 ms passes the three-second lifetime of all three stars, so the layout returns to
        // its earlier count.
        idle(3100);
        assertEquals(before, layout.getChildCount());
    }

    @Test
    public void starIsHiddenWhenItsDriftEnds() {
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        ImageView star = lastStar();
        assertEquals(View.VISIBLE, star.getVisibility());

        // By 2500 ms the drift has ended. The star is hidden and its animation cleared, but it
        // stays attached until its removal timer fires.
        idle(2500);
        assertEquals(layout, star.getParent());
        assertEquals(View.INVISIBLE, star.getVisibility());
        assertNull(star.getAnimation());
    }

    @Test
    public void tunePlaysWhileTouchedAndPausesOnLastUpOrCancel() {
        assertTrue(song.isLooping());
        assertFalse(song.isPlaying());
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        assertTrue(song.isPlaying());
        touch(MotionEvent.ACTION_UP, 200, 300);
        assertFalse(song.isPlaying());

        // A move without a preceding down also starts the tune.
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        assertTrue(song.isPlaying());
        touch(MotionEvent.ACTION_CANCEL, 200, 300);
        assertFalse(song.isPlaying());
    }

    @Test
    public void vibratesOnDownAndOnlyOnNewFingersWhileMoving() {
        // The shadow is taken from the system service of the base context.
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getBaseContext()
                .getSystemService(Context.VIBRATOR_SERVICE));
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        assertTrue(vibrator.isVibrating());
        assertEquals(400, vibrator.getMilliseconds());

        // Waiting 500 ms lets the 400 ms vibration run out, so the next check sees only new
        // vibrations.
        idle(500);
        touch(MotionEvent.ACTION_MOVE, 210, 310);
        // The same single pointer moving starts no vibration.
        assertFalse(vibrator.isVibrating());

        // A second pointer appearing in a move vibrates again.
        touch(MotionEvent.ACTION_MOVE, 210, 310, 400, 500);
        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void destroyStopsAndReleasesTheTune() {
        // Steps through the normal teardown order. END is the state a released MediaPlayer enters.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
    }

    @Test
    public void starsPlacesSpinsDriftsAndRemovesAStar() {
        idle(900); // the splash has left the layout
        int before = layout.getChildCount();
        // Built directly, a star's top-left is placed at the given coordinates with no centring.
        Stars stars = new Stars(layout, activity, 40, 60);
        stars.addStar();
        ImageView star = lastStar();
        assertEquals(before + 1, layout.getChildCount());
        assertEquals(40, star.getX(), 0.001f);
        assertEquals(60, star.getY(), 0.001f);
        assertTrue(star.getLayoutParams().width == 75 || star.getLayoutParams().width == 25);

        stars.rotateStar();
        stars.pushStar();
        assertNotNull(star.getAnimation());
        idle(2500);
        assertEquals(View.INVISIBLE, star.getVisibility());

        // removeStar detaches the star at once, without waiting for its timer.
        stars.removeStar();
        assertEquals(before, layout.getChildCount());

        // A star nobody removes leaves by itself; the removed one's timer must not crash.
        new Stars(layout, activity, 10, 10).addStar();
        assertEquals(before + 1, layout.getChildCount());
        // 3100 ms covers the new star's timer and the removed star's timer.
        idle(3100);
        assertEquals(before, layout.getChildCount());
    }

    /**
     * Stars are appended, so the newest one is the last child.
     */
    private ImageView lastStar() {
        return (ImageView) layout.getChildAt(layout.getChildCount() - 1);
    }

    /**
     * Advances the main looper's clock and runs every task that falls due in that time.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Dispatches one event with a pointer for each x, y pair, as the system would. */
    private void touch(int action, float... xy) {
        // Integer division drops a trailing unpaired value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow argument order, so the first pair stays pointer 0 across calls. A pointer
            // at index 1 therefore reads as a new finger.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Every pointer shares the given action; extra fingers are added through a plain move
        // rather than a pointer-down. The remaining arguments zero the meta state, buttons,
        // device, edge flags, source and flags, with a precision of 1.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }
}

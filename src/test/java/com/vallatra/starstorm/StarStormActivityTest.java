package com.vallatra.starstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StarStormActivityTest {

    private ActivityController<StarStormActivity> controller;
    private StarStormActivity activity;
    private RelativeLayout layout;
    private MediaPlayer song;

    @Before
    public void launch() {
        // The device's part: media info for the tune, which the host would read from the file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        controller = Robolectric.buildActivity(StarStormActivity.class).setup();
        activity = controller.get();
        layout = activity.findViewById(R.id.myRelativeLayout);
        song = ReflectionHelpers.getField(activity, "song");
    }

    @Test
    public void launchShowsFadingSplashThenHidesIt() {
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        LinearLayout splash = activity.findViewById(R.id.splashscreen);
        assertEquals(layout, splash.getParent());
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(splash.getAnimation() instanceof AlphaAnimation);

        idle(900);
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void destroyStopsTheTune() {
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(song).getState());
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

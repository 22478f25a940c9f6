package com.belnovex.jstory.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belnovex.jstory.R;
import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class story_detailsTest {
    @Test
    public void unknownIdShowsEmptyTextsThenDialogClosesAndUpGoesBack() {
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), story_details.class).putExtra("story_Id", 42);
        story_details s = Robolectric.buildActivity(story_details.class, intent).setup().get();
        assertEquals("", ((TextView) s.findViewById(R.id.titleofstory)).getText().toString());
        assertEquals("", ((TextView) s.findViewById(R.id.detailsofstory)).getText().toString());
        assertTrue(s.getSupportActionBar().isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Shown at 5 s and closed: a fresh interstitial is requested.
        assertTrue(s.mInterstitialAd.isLoaded());

        assertTrue(s.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(s.isFinishing());
    }

    @Test
    public void leavingWithinFiveSecondsClosesDialogAndDropsDelayedTask() {
        ShadowChoreographer.setPaused(true);
        ActivityController<story_details> c = Robolectric.buildActivity(story_details.class).setup();
        boolean[] shown = {false};
        c.get().mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shown[0]);
    }
}

package com.belnovex.jstory.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.belnovex.jstory.R;
import com.belnovex.jstory.activity.MainActivity;
import com.belnovex.jstory.sqldb.storyDbMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Test
    public void serverStoriesAreCopiedAndListed() throws Exception {
        StoryServer server = StoryServer.start(new File("stubs/story_data.json"));
        ShadowChoreographer.setPaused(true);
        storyDbMaster repo = new storyDbMaster(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        ListView lv = a.findViewById(R.id.listView);
        waitForRows(lv, 3);
        for (int i = 0; i < 3; i++) System.out.println("Home list: " + lv.getAdapter().getItem(i));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.put("Story_data/s4", Map.of("title", "Later", "details", "Added on the server."));
        waitForRows(lv, 4);
        assertEquals("Later", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("title"));

        HomeFragment home = (HomeFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SwipeRefreshLayout swipe = HomeFragmentTest.refresh(a);
        waitFor(() -> home.receivedStories.size() == 4);
        assertEquals(4, home.receivedStories.size());
        assertFalse(swipe.isRefreshing());
        assertEquals(4, repo.getstoryList().size());

        // After the refresh a later child is still stored once.
        server.put("Story_data/s5", Map.of("title", "Fifth", "details", "Added after a refresh."));
        waitForRows(lv, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, repo.getstoryList().size());

        // Left and opened again, the screen lists a later child; the earlier fragment receives it
        // no more.
        c.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.put("Story_data/s6", Map.of("title", "Sixth", "details", "Added after reopening."));
        waitForRows(again.findViewById(R.id.listView), 6);
        assertEquals(5, home.receivedStories.size());
    }

    private static void waitForRows(ListView lv, int rows) throws InterruptedException {
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= rows);
        assertEquals(rows, lv.getAdapter().getCount());
    }

    /** Lets the client's events reach the main looper, for 10 s at most. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

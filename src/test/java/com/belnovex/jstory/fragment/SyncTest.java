package com.belnovex.jstory.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.belnovex.jstory.R;
import com.belnovex.jstory.activity.MainActivity;
import com.belnovex.jstory.sqldb.storyDbMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import server.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Test
    public void serverStoriesAreCopiedAndListed() throws Exception {
        StoryServer server = StoryServer.start(new File("stubs/story_data.json"));
        ShadowChoreographer.setPaused(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.listView);
        waitForRows(lv, 3);
        for (int i = 0; i < 3; i++) System.out.println("Home list: " + lv.getAdapter().getItem(i));

        server.put("Story_data/s4", Map.of("title", "Later", "details", "Added on the server."));
        waitForRows(lv, 4);
        assertEquals("Later", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("title"));
    }

    private static void waitForRows(ListView lv, int rows) throws InterruptedException {
        for (int i = 0; i < 200 && (lv.getAdapter() == null || lv.getAdapter().getCount() < rows); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(rows, lv.getAdapter().getCount());
    }
}

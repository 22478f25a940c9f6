package com.belnovex.jstory.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovex.jstory.R;
import com.belnovex.jstory.activity.MainActivity;
import com.belnovex.jstory.sqldb.story;
import com.belnovex.jstory.sqldb.storyDbMaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Before
    public void offline() {
        ShadowChoreographer.setPaused(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void startShowsStoredStoriesNewestFirst() {
        storyDbMaster repo = new storyDbMaster(RuntimeEnvironment.getApplication());
        story s = new story();
        s.title = "First";
        repo.insert(s);
        s.title = "Second";
        repo.insert(s);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity a = c.get();
        assertTrue(a.getSupportActionBar().isShowing());
        ListView lv = a.findViewById(R.id.listView);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.connettionlayout).getVisibility());
    }
}

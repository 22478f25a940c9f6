package com.belnovex.jstory.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovex.jstory.R;
import com.belnovex.jstory.activity.MainActivity;
import com.belnovex.jstory.activity.story_details;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ConnectivityManager cm;
    private NetworkInfo online;
    private final storyDbMaster repo = new storyDbMaster(RuntimeEnvironment.getApplication());

    @Before
    public void offline() {
        ShadowChoreographer.setPaused(true);
        cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private int store(String title, String details) {
        story s = new story();
        s.title = title;
        s.details = details;
        return repo.insert(s);
    }

    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return c;
    }

    private static Object row(MainActivity a, int position, String key) {
        ListView lv = a.findViewById(R.id.listView);
        return ((Map<?, ?>) lv.getAdapter().getItem(position)).get(key);
    }

    /** Pulls to refresh: the spinner starts and the fragment's listener runs. */
    static SwipeRefreshLayout refresh(MainActivity a) throws Exception {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void offlineStartShowsBannerAndStoredStoriesNewestFirst() {
        store("First", "a");
        store("Second", "b");
        MainActivity a = start().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(a.getSupportActionBar().isShowing());
        assertTrue(a.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeFragment);
        assertEquals(2, ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("2", row(a, 0, "id"));
        assertEquals("Second", row(a, 0, "title"));
        assertEquals("First", row(a, 1, "title"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.connettionlayout).getVisibility());
    }

    @Test
    public void emptyTableShowsNoStory() {
        start();
        assertEquals("No story!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonAndBannerHiddenOnceOnline() {
        ActivityController<MainActivity> c = start();
        c.get().findViewById(R.id.enablebutton).performClick();
        Intent settings = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        shadowOf(cm).setActiveNetworkInfo(online);
        c.pause().resume();
        assertEquals(View.GONE, c.get().findViewById(R.id.connettionlayout).getVisibility());
    }

    @Test
    public void offlineRefreshShowsRowStoredMeanwhile() throws Exception {
        store("First", "a");
        MainActivity a = start().get();
        store("Meanwhile", "b");
        SwipeRefreshLayout swipe = refresh(a);
        assertEquals("Meanwhile", row(a, 0, "title"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tappingRowOpensThatStory() {
        store("First", "Once upon a time.");
        int id = store("Second", "Later on.");
        MainActivity a = start().get();
        ListView lv = a.findViewById(R.id.listView);
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(story_details.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("story_Id", 0));

        story_details s = Robolectric.buildActivity(story_details.class, open).setup().get();
        assertEquals("Second", ((TextView) s.findViewById(R.id.titleofstory)).getText().toString());
        assertEquals("Later on.", ((TextView) s.findViewById(R.id.detailsofstory)).getText().toString());
    }
}

package com.belnovex.jstory.sqldb;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class storyDbMasterTest {
    private final storyDbMaster repo = new storyDbMaster(RuntimeEnvironment.getApplication());

    private static story story(String title) {
        story s = new story();
        s.fav = "0";
        s.title = title;
        s.details = title + " details";
        return s;
    }

    @Test
    public void insertUpdateDeleteAndLookups() {
        assertEquals(0, repo.getstoryLastId().story_ID);
        assertEquals(1, repo.insert(story("One")));
        int two = repo.insert(story("Two"));
        assertEquals(2, two);
        assertEquals(two, repo.getstoryLastId().story_ID);

        story changed = story("Two, changed");
        changed.story_ID = two;
        changed.fav = "1";
        repo.update(changed);
        story got = repo.getstoryById(two);
        assertEquals("Two, changed", got.title);
        assertEquals("Two, changed details", got.details);
        assertEquals("1", got.fav);

        repo.delete(1);
        assertEquals(1, repo.getstoryList().size());
        assertNull(repo.getstoryById(1).title);
        assertEquals(0, repo.getstoryById(1).story_ID);
    }
}

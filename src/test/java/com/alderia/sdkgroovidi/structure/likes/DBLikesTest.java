/*
 * Runs the likes store through its calls on one database: two likes inserted under their
 * millisecond keys, one read back as JSON of channel and time, the other updated, both listed in
 * insertion order, then one deleted.
 */
package com.alderia.sdkgroovidi.structure.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBLikesTest {

    @Test
    public void likesAreStoredUpdatedCountedListedAndDeleted() {
        DBLikes likes = new DBLikes(RuntimeEnvironment.getApplication());
        likes.insertLike("16", "12.345", 12345);
        likes.insertLike("16", "20.0", 20000);

        assertEquals("{\"staticId\":\"16\",\"time\":\"12.345\"}", likes.getLike(12345));
        assertEquals(2, likes.numberOfRows());
        // The update keeps the key 20000 and replaces both the channel and the time.
        likes.updateLike(20000, "17", "20.5");
        assertEquals(Arrays.asList("{\"staticId\":\"16\",\"time\":\"12.345\"}", "{\"staticId\":\"17\",\"time\":\"20.5\"}"),
                likes.getAllLikes());
        // deleteLike returns the number of rows removed: 1, then 0 for a key already gone, after
        // which getLike returns null.
        assertEquals(Integer.valueOf(1), likes.deleteLike(12345));
        assertEquals(Integer.valueOf(0), likes.deleteLike(12345));
        assertNull(likes.getLike(12345));
        assertEquals(1, likes.numberOfRows());
        likes.close();
    }
}

/*
 * Checks that tapping the btn_blue choice in SelectCity saves the city, opens MainActivity and
 * finishes the activity.
 */
package com.zenvinex.sensation.selectcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

    @Test
    public void aChosenCityIsStoredThenTheHomeScreenOpens() {
        SelectCity activity = Robolectric.buildActivity(SelectCity.class).setup().get();

        activity.findViewById(R.id.btn_blue).performClick();

        // The choice is saved as 3 under "type" in the SPcity preferences; reading with a default
        // of 0 makes a missing write fail the check.
        assertEquals(3, activity.getSharedPreferences("SPcity", Context.MODE_PRIVATE).getInt("type", 0));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

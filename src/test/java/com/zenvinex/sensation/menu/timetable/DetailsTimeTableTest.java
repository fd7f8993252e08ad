/*
 * Starts DetailsTimeTable with the extras urlImage, name and date, and with city type 3. It checks
 * the texts, the header colour, that the background image arrives, and that the back image
 * finishes the activity.
 */
package com.zenvinex.sensation.menu.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailsTimeTableTest {

    @Test
    public void itShowsTheEntryFromItsExtrasAndBackCloses() throws Exception {
        // City type 3 gives the header colorBlue.
        MainActivity.typeCity = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsTimeTable.class)
                .putExtra("urlImage", "7").putExtra("name", "Hardwell").putExtra("date", "01:50 - 03:00");
        DetailsTimeTable activity = Robolectric.buildActivity(DetailsTimeTable.class, intent).setup().get();

        assertEquals("Hardwell", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("01:50 - 03:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorBlue),
                ((ColorDrawable) activity.findViewById(R.id.lay_header_timetable_detail).getBackground()).getColor());
        ImageView background = activity.findViewById(R.id.img_background);
        // Polls up to 50 rounds: 100 ms of real time for the loading thread, then 250 ms of looper
        // time so the delayed hand-over runs, until a drawable is set.
        for (int i = 0; i < 50 && background.getDrawable() == null; i++) {
            // Picasso hands decoded images over in batches, 200 ms apart.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(background.getDrawable());

        // The back image finishes the activity.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}

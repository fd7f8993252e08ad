/*
 * Opens the festival info menu of MainActivity and checks its thirteen collapsible sections. A tap
 * on a header shows that section's description and swaps its icon, and a second tap hides it and
 * restores the icon. Views are found by names built from the section number, through
 * getIdentifier.
 */
package com.zenvinex.sensation.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zenvinex.sensation.Device;
import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FestivalInfoTest {

    /**
     * Compares the resource id the drawable was created from, not pixels.
     */
    private static int icon(MainActivity activity, String section) {
        ImageView image = activity.findViewById(activity.getResources().getIdentifier("img_option_menu" + section, "id", activity.getPackageName()));
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static View view(MainActivity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void aHeaderTapOpensOrClosesItsPaneAndSwapsItsIcon() {
        Device.prepare();
        // Reset because the static keeps the value from the last activity.
        MainActivity.idActualMenu = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_festival_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Festival info is menu 3.
        assertEquals(3, MainActivity.idActualMenu);

        // Opening one pane does not close the others: section 6 is still open after section 7 is
        // closed again.
        for (int section = 1; section <= 13; section++) {
            assertEquals(View.GONE, view(activity, "lay_description_menu" + section).getVisibility());
            view(activity, "lay_header_menu" + section).performClick();
            assertEquals(View.VISIBLE, view(activity, "lay_description_menu" + section).getVisibility());
            assertEquals(R.drawable.more_info_desc, icon(activity, "" + section));
        }
        view(activity, "lay_header_menu7").performClick();
        assertEquals(View.GONE, view(activity, "lay_description_menu7").getVisibility());
        assertEquals(R.drawable.more_info, icon(activity, "7"));
        assertEquals(View.VISIBLE, view(activity, "lay_description_menu6").getVisibility());
    }
}

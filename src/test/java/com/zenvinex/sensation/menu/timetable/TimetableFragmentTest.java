/*
 * Opens the timetable from MainActivity's menu and checks its two stage lists. The main list has
 * seven entries and the deluxe list five; the test checks which rows show a phone icon, the text
 * of one row, and that the tabs switch the visible list and the tab colours. It also checks that
 * rebinding a row resets its icon.
 */
package com.zenvinex.sensation.menu.timetable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvinex.sensation.Device;
import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimetableFragmentTest {

    /**
     * Measures and lays out the list at a fixed size so that it creates view holders; without a
     * layout, findViewHolderForAdapterPosition finds none.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void bothStagesAreListedAndTheTabsSwitchListAndColours() {
        Device.prepare();
        MainActivity.idActualMenu = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_timetable).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView main = activity.findViewById(R.id.rv_timetable_main);
        RecyclerView deluxe = activity.findViewById(R.id.rv_timetable_deluxe);
        // The timetable is menu 2.
        assertEquals(2, MainActivity.idActualMenu);
        assertEquals(7, main.getAdapter().getItemCount());
        assertEquals(5, deluxe.getAdapter().getItemCount());
        // In the main list rows 0 and 2 show the phone icon and row 1 does not; row 1 ends after
        // midnight as "23:30 - 01:00".
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.img_phone).getVisibility());
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.img_phone).getVisibility());
        assertEquals(View.VISIBLE, row(main, 2).findViewById(R.id.img_phone).getVisibility());
        assertEquals("23:30 - 01:00", ((TextView) row(main, 1).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("SUNNERY JAMES & RYAN MARCIANO", ((TextView) row(main, 1).findViewById(R.id.tv_name)).getText().toString());

        TextView mainTab = activity.findViewById(R.id.tv_main);
        TextView deluxeTab = activity.findViewById(R.id.tv_deluxe);
        // The deluxe tab shows its list, hides the main one, and colours itself grey_dark and the
        // other tab grey.
        deluxeTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, deluxe.getVisibility());
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.grey_dark), deluxeTab.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.grey), mainTab.getCurrentTextColor());
        assertEquals(View.GONE, row(deluxe, 0).findViewById(R.id.img_phone).getVisibility());

        mainTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, deluxe.getVisibility());
        assertEquals(activity.getResources().getColor(R.color.grey_dark), mainTab.getCurrentTextColor());

        // Row 0's holder, which shows the icon, is rebound with item 1, so binding must hide the
        // icon again rather than keep the earlier item's state.
        RecyclerView.ViewHolder recycled = main.findViewHolderForAdapterPosition(0);
        RecyclerView.Adapter adapter = main.getAdapter();
        adapter.onBindViewHolder(recycled, 1);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.img_phone).getVisibility());
    }
}

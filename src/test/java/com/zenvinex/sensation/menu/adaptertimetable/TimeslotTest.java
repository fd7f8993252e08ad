/*
 * Checks when a Timeslot counts as live, and that the adapter gives only the live slot a row with
 * tv_currently showing. A slot whose range contains the current time is current; past slots,
 * future slots and text with no times are not. Slots are built around the clock of the moment, so
 * the tests hold at any hour.
 */
package com.zenvinex.sensation.menu.adaptertimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvinex.sensation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeslotTest {

    /**
     * A slot from minutesBefore ago to minutesAfter from now, its end written past 24:00 when it
     * falls on the next day, as the timetable does.
     */
    static String slotAroundNow(int minutesBefore, int minutesAfter) {
        // For example, at 23:58 slotAroundNow(2, 5) starts at 23:56, which is 1436 minutes, and
        // ends 7 minutes later at 1443, giving "23:56 - 24:03". Negative arguments move an end the
        // other way: (120, -60) runs from two hours ago to one hour ago.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MINUTE, -minutesBefore);
        int fromMinutes = from.get(Calendar.HOUR_OF_DAY) * 60 + from.get(Calendar.MINUTE);
        int untilMinutes = fromMinutes + minutesBefore + minutesAfter;
        return String.format("%02d:%02d - %02d:%02d", fromMinutes / 60, fromMinutes % 60, untilMinutes / 60, untilMinutes % 60);
    }

    @Test
    public void onlyASlotAroundNowIsLive() {
        // The slot around now is live; one that ended an hour ago, one that starts in an hour, and
        // "soon" with no times are not.
        assertTrue(new Timeslot(slotAroundNow(2, 2), "live").isCurrent());
        assertFalse(new Timeslot(slotAroundNow(120, -60), "earlier").isCurrent());
        assertFalse(new Timeslot(slotAroundNow(-60, 120), "later").isCurrent());
        assertFalse(new Timeslot("soon", "no times").isCurrent());
    }

    @Test
    public void theLiveSlotGetsTheHighlightedRow() {
        ArrayList<Timeslot> slots = new ArrayList<>(Arrays.asList(
                new Timeslot(slotAroundNow(120, -60), "before"), new Timeslot(slotAroundNow(2, 2), "now")));
        TimeTableGridAdapter adapter = new TimeTableGridAdapter(RuntimeEnvironment.getApplication(), slots, false);
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));

        // Each row is created from its view type only and is never bound, so the visibility of
        // tv_currently depends on the type the adapter gives each position.
        View before = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView;
        View now = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)).itemView;

        assertEquals(View.GONE, before.findViewById(R.id.tv_currently).getVisibility());
        assertEquals(View.VISIBLE, now.findViewById(R.id.tv_currently).getVisibility());
    }
}

/*
 * Callback for a tapped timetable row, passing its texts, view holder, position and view.
 */
package com.zenvinex.sensation.menu.adaptertimetable;

import android.view.View;

public interface ItemClickListenerTimetable {
    void onTimetableItemClicked(String date, String name, String img, String info, String day, TimeTableGridAdapter.ItemViewHolderTimetable holder, int position, View view);
}

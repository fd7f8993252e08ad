package com.zenvinex.sensation.menu.adaptertimetable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinex.sensation.Constants;
import com.zenvinex.sensation.R;
import com.zenvinex.sensation.font.FontManager;

import java.util.ArrayList;

/**
 * Shows a list of Timeslot rows. The row marked current gets its own layout, so the live slot
 * stands out.
 */
public class TimeTableGridAdapter extends RecyclerView.Adapter<TimeTableGridAdapter.ItemViewHolderTimetable> {

    private String TAG;
    private final ArrayList<Timeslot> timetable;
    public final Context context;
    private final int DEFAULT_ROW = 0;
    private final int CURRENT_ROW = 1;

    /**
     * True only for the main stage list; it turns on the phone icon rows.
     */
    private boolean main;

    // Provide a suitable constructor (depends on the kind of dataset)
    public TimeTableGridAdapter(Context context, ArrayList<Timeslot> timetable, boolean main) {
        this.context = context;
        this.timetable = timetable;
        this.main = main;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ItemViewHolderTimetable onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // CURRENT_ROW gets the highlighted layout. DEFAULT_ROW and any unknown type fall back to
        // the plain row.
        switch (viewType) {
        case CURRENT_ROW:
            view = inflater.inflate(R.layout.row_timetable_current, parent, false);
            break;

        case DEFAULT_ROW:
        default:
            view = inflater.inflate(R.layout.row_timetable, parent, false);
            break;
        }

        ItemViewHolderTimetable vh = new ItemViewHolderTimetable(view);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {

        // The view type follows the isCurrent flag, which is fixed when the Timeslot is built. The
        // highlight stays until the list is rebuilt.
        Timeslot timeTableRow = timetable.get(position);

        return (timeTableRow.isCurrent()) ? CURRENT_ROW : DEFAULT_ROW;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ItemViewHolderTimetable viewHolder, int position) {
        Timeslot timeTableRow = timetable.get(position);
        viewHolder.setTimetableRow(timeTableRow, position);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return timetable.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ItemViewHolderTimetable extends RecyclerView.ViewHolder {

        TextView tv_name, tv_date, tv_currently;
        RelativeLayout lay_block;
        ImageView phoneIcon;

        public ItemViewHolderTimetable(View view) {

            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_date = (TextView) view.findViewById(R.id.tv_time);
            tv_currently = (TextView) view.findViewById(R.id.tv_currently);

            lay_block = (RelativeLayout) view.findViewById(R.id.timetable_row);
            phoneIcon = (ImageView) view.findViewById(R.id.img_phone);

            // The holder sets the heavy font once, when it is created, so rebinding a recycled row
            // only changes text and icon.
            tv_name.setTypeface(FontManager.getInstance(context.getAssets()).getFont(Constants.FONT_HEAVY));
            tv_date.setTypeface(FontManager.getInstance(context.getAssets()).getFont(Constants.FONT_HEAVY));
            tv_currently.setTypeface(FontManager.getInstance(context.getAssets()).getFont(Constants.FONT_HEAVY));
        }

        void setTimetableRow(Timeslot timeTableRow, int i) {

            // Names are always shown in upper case; getName must not return null.
            tv_name.setText(timeTableRow.getName().toUpperCase());
            tv_date.setText(timeTableRow.getTime());

            // Phone icon on the first and third rows of the main stage; a recycled row hides it
            if(main && (i == 0 || i==2)){
                phoneIcon.setVisibility(View.VISIBLE);
            } else {
                phoneIcon.setVisibility(View.GONE);
            }

            // Show a slot ending past midnight with the next day's hour
            if(timeTableRow.getTime().equals("23:30 - 25:00")){
                tv_date.setText("23:30 - 01:00");
            }
        }
    }
}

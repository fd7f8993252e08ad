/*
 * Shows two single-column timetable lists, main and deluxe, with two tab labels that swap which
 * list is visible. onCreateView inflates the layout and binds the annotated fields through
 * ButterKnife, which must happen before any of them is used, then sets fonts, records menu id 2
 * and fills both lists. loadTimeTable parses the JSON strings held in DataTimeTable into Timeslot
 * objects, each deciding at construction whether it is playing now, and gives each list its own
 * TimeTableGridAdapter.
 */
package com.zenvinex.sensation.menu.timetable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvinex.sensation.Constants;
import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;
import com.zenvinex.sensation.font.FontManager;
import com.zenvinex.sensation.info.DataTimeTable;
import com.zenvinex.sensation.menu.adaptertimetable.TimeTableGridAdapter;
import com.zenvinex.sensation.menu.adaptertimetable.Timeslot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimetableFragment extends Fragment {

    static final String TAG = "TimetableFrag(Adapter)";

    /**
     * Assigned by ButterKnife.bind in onCreateView; the fields stay non-private so the binding can
     * set them.
     */
    @BindView(R.id.tv_main)
    public TextView tv_main;
    @BindView(R.id.tv_deluxe)
    public TextView tv_deluxe;
    @BindView(R.id.tv_section_title)
    public TextView tv_section_title;
    @BindView(R.id.rv_timetable_main)
    public RecyclerView mainRecyclerView;
    @BindView(R.id.rv_timetable_deluxe)
    public RecyclerView deluxeRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {

        MainActivity.img_open_menu.setImageResource(R.drawable.s_btn_menu);

        View rootView = inflater.inflate(R.layout.s_fragment_timetable, container, false);
        // Every @BindView field is null until this call, which also wires the tab clicks to
        // onMainClicked.
        ButterKnife.bind(this, rootView);

        tv_section_title.setText(getString(R.string.section_timetable));
        tv_section_title.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(Constants.FONT_TITLE));

        tv_main.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(Constants.FONT_TITLE));
        tv_deluxe.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(Constants.FONT_TITLE));

        // Shared menu state; the trailer screen sets 1.
        MainActivity.idActualMenu = 2;

        // use a single-column grid layout manager
        mainRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        deluxeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        // The lists are filled before the view is returned, so which slot is current is worked out
        // once per view creation.
        loadTimeTable();

        return rootView;
    }

    @OnClick({R.id.tv_main, R.id.tv_deluxe})
    public void onMainClicked(View view) {
        // Any view other than tv_main is taken as the deluxe tab; the chosen label turns grey_dark
        // and the other grey.
        if(view.getId() == R.id.tv_main){
            mainRecyclerView.setVisibility(View.VISIBLE);
            deluxeRecyclerView.setVisibility(View.GONE);

            tv_main.setTextColor(getResources().getColor(R.color.grey_dark));
            tv_deluxe.setTextColor(getResources().getColor(R.color.grey));
        }else{
            deluxeRecyclerView.setVisibility(View.VISIBLE);
            mainRecyclerView.setVisibility(View.GONE);

            tv_deluxe.setTextColor(getResources().getColor(R.color.grey_dark));
            tv_main.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    // External methods
    private void loadTimeTable() {

        Log.i(TAG, "loadTimeTable()");

        Timeslot timeTableRow;

        // One try covers both lists: an error while parsing main leaves both without adapters,
        // while an error in deluxe leaves main already set.
        try {
            // 1. Main
            // Get data
            ArrayList<Timeslot> main = new ArrayList<Timeslot>();
            // The source is a JSON array of objects, each with "time" and "name"; a missing key or
            // malformed text throws JSONException.
            JSONArray jsonTimetable = new JSONArray(DataTimeTable.array_timetable_main);

            for(int i=0; i < jsonTimetable.length(); i++) {

                JSONObject root = jsonTimetable.getJSONObject(i);
                // Building a Timeslot also computes whether it is on now.
                timeTableRow = new Timeslot(root.getString("time"), root.getString("name"));
                main.add(timeTableRow);
            }

            // Create timetable
            TimeTableGridAdapter adapter = new TimeTableGridAdapter(getContext(), main, true);
            // main=true makes the adapter show the phone icon on rows 0 and 2.
            mainRecyclerView.setAdapter(adapter);

            // 2. Deluxe
            // Get data
            ArrayList<Timeslot> deluxe = new ArrayList<Timeslot>();
            JSONArray jsonTimetableDeluxe = new JSONArray(DataTimeTable.array_timetable_deluxe);

            for (int i = 0; i < jsonTimetableDeluxe.length(); i++) {

                JSONObject root = jsonTimetableDeluxe.getJSONObject(i);
                timeTableRow = new Timeslot(root.getString("time"), root.getString("name"));
                deluxe.add(timeTableRow);
            }

            // Create timetable
            TimeTableGridAdapter deluxeAdapter = new TimeTableGridAdapter(getContext(), deluxe, false);
            // Passing false keeps the phone icon hidden on every deluxe row.
            deluxeRecyclerView.setAdapter(deluxeAdapter);
        }
        catch(JSONException e) { e.printStackTrace(); }
    }
}

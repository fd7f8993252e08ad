/*
 * Shows three city buttons, underlines the label of the currently selected city and, when a button
 * is tapped, stores that choice and pushes it to the hosting activity. onCreateView inflates the
 * layout, reassigns the static preferences handle, resets the menu icon, sets fonts and wires each
 * button to changeCity with 1, 2 or 3. changeCity writes the number into MainActivity's static
 * typeCity and into preferences, recolours MainActivity's menu layout and then fires reloadCity.
 * State is shared through statics on both classes, and changeCity needs onCreateView to have set
 * sharedpreferences first.
 */
package com.zenvinex.sensation.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;
import com.zenvinex.sensation.font.FontManager;

public class CitiesFragment extends Fragment {
    private View rootView;

    private LinearLayout btn_blue, btn_red, btn_white;

    private TextView tv_blue, tv_red, tv_white;

    /**
     * Static, and reassigned on every onCreateView; changeCity reads it, so a click can only be
     * handled after a view has been created.
     */
    public static SharedPreferences sharedpreferences;
    /**
     * Name of the preferences file; the selected city is stored in it under the key "type".
     */
    public static String MyPREFERENCES = "SPcity";

    /**
     * changeCity's parameter of the same name shadows this field, so changeCity reads its
     * argument, not this value.
     */
    public static int type = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_cities, container, false);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        MainActivity.img_open_menu.setImageResource(R.drawable.s_btn_menu);

        btn_red = (LinearLayout) rootView.findViewById(R.id.btn_red);
        btn_white = (LinearLayout) rootView.findViewById(R.id.btn_white);
        btn_blue = (LinearLayout) rootView.findViewById(R.id.btn_blue);

        tv_red = (TextView) rootView.findViewById(R.id.tv_red);
        tv_white = (TextView) rootView.findViewById(R.id.tv_white);
        tv_blue = (TextView) rootView.findViewById(R.id.tv_blue);

        tv_red.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont("collegia.ttf"));
        tv_white.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont("collegia.ttf"));
        tv_blue.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont("collegia.ttf"));


        // Button-to-number map: red 1, white 2, blue 3. The same numbers select the underlined
        // label below and the background colour in changeCity.
        btn_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeCity(1);
            }
        });

        btn_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCity(2);
            }
        });

        btn_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCity(3);
            }
        });

        // Only the selected label's text is replaced, with an underlined city name; the other two
        // keep their layout text. Any typeCity other than 1 or 2, such as 0, falls to the last
        // branch and underlines the blue label.
        if (MainActivity.typeCity == 1) {
            // API 24 and above use the two-argument fromHtml with compact mode; older versions
            // only have the deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_red.setText(Html.fromHtml("<u>AMSTERDAM</u>",Html.FROM_HTML_MODE_COMPACT));
            } else {
                //noinspection deprecation
                tv_red.setText(Html.fromHtml("<u>AMSTERDAM</u>"));
            }
        } else if (MainActivity.typeCity == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_white.setText(Html.fromHtml("<u>EINDHOVEN</u>",Html.FROM_HTML_MODE_COMPACT));
            } else {
                //noinspection deprecation
                tv_white.setText(Html.fromHtml("<u>EINDHOVEN</u>"));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_blue.setText(Html.fromHtml("<u>ROTTERDAM</u>",Html.FROM_HTML_MODE_COMPACT));
            } else {
                //noinspection deprecation
                tv_blue.setText(Html.fromHtml("<u>ROTTERDAM</u>"));
            }
        }

        return rootView;
    }

    /**
     * Order matters: typeCity is set first because the colour branch reads it, and performClick
     * comes last so the reload sees both the new value and the new colour. For example,
     * changeCity(2) sets typeCity to 2, stores 2 under "type" and paints the menu colorGris.
     */
    private void changeCity(int type) {
        MainActivity.typeCity = type;

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("type", type);
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is not checked here.
        editor.commit();


        if (MainActivity.typeCity == 1) {
            MainActivity.lay_contet_menu.setBackgroundColor(getResources().getColor(R.color.colorRed));
        } else if (MainActivity.typeCity == 2) {
            MainActivity.lay_contet_menu.setBackgroundColor(getResources().getColor(R.color.colorGris));
        } else {
            MainActivity.lay_contet_menu.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        }

        // Simulates a tap so that whatever click listener MainActivity attached to reloadCity runs
        // now, on this thread.
        MainActivity.reloadCity.performClick();
    }
}

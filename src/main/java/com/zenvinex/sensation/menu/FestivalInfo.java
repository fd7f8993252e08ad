/*
 * Builds a fragment screen of thirteen collapsible information sections. Each section has a
 * tappable header, a heading label, an indicator image and a description panel. onCreateView
 * inflates the layout, looks up every view, sets fonts, hides all panels, then calls init to
 * attach one click listener per header and descriptionInfo to fill each description from a static
 * HTML string in DataTimeTable. After that, the open or closed state lives only in the views: each
 * listener reads its panel's visibility, flips it and swaps the indicator image to match. Creating
 * the view also writes two static fields on MainActivity.
 */
package com.zenvinex.sensation.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinex.sensation.Constants;
import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;
import com.zenvinex.sensation.font.FontManager;
import com.zenvinex.sensation.info.DataTimeTable;

/**
 * A fragment whose sections share one index: header N toggles description panel N and changes
 * indicator image N, while tv_menuN and tv_description_menuN hold that section's heading and body
 * text.
 */
public class FestivalInfo extends Fragment  {

    /**
     * The inflated layout that every findViewById call searches; it is also what onCreateView
     * returns.
     */
    private View  rootView;
    /**
     * Section title at the top of the screen; it uses the same heavy font as the thirteen
     * headings.
     */
    private TextView tv_festival_info;
    /**
     * Body text of each section, filled from DataTimeTable as HTML; its font is the medium face,
     * not the heading one.
     */
    private TextView tv_description_menu1;
    private TextView tv_description_menu2;
    private TextView tv_description_menu3;
    private TextView tv_description_menu4;
    private TextView tv_description_menu5;
    private TextView tv_description_menu6;
    private TextView tv_description_menu7;
    private TextView tv_description_menu8;
    private TextView tv_description_menu9;
    private TextView tv_description_menu10;
    private TextView tv_description_menu11;
    private TextView tv_description_menu12;
    private TextView tv_description_menu13;
    /**
     * Panels that each start GONE; a tap on the matching header switches one between GONE and
     * VISIBLE.
     */
    private LinearLayout lay_description_menu1;
    private LinearLayout lay_description_menu2;
    private LinearLayout lay_description_menu3;
    private LinearLayout lay_description_menu4;
    private LinearLayout lay_description_menu5;
    private LinearLayout lay_description_menu6;
    private LinearLayout lay_description_menu7;
    private LinearLayout lay_description_menu8;
    private LinearLayout lay_description_menu9;
    private LinearLayout lay_description_menu10;
    private LinearLayout lay_description_menu11;
    private LinearLayout lay_description_menu12;
    private LinearLayout lay_description_menu13;
    /**
     * Tappable header rows; init gives each one a listener, so all must be found before init runs.
     */
    private FrameLayout lay_header_menu1;
    private FrameLayout lay_header_menu2;
    private FrameLayout lay_header_menu3;
    private FrameLayout lay_header_menu4;
    private FrameLayout lay_header_menu5;
    private FrameLayout lay_header_menu6;
    private FrameLayout lay_header_menu7;
    private FrameLayout lay_header_menu8;
    private FrameLayout lay_header_menu9;
    private FrameLayout lay_header_menu10;
    private FrameLayout lay_header_menu11;
    private FrameLayout lay_header_menu12;
    private FrameLayout lay_header_menu13;

    /**
     * Indicator images, swapped between more_info and more_info_desc to match whether the panel is
     * closed or open.
     */
    private ImageView img_option_menu1;
    private ImageView img_option_menu2;
    private ImageView img_option_menu3;
    private ImageView img_option_menu4;
    private ImageView img_option_menu5;
    private ImageView img_option_menu6;
    private ImageView img_option_menu7;
    private ImageView img_option_menu8;
    private ImageView img_option_menu9;
    private ImageView img_option_menu10;
    private ImageView img_option_menu11;
    private ImageView img_option_menu12;
    private ImageView img_option_menu13;

    /**
     * Heading labels, set to the heavy font in onCreateView.
     */
    private TextView tv_menu1;
    private TextView tv_menu2;
    private TextView tv_menu3;
    private TextView tv_menu4;
    private TextView tv_menu5;
    private TextView tv_menu6;
    private TextView tv_menu7;
    private TextView tv_menu8;
    private TextView tv_menu9;
    private TextView tv_menu10;
    private TextView tv_menu11;
    private TextView tv_menu12;
    private TextView tv_menu13;

    /**
     * Builds a fresh view tree each time, so every section starts closed again; the open or closed
     * state is not kept in saveInstanceState. The order matters: the lookups come first, then
     * styling and hiding, then the listeners, then the text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Passing false lets the fragment system attach the returned view to container instead of
        // the inflater doing it now.
        rootView = inflater.inflate(R.layout.fragment_festival_info, container, false);
        // Writes to a static view held by MainActivity, so the activity's menu button image
        // changes as soon as this screen is created.
        MainActivity.img_open_menu.setImageResource(R.drawable.s_btn_menu);
        // Stores this screen's id in shared static state on MainActivity; the value 3 is only
        // written here.
        MainActivity.idActualMenu = 3;

        // Panel lookups; these must come before the loop of setVisibility(GONE) calls below, or
        // those calls would fail on null fields.
        lay_description_menu1 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu1);
        lay_description_menu2 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu2);
        lay_description_menu3 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu3);
        lay_description_menu4 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu4);
        lay_description_menu5 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu5);
        lay_description_menu6 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu6);
        lay_description_menu7 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu7);
        lay_description_menu8 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu8);
        lay_description_menu9 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu9);
        lay_description_menu10 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu10);
        lay_description_menu11 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu11);
        lay_description_menu12 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu12);
        lay_description_menu13 = (LinearLayout) rootView.findViewById(R.id.lay_description_menu13);


        // Description lookups; both the typeface calls and descriptionInfo use these fields, so
        // they must be set first.
        tv_description_menu1 = (TextView) rootView.findViewById(R.id.tv_description_menu1);
        tv_description_menu2 = (TextView) rootView.findViewById(R.id.tv_description_menu2);
        tv_description_menu3 = (TextView) rootView.findViewById(R.id.tv_description_menu3);
        tv_description_menu4 = (TextView) rootView.findViewById(R.id.tv_description_menu4);
        tv_description_menu5 = (TextView) rootView.findViewById(R.id.tv_description_menu5);
        tv_description_menu6 = (TextView) rootView.findViewById(R.id.tv_description_menu6);
        tv_description_menu7 = (TextView) rootView.findViewById(R.id.tv_description_menu7);
        tv_description_menu8 = (TextView) rootView.findViewById(R.id.tv_description_menu8);
        tv_description_menu9 = (TextView) rootView.findViewById(R.id.tv_description_menu9);
        tv_description_menu10 = (TextView) rootView.findViewById(R.id.tv_description_menu10);
        tv_description_menu11 = (TextView) rootView.findViewById(R.id.tv_description_menu11);
        tv_description_menu12 = (TextView) rootView.findViewById(R.id.tv_description_menu12);
        tv_description_menu13 = (TextView) rootView.findViewById(R.id.tv_description_menu13);
        // Makes links inside section 7's HTML text respond to taps. The other twelve descriptions
        // show any link markup as styled text only, because they lack this movement method.
        tv_description_menu7.setMovementMethod(LinkMovementMethod.getInstance());

        // Heading lookups; the heavy typeface is applied to each one just below.
        tv_menu1 = (TextView) rootView.findViewById(R.id.tv_menu1);
        tv_menu2 = (TextView) rootView.findViewById(R.id.tv_menu2);
        tv_menu3 = (TextView) rootView.findViewById(R.id.tv_menu3);
        tv_menu4 = (TextView) rootView.findViewById(R.id.tv_menu4);
        tv_menu5 = (TextView) rootView.findViewById(R.id.tv_menu5);
        tv_menu6 = (TextView) rootView.findViewById(R.id.tv_menu6);
        tv_menu7 = (TextView) rootView.findViewById(R.id.tv_menu7);
        tv_menu8 = (TextView) rootView.findViewById(R.id.tv_menu8);
        tv_menu9 = (TextView) rootView.findViewById(R.id.tv_menu9);
        tv_menu10 = (TextView) rootView.findViewById(R.id.tv_menu10);
        tv_menu11 = (TextView) rootView.findViewById(R.id.tv_menu11);
        tv_menu12 = (TextView) rootView.findViewById(R.id.tv_menu12);
        tv_menu13 = (TextView) rootView.findViewById(R.id.tv_menu13);

        // Holds the heavy face for the title and the headings; the same variable is reused for the
        // medium face further down.
        String font = Constants.FONT_HEAVY;
        // section title
        tv_festival_info = (TextView) rootView.findViewById(R.id.tv_section_title);
        tv_festival_info.setText(getString(R.string.section_festival));
        // FontManager is obtained from the activity's assets, so getActivity() must be non-null
        // here; that holds while onCreateView runs for an attached fragment.
        tv_festival_info.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));

        // Same heavy face for all thirteen headings, so every header row looks alike.
        tv_menu1.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu2.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu3.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu4.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu5.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu6.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu7.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu8.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu9.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu10.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu11.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu12.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_menu13.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));

        // Switches the variable to the medium face file used for every description body.
        font = "futurapt_medium.ttf";
        // Each description gets the medium face, set before the text is filled in by
        // descriptionInfo.
        tv_description_menu1.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu2.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu3.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu4.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu5.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu6.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu7.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu8.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu9.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu10.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu11.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu12.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));
        tv_description_menu13.setTypeface(FontManager.getInstance(getActivity().getAssets()).getFont(font));

        // Only sections 2 to 5 show their body text in capitals; the other descriptions keep the
        // case given in the HTML.
        tv_description_menu2.setAllCaps(true);
        tv_description_menu3.setAllCaps(true);
        tv_description_menu4.setAllCaps(true);
        tv_description_menu5.setAllCaps(true);

        // Every panel starts hidden. The listeners in init treat GONE as closed, so the first tap
        // on any header opens its panel.
        lay_description_menu1.setVisibility(View.GONE);
        lay_description_menu2.setVisibility(View.GONE);
        lay_description_menu3.setVisibility(View.GONE);
        lay_description_menu4.setVisibility(View.GONE);
        lay_description_menu5.setVisibility(View.GONE);
        lay_description_menu6.setVisibility(View.GONE);
        lay_description_menu7.setVisibility(View.GONE);
        lay_description_menu8.setVisibility(View.GONE);
        lay_description_menu9.setVisibility(View.GONE);
        lay_description_menu10.setVisibility(View.GONE);
        lay_description_menu11.setVisibility(View.GONE);
        lay_description_menu12.setVisibility(View.GONE);
        lay_description_menu13.setVisibility(View.GONE);

        // Header lookups; init calls setOnClickListener on each one, so these must be set before
        // init.
        lay_header_menu1 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu1);
        lay_header_menu2 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu2);
        lay_header_menu3 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu3);
        lay_header_menu4 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu4);
        lay_header_menu5 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu5);
        lay_header_menu6 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu6);
        lay_header_menu7 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu7);
        lay_header_menu8 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu8);
        lay_header_menu9 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu9);
        lay_header_menu10 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu10);
        lay_header_menu11 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu11);
        lay_header_menu12 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu12);
        lay_header_menu13 = (FrameLayout) rootView.findViewById(R.id.lay_header_menu13);

        // Indicator lookups. Their starting image comes from the layout, because code only changes
        // them inside the click listeners.
        img_option_menu1 = (ImageView) rootView.findViewById(R.id.img_option_menu1);
        img_option_menu2 = (ImageView) rootView.findViewById(R.id.img_option_menu2);
        img_option_menu3 = (ImageView) rootView.findViewById(R.id.img_option_menu3);
        img_option_menu4 = (ImageView) rootView.findViewById(R.id.img_option_menu4);
        img_option_menu5 = (ImageView) rootView.findViewById(R.id.img_option_menu5);
        img_option_menu6 = (ImageView) rootView.findViewById(R.id.img_option_menu6);
        img_option_menu7 = (ImageView) rootView.findViewById(R.id.img_option_menu7);
        img_option_menu8 = (ImageView) rootView.findViewById(R.id.img_option_menu8);
        img_option_menu9 = (ImageView) rootView.findViewById(R.id.img_option_menu9);
        img_option_menu10 = (ImageView) rootView.findViewById(R.id.img_option_menu10);
        img_option_menu11 = (ImageView) rootView.findViewById(R.id.img_option_menu11);
        img_option_menu12 = (ImageView) rootView.findViewById(R.id.img_option_menu12);
        img_option_menu13 = (ImageView) rootView.findViewById(R.id.img_option_menu13);

        // Attaches the thirteen toggle listeners; it relies on every header, panel and indicator
        // field already being set.
        init();
        // Fills the descriptions while their panels are still hidden, so the text is ready when a
        // panel opens.
        descriptionInfo();
        // The same view that was inflated above, now with listeners and text in place.
        return rootView;
    }

    /**
     * Gives each header a listener that toggles only its own panel. Opening one section leaves the
     * others as they are, so several can be open at once.
     */
    private void init(){
        // Section 1 toggle: GONE becomes VISIBLE with the more_info_desc image. Any other state
        // becomes GONE with more_info.
        lay_header_menu1.setOnClickListener( new OnClickListener(){
            public void onClick(View arg0) {
                // Only GONE counts as closed. If a panel were ever INVISIBLE, a tap would send it
                // to GONE rather than show it.
                if(lay_description_menu1.getVisibility() == View.GONE){
                    lay_description_menu1.setVisibility(View.VISIBLE);
                    // The icon is loaded through getResources(), which needs the fragment to be
                    // attached when the tap happens.
                    img_option_menu1.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    // Closing uses GONE rather than INVISIBLE, so the panel takes no space and the
                    // sections below it move up.
                    lay_description_menu1.setVisibility(View.GONE);
                    img_option_menu1.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 2 toggle, the same logic as section 1 applied to panel 2 and image 2.
        lay_header_menu2.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu2.getVisibility() == View.GONE){
                    lay_description_menu2.setVisibility(View.VISIBLE);
                    img_option_menu2.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu2.setVisibility(View.GONE);
                    img_option_menu2.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 3 toggle: flips panel 3 and swaps image 3 between the open and closed drawables.
        lay_header_menu3.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu3.getVisibility() == View.GONE){
                    lay_description_menu3.setVisibility(View.VISIBLE);
                    img_option_menu3.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu3.setVisibility(View.GONE);
                    img_option_menu3.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 4 toggle, using the same GONE check for its starting state.
        lay_header_menu4.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu4.getVisibility() == View.GONE){
                    lay_description_menu4.setVisibility(View.VISIBLE);
                    img_option_menu4.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu4.setVisibility(View.GONE);
                    img_option_menu4.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 5 toggle; this is the last of the all-caps descriptions.
        lay_header_menu5.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu5.getVisibility() == View.GONE){
                    lay_description_menu5.setVisibility(View.VISIBLE);
                    img_option_menu5.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu5.setVisibility(View.GONE);
                    img_option_menu5.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 6 toggle, a copy of the same open and close pattern.
        lay_header_menu6.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu6.getVisibility() == View.GONE){
                    lay_description_menu6.setVisibility(View.VISIBLE);
                    img_option_menu6.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu6.setVisibility(View.GONE);
                    img_option_menu6.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 7 toggle. Links in its text work only while the panel is visible, because the
        // movement method set earlier acts on what is shown.
        lay_header_menu7.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu7.getVisibility() == View.GONE){
                    lay_description_menu7.setVisibility(View.VISIBLE);
                    img_option_menu7.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu7.setVisibility(View.GONE);
                    img_option_menu7.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 8 toggle, with panel 8 and image 8 paired by index.
        lay_header_menu8.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu8.getVisibility() == View.GONE){
                    lay_description_menu8.setVisibility(View.VISIBLE);
                    img_option_menu8.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu8.setVisibility(View.GONE);
                    img_option_menu8.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 9 toggle; if a new section is added, its header, panel and image must follow
        // this same indexed pattern.
        lay_header_menu9.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu9.getVisibility() == View.GONE){
                    lay_description_menu9.setVisibility(View.VISIBLE);
                    img_option_menu9.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu9.setVisibility(View.GONE);
                    img_option_menu9.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 10 toggle, flipping panel 10 between GONE and VISIBLE.
        lay_header_menu10.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu10.getVisibility() == View.GONE){
                    lay_description_menu10.setVisibility(View.VISIBLE);
                    img_option_menu10.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu10.setVisibility(View.GONE);
                    img_option_menu10.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 11 toggle, keeping image 11 in step with panel 11.
        lay_header_menu11.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu11.getVisibility() == View.GONE){
                    lay_description_menu11.setVisibility(View.VISIBLE);
                    img_option_menu11.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu11.setVisibility(View.GONE);
                    img_option_menu11.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 12 toggle, the same two-state switch as the others.
        lay_header_menu12.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu12.getVisibility() == View.GONE){
                    lay_description_menu12.setVisibility(View.VISIBLE);
                    img_option_menu12.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu12.setVisibility(View.GONE);
                    img_option_menu12.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });

        // Section 13 toggle, the last listener; the number of listeners here must match the number
        // of headers looked up in onCreateView.
        lay_header_menu13.setOnClickListener(new OnClickListener(){
            public void onClick(View arg0) {
                if(lay_description_menu13.getVisibility() == View.GONE){
                    lay_description_menu13.setVisibility(View.VISIBLE);
                    img_option_menu13.setImageDrawable(getResources().getDrawable(R.drawable.more_info_desc));
                }else{
                    lay_description_menu13.setVisibility(View.GONE);
                    img_option_menu13.setImageDrawable(getResources().getDrawable(R.drawable.more_info));
                }
            }
        });
    }

    /**
     * Parses each static DataTimeTable string as HTML into styled text, so tags in those strings
     * appear as formatting rather than as literal markup.
     */
    private void descriptionInfo(){
        // Section 1 body; each description index is tied to one DataTimeTable field, so reordering
        // sections means changing both the layout and this mapping.
        tv_description_menu1.setText(Html.fromHtml(DataTimeTable.info_what_to_bring));
        tv_description_menu2.setText(Html.fromHtml(DataTimeTable.info_lockers));
        tv_description_menu3.setText(Html.fromHtml(DataTimeTable.info_food_drinks));
        tv_description_menu4.setText(Html.fromHtml(DataTimeTable.info_merchandise));
        tv_description_menu5.setText(Html.fromHtml(DataTimeTable.info_smoking));
        tv_description_menu6.setText(Html.fromHtml(DataTimeTable.info_celebrate_safe));
        // Section 7 body, the only one whose links can be tapped, because of the movement method
        // set in onCreateView.
        tv_description_menu7.setText(Html.fromHtml(DataTimeTable.info_travel_information));
        tv_description_menu8.setText(Html.fromHtml(DataTimeTable.info_medicijnen));
        tv_description_menu9.setText(Html.fromHtml(DataTimeTable.info_zero_tolerance));
        tv_description_menu10.setText(Html.fromHtml(DataTimeTable.info_professionele));
        tv_description_menu11.setText(Html.fromHtml(DataTimeTable.info_retour));
        tv_description_menu12.setText(Html.fromHtml(DataTimeTable.info_ticketswap));
        // Section 13 body, the last of the thirteen fields read here.
        tv_description_menu13.setText(Html.fromHtml(DataTimeTable.info_earplugs));
    }

}

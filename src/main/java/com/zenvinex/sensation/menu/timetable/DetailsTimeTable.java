/*
 * Detail screen for one timetable entry. onCreate reads a name, a date and an image key from the
 * launching intent's extras, locks portrait orientation, makes the status bar translucent on
 * KitKat and later, finds the views, then runs init. init sets fonts, wires the back arrow, colors
 * the header by MainActivity.typeCity and fills the texts. It then maps the image key, a number
 * from "1" to "17" held as a string, to a bundled drawable that Picasso loads into the background.
 * Any other key leaves the background as the layout sets it.
 */
package com.zenvinex.sensation.menu.timetable;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;
import com.zenvinex.sensation.font.FontManager;
import com.squareup.picasso.Picasso;

public class DetailsTimeTable extends AppCompatActivity {

    private ImageView image_background;

    /**
     * Image key chosen from the extras; stays empty when no extras arrive, which falls through to
     * the switch default.
     */
    private String url_image = "";
    /**
     * Texts from the extras, shown by init; each keeps "" when the intent carries no extras.
     */
    private String str_title = "";
    private String str_date = "";
    private String str_info = "";

    private TextView tv_timetable, tv_name, tv_date, tv_info;
    private ImageView img_back;

    private LinearLayout lay_header_timetable_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_timetable_detail);

        //get params
        Bundle bundle = getIntent().getExtras();
        // Without extras all four strings keep their empty defaults; a bundle lacking a key gives
        // null for that field.
        if(bundle != null){
           url_image = bundle.getString("urlImage");
           str_title = bundle.getString("name");
           str_date = bundle.getString("date");
           str_info = bundle.getString("info");
        }

        // Fixed to portrait for this activity only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS exists from API 19, hence the version check around it.
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // These lookups must come before init, which sets fonts and texts on them.
        image_background = (ImageView) findViewById(R.id.img_background);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_date = (TextView) findViewById(R.id.tv_time);

        init();
    }

    private void init() {

        tv_name.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));
        tv_date.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));

        /************************************/
        /*****
         *                      ACCIONES              *
         */

        //click header back
        img_back = (ImageView) findViewById(R.id.img_back);
        // The back arrow behaves like the system back button for this activity.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                backActivity();
            }
        });

        //header
        lay_header_timetable_detail = (LinearLayout) findViewById(R.id.lay_header_timetable_detail);
        // Same color rule as the trailer header: 1 red, 2 grey, anything else blue.
        if(MainActivity.typeCity == 1){
            lay_header_timetable_detail.setBackgroundColor(getResources().getColor(R.color.colorRed));
        }else if(MainActivity.typeCity == 2){
            lay_header_timetable_detail.setBackgroundColor(getResources().getColor(R.color.colorGris));
        }else{
            lay_header_timetable_detail.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        }


        tv_name.setText(str_title);
        tv_date.setText(str_date);

        // A switch on a String needs url_image to be non-null; the empty default from a missing
        // bundle goes to the default branch.
        switch (url_image){


            // Keys 1, 9, 11, 14 and 16 decode at 500x333, the others at 750x500; both are about
            // 3:2, so centerCrop trims the same way and only the pixel count differs.
            case "1":
                // The empty catch covers only errors thrown while building and starting the
                // request; the load itself finishes later, off this call.
                try {
                // Picasso needs resize for centerCrop to have a target size, and skipMemoryCache
                // makes it decode the drawable again on each visit instead of reusing a cached
                // bitmap.
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.zvoid)
                        .resize(500, 333)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;

            // From here each case differs only in the drawable and, for some keys, the size noted
            // above.
            case "2":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.dash_berlin)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "3":
                try {
                    Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.oliver_heldens)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
                }catch(Exception e){}
                break;
            case "4":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.afrojack)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "5":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.lucas_steve)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "6":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.showtek)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "7":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.hardwell)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "8":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.kriss_kros)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "9":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.quintino)
                        .resize(500, 333)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            // Keys are matched as text; an extra stored as an int would be read as null by
            // getString.
            case "10":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.don_diablo)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "11":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.tfd_connect)
                        .resize(500, 333)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "12":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.nicky_romero)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "13":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.zawdi_mc)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "14":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.rui)
                        .resize(500, 333)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "15":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.mc_iceman)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "16":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.naffz)
                        .resize(500, 333)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;
            case "17":
                try {
                Picasso.with(DetailsTimeTable.this)
                        .load(R.drawable.mc_roga)
                        .resize(750, 500)
                        .skipMemoryCache()
                        .centerCrop()
                        .into(image_background);
            }catch(Exception e){}
                break;

            // Any other key, including "", loads nothing, so the layout's own image stays.
            default:
                break;

        }

    }

    /**
     * Public so the click listener above can call it; it hands off to onBackPressed, which
     * normally finishes this activity.
     */
    public void backActivity()
    {
        onBackPressed();
    }
}

/*
 * Shows a screen with three city buttons. Each button saves its city number under the key "type"
 * in the private "SPcity" preferences, then opens MainActivity with a fade and closes this screen.
 * The preferences handle is kept in a public static field that onCreate sets, so changeCity, and
 * any other code reading that field, depends on onCreate having run first.
 */
package com.zenvinex.sensation.selectcity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;
import com.zenvinex.sensation.font.FontManager;

public class SelectCity extends AppCompatActivity{

    private LinearLayout btn_red, btn_white, btn_blue;
    private TextView tv_red, tv_white, tv_blue;
    public static SharedPreferences sharedpreferences;
    public static String MyPREFERENCES = "SPcity";
    public static int type= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cities);

        btn_red = (LinearLayout) findViewById(R.id.btn_red);
        btn_white = (LinearLayout) findViewById(R.id.btn_white);
        btn_blue= (LinearLayout) findViewById(R.id.btn_blue);

        tv_red = (TextView) findViewById(R.id.tv_red);
        tv_white = (TextView) findViewById(R.id.tv_white);
        tv_blue = (TextView) findViewById(R.id.tv_blue);

        // All three labels use the same font asset, loaded through FontManager with the activity's
        // assets.
        tv_red.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));
        tv_white.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));
        tv_blue.setTypeface(FontManager.getInstance(getAssets()).getFont("collegia.ttf"));

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // The buttons map to cities this way: red stores 1, white stores 2 and blue stores 3.
        btn_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCity(1);
            }
        });

        btn_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCity(2);
            }
        });

        btn_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCity(3);
            }
        });

        // Setting the screen always in Vertical orientation
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void changeCity(int type){
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putInt("type", type);
        // commit writes synchronously, so the chosen value is already saved when MainActivity
        // starts and reads it.
        editor.commit();

        startActivity(new Intent (SelectCity.this, MainActivity.class));
        // This must be called right after startActivity, so that the fade applies to that
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // finish removes this screen from the back stack, so pressing Back in MainActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Shows the welcome screen: onCreate inflates s_welcome, lets ButterKnife fill the three bound
 * views, and sets their fonts through the shared FontManager. Tapping Continue opens
 * PermissionsActivity and closes this screen.
 */
package com.zenvinex.sensation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvinex.sensation.font.FontManager;
import com.zenvinex.sensation.permissions.PermissionsActivity;

public class WelcomeActivity extends Activity {

    /**
     * These fields are package-visible so ButterKnife's binding can assign them; they are set only
     * after ButterKnife.bind.
     */
    @BindView(R.id.btn_continue) Button btn_continue;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.tv_paragraph) TextView tv_paragraph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_welcome);

        // Must follow setContentView, because the bound views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        tv_title.setTypeface(
                FontManager.getInstance(getAssets()).getFont(Constants.FONT_TITLE)
        );
        tv_paragraph.setTypeface(
                FontManager.getInstance(getAssets()).getFont(Constants.FONT_PARAGRAPH)
        );
        btn_continue.setTypeface(
                FontManager.getInstance(getAssets()).getFont(Constants.FONT_PARAGRAPH)
        );
    }

    @OnClick(R.id.btn_continue)
    public void onContinue() {
        startActivity(new Intent(getApplicationContext(), PermissionsActivity.class));
        // Finishing here means Back from the permissions screen does not return to the welcome
        // screen.
        finish();
    }
}

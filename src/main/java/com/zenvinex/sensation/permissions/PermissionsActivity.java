/*
 * Binds the views and applies the app fonts in onCreate, then waits. acceptPermissionsRequest, the
 * dialog listener's callback, checks each permission. If any is missing, it makes one request for
 * all of them; if none is missing, it opens MainActivity directly. The answer reaches
 * onRequestPermissionsResult, which opens MainActivity for this request code whatever was granted.
 * finish then removes this screen from the back stack.
 */
package com.zenvinex.sensation.permissions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvinex.sensation.Constants;
import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;
import com.zenvinex.sensation.font.FontManager;
import com.zenvinex.sensation.util.PermissionsDialogFragment;

/**
 * Asks for the runtime permissions that the SDK's registration checks, then opens MainActivity
 * whatever the answer. "No thanks" explains them in PermissionsDialogFragment first.
 */
public class PermissionsActivity extends AppCompatActivity implements PermissionsDialogFragment.PermissionDialogListener {

    /**
     * Requested together in one dialog; the request code ties the answer back to this request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int REQUEST_PERMISSIONS_CODE = 1;

    /**
     * Filled by ButterKnife.bind, which cannot write private fields.
     */
    TextView tv_perm_mic;
    TextView tv_perm_cam;
    TextView tv_perm_notif;
    TextView tv_nothanks;
    Button btn_grant_permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // FontManager caches each typeface, so repeated getFont calls load each file once.
        FontManager fonts = FontManager.getInstance(getAssets());
        tv_perm_mic.setTypeface(fonts.getFont(Constants.FONT_PARAGRAPH));
        tv_perm_cam.setTypeface(fonts.getFont(Constants.FONT_PARAGRAPH));
        tv_perm_notif.setTypeface(fonts.getFont(Constants.FONT_PARAGRAPH));
        tv_nothanks.setTypeface(fonts.getFont(Constants.FONT_PARAGRAPH));
        btn_grant_permissions.setTypeface(fonts.getFont(Constants.FONT_TITLE));
    }

    /**
     * The public method with a View parameter fits a layout android:onClick handler.
     */
    public void noThanks(View view) {
        new PermissionsDialogFragment().show(getFragmentManager(), "permissions");
    }

    @Override
    public void acceptPermissionsRequest() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, including permissions already granted.
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS_CODE);
                return;
            }
        }
        openMain();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read, so a denial still leads to MainActivity.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

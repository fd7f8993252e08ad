/*
 * Drives PermissionsActivity through its allow and decline buttons and checks when it asks for
 * PermissionsActivity.PERMISSIONS and when it moves on to MainActivity. Each click is followed by
 * idling the main looper, so any work the click posted has run before the activity is inspected.
 */
package com.zenvinex.sensation.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zenvinex.sensation.Device;
import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    /**
     * Asserts that the next recorded started activity is MainActivity; reading it takes it off
     * Robolectric's list of started activities.
     */
    private static void assertOpened(PermissionsActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void allowAsksForThePermissionsThenOpensTheHomeScreen() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();

        activity.findViewById(R.id.btn_allow).performClick();
        // Runs whatever the click posted to the main looper before the recorded permission request
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PermissionsActivity.PERMISSIONS, request.requestedPermissions);

        // Answers with one denial among grants; the home screen must open anyway and the activity
        // must finish.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertOpened(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allowOpensTheHomeScreenAtOnceWhenAlreadyGranted() {
        // With Device.prepare() run first, the test expects no permission request at all, only the
        // home screen.
        Device.prepare();
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        activity.findViewById(R.id.btn_allow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertOpened(activity);
    }

    @Test
    public void noThanksExplainsThenAccessAsksAgainAndDenyOpensTheHomeScreen() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();

        // The first decline shows a dialog with the permission_bypass text instead of leaving.
        activity.findViewById(R.id.tv_nothanks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_bypass), shadowOf(dialog).getMessage().toString());
        // The positive button asks for the same permissions again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(PermissionsActivity.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // A second decline, answered with the negative button, gives up and opens the home screen.
        activity.findViewById(R.id.tv_nothanks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpened(activity);
    }
}

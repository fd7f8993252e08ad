/*
 * Checks the welcome screen: its title text, that a typeface is set, and that Continue starts
 * PermissionsActivity and finishes the welcome activity.
 */
package com.zenvinex.sensation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.zenvinex.sensation.permissions.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void continueOpensThePermissionsScreen() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("WELCOME TO SENSATION", title.getText().toString());
        assertTrue(title.getTypeface() != null);

        ((Button) activity.findViewById(R.id.btn_continue)).performClick();
        // Idling lets work posted by the click run before the recorded started intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

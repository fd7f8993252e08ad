/*
 * Shows the Trailer fragment in MainActivity for city type 2 and checks the video source, that the
 * player is prepared, the header colour, playback and how the header reacts to rotation. The
 * player and header are static fields of Trailer, so the test reads them directly; the player's
 * MediaPlayer is a private field named "mediaPlayer", read by reflection. Device.prepare gives
 * every source one minute of media, which lets the player prepare.
 */
package com.zenvinex.sensation.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.zenvinex.sensation.Device;
import com.zenvinex.sensation.MainActivity;
import com.zenvinex.sensation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrailerTest {

    @Test
    public void itPlaysTheBundledVideoAndRotationHidesOrShowsItsHeader() {
        Device.prepare();
        MainActivity.typeCity = 2;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow attaches the fragment synchronously; the idle then runs what it posted.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new Trailer()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Showing the trailer sets the current menu to 1.
        assertEquals(1, MainActivity.idActualMenu);
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(Trailer.player, "mediaPlayer");
        assertEquals(DataSource.toDataSource("android.resource://com.zenvinex.sensation/raw/video"),
                shadowOf(mediaPlayer).getDataSource());
        assertTrue(Trailer.player.isPrepared());
        // City type 2 gives the header colorGris.
        assertEquals(activity.getResources().getColor(R.color.colorGris),
                ((ColorDrawable) Trailer.lay_header_trailer.getBackground()).getColor());
        // The player's second child is the play control; a tap on it starts playback.
        View control = Trailer.player.getChildAt(1);
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Trailer.player.isPlaying());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is delivered directly; 500 ms of looper time covers the delayed
        // header change: landscape hides the header, portrait shows it again.
        activity.onConfigurationChanged(landscape);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, Trailer.lay_header_trailer.getVisibility());

        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(portrait);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, Trailer.lay_header_trailer.getVisibility());
    }
}

/*
 * Drives MainActivity under Robolectric on the device that Device.prepare sets up: the drawer, the
 * outcome of SDK registration, the stored city choice, the update dialogs and the watermark
 * callbacks. setUp resets the static idActualMenu and typeCity, because statics outlive an
 * activity and would carry one test's state into the next. Posted main-thread work runs only when
 * a test idles the looper, so the helpers start, idle, idleFor and settle do that explicitly.
 * Results are read from views, the "SPcity" preferences, started services, dialogs and scheduled
 * alarms.
 */
package com.zenvinex.sensation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.alderia.sdkgroovidi.main.UpdateIntentService;
import com.zenvinex.sensation.menu.CitiesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Device.prepare();
        MainActivity.idActualMenu = 0;
        MainActivity.typeCity = 1;
    }

    static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; the idle that
        // follows runs what those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Advances the looper clock, so messages delayed by up to millis also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the drawer's slide run to its end: it advances on each frame that is drawn.
     */
    static void settle(MainActivity activity) {
        // The 480x800 bitmap is only a draw target; 60 frames of 16 ms give the slide just under a
        // second.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            idleFor(16);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void drawerOpensAndClosesAndTheLoaderPlays() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gif_spinner).getVisibility());

        // The drawer is opened with the menu image and closed with the exit image.
        activity.findViewById(R.id.img_open_menu).performClick();
        settle(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.img_exit).performClick();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        activity.findViewById(R.id.img_open_menu).performClick();
        settle(activity);
        // Back with the drawer open closes the drawer and leaves the activity running.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registrationRunsAndItsRefusalIsHandled() throws Exception {
        start();
        // The registration outcome comes off the main thread: this polls up to 50 times at 100 ms
        // (about 5 s), idling each round so main-thread posts run, until a log line under
        // MainActivity.TAG exists.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag(MainActivity.TAG).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        String outcome = ShadowLog.getLogsForTag(MainActivity.TAG).get(0).msg;
        // The SDK does not start here, so the first logged line must be the failure message.
        assertTrue(outcome, outcome.startsWith("Registration Unsuccessful! Unable to start SDK"));
    }

    @Test
    public void theStoredCityIsUsedAfterARestart() {
        // The value is committed synchronously before start, so onCreate reads type 3 instead of
        // the 1 set in setUp.
        RuntimeEnvironment.getApplication().getSharedPreferences("SPcity", Context.MODE_PRIVATE)
                .edit().putInt("type", 3).commit();
        MainActivity activity = start();
        assertEquals(3, MainActivity.typeCity);

        activity.findViewById(R.id.tv_cities).performClick();
        idle();
        TextView blue = activity.findViewById(R.id.tv_blue);
        // The cities screen marks the stored city by underlining its name in the blue text.
        assertTrue(android.text.Html.toHtml((android.text.Spanned) blue.getText()).contains("<u>ROTTERDAM</u>"));
    }

    @Test
    public void choosingACityStoresItRecoloursTheMenuAndReloads() {
        MainActivity activity = start();
        activity.findViewById(R.id.tv_cities).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof CitiesFragment);
        // Clears earlier services so that the next started service is the one the city choice
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // The white button stores type 2, turns the menu background colorGris, resets the menu id
        // to 0, removes every fragment and starts UpdateIntentService.
        activity.findViewById(R.id.btn_white).performClick();
        idle();

        assertEquals(2, activity.getSharedPreferences("SPcity", Context.MODE_PRIVATE).getInt("type", 0));
        assertEquals(activity.getResources().getColor(R.color.colorGris),
                ((ColorDrawable) activity.findViewById(R.id.lay_contet_menu).getBackground()).getColor());
        assertEquals(0, MainActivity.idActualMenu);
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(UpdateIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void updateAsksThenShowsTheUpdatingDialogAndRefreshesTheActions() {
        MainActivity activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        activity.findViewById(R.id.img_update).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming swaps the question dialog for the updating dialog and starts the update
        // service.
        ask.findViewById(R.id.btn_update).performClick();

        Dialog updating = ShadowDialog.getLatestDialog();
        assertFalse(ask.isShowing());
        assertTrue(updating.isShowing());
        assertNotNull(updating.findViewById(R.id.tv_downloading));
        assertEquals(UpdateIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Five seconds of looper time are enough for the updating dialog to close by itself.
        idleFor(5000);
        assertFalse(updating.isShowing());

        // A second update round is cancelled from the updating dialog, which closes it.
        activity.findViewById(R.id.img_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertFalse(cancelled.isShowing());
    }

    @Test
    public void watermarkCallbacksHideAndShowTheLayersAndScheduleTheLiveNotificationOnce() throws Exception {
        MainActivity activity = start();
        View layers = activity.findViewById(R.id.lay_zenvinex);
        View engaging = activity.findViewById(R.id.lay_engaging);

        // Callback type 1 hides both layers; type 3 shows them again, but through work that is off
        // the main thread, hence the real sleep before idling.
        activity.callbackWMK(1, "12.48");
        assertEquals(View.INVISIBLE, layers.getVisibility());
        assertEquals(View.INVISIBLE, engaging.getVisibility());

        activity.callbackWMK(3, "click on close button");
        Thread.sleep(200);
        idle();
        assertEquals(View.VISIBLE, layers.getVisibility());
        assertEquals(View.VISIBLE, engaging.getVisibility());

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        int before = shadowOf(alarms).getScheduledAlarms().size();
        // Two type 2 callbacks with the same value add one alarm, not two.
        activity.callbackWMK(2, "16");
        activity.callbackWMK(2, "16");
        assertEquals(before + 1, shadowOf(alarms).getScheduledAlarms().size());
    }
}

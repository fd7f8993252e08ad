package com.alderia.sdkgroovidi.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenvinex.sensation.Device;
import com.zenvinex.sensation.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host app's home screen with the SDK started behind the licence check: once the real
 * registration has answered, the test sets the registration flag as a successful one would and
 * hands the screen its success, then runs the actions update that the start asks for.
 */
final class SdkHost {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    SdkHost() throws Exception {
        Device.prepare();
        MainActivity.idActualMenu = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> !ShadowLog.getLogsForTag(MainActivity.TAG).isEmpty());

        ZenvinexActivity.isRegistrationSuccessful = true;
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        activity.onRegistrationSuccessful();
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(UpdateIntentService.class, update).create().get().onHandleIntent(update);
        idleFor(300);
        assertTrue(field("audioCapture") != null);
    }

    <T> T field(String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The callbackWMK events that reached the host, as "code info".
     */
    static List<String> watermarkEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("callbackWMK")) {
            events.add(item.msg.replace("ID: ", "").replace(" ,  info: ", " "));
        }
        return events;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets real time pass for the SDK's threads, running what they hand to the main thread.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Pauses the screen and lets the SDK's pause cancel the pending actions, then destroys it,
     * which ends its chronometer thread, so that none of them reaches the next test.
     */
    void close() {
        if (!activity.isDestroyed()) {
            controller.pause();
            idleFor(300);
            controller.stop().destroy();
        }
        ZenvinexActivity.isRegistrationSuccessful = false;
    }
}

/*
 * Drives the SDK on the host screen that SdkHost starts, feeding it channel and track-second
 * reports as the detector would send them, and checks what follows: the video that loads and
 * seeks, the watermark events, the chronometer text, and each timed action the channel's list
 * schedules (flash, vibration, overlay button, notification, photo, like). Each test gets a fresh
 * host in setUp and closes it in tearDown, whose pause cancels pending actions so none reaches the
 * next test. The actions helper replaces the channel 16 list before detect runs, so a test can
 * isolate a single action.
 */
package com.alderia.sdkgroovidi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alderia.sdkgroovidi.camera.CameraTextureView;
import com.alderia.sdkgroovidi.structure.likes.DBLikes;
import com.alderia.sdkgroovidi.videoview.easyvideoplayer.EasyVideoPlayer;
import com.sun.net.httpserver.HttpServer;
import com.zenvinex.sensation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A channel and the seconds of its track, as the detector reports them, drive the video, the
 * chronometer and the channel's timed actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenvinexDetectionTest {

    private SdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private EasyVideoPlayer player() {
        return host.view(R.id.player);
    }

    /**
     * Channel 16 is detected and its video prepares, then the detector reports the given second
     * of track and, a second of video later, the next one. The first report seeks and schedules the
     * actions; the second finds the video within the tolerance.
     */
    private void detect(double second) {
        host.activity.onDetectedChannelId("16");
        // The short idle lets the channel's video prepare on the main looper before the first
        // second is reported; without it the seek has no prepared player to act on.
        SdkHost.idleFor(10);
        host.activity.onDetectingSecondOfTrack(second, 1.0);
        // A second of main-looper time moves the video by one second, so the report of second + 1
        // matches the position it has reached.
        SdkHost.idleFor(1000);
        host.activity.onDetectingSecondOfTrack(second + 1, 1.0);
        SdkHost.idleFor(10);
    }

    /**
     * Replaces the whole action table with one entry for channel 16, with an empty video URL and
     * no notifications, so the given actions are the only ones scheduled; it must run before
     * detect to take effect.
     */
    private static void actions(String actions) {
        ZenvinexControl.setGsonActions("{\"16\":{\"videoVersion\":1,\"videoUrl\":\"\",\"notifications\":[],\"actions\":[" + actions + "]}}");
    }

    @Test
    public void aChannelAndItsSecondsSyncTheVideoAndRunItsActions() throws Exception {
        detect(11);

        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player(), "mediaPlayer");
        assertEquals(DataSource.toDataSource("android.resource://com.zenvinex.sensation/raw/video16"),
                shadowOf(mediaPlayer).getDataSource());
        assertTrue(player().isPlaying());
        // After the reports of seconds 11 and 12 the video sits near 11980 ms; the 350 ms margin
        // absorbs looper and seek timing.
        assertTrue(Math.abs(player().getCurrentPosition() - 11980) <= 350);
        // The first three events are the channel (code 2) and the two reported seconds (code 1),
        // each logged 0.02 below the reported value: 11 gives 10.98, 12 gives 11.98.
        assertEquals(Arrays.asList("2 16", "1 10.98", "1 11.98"), SdkHost.watermarkEvents().subList(0, 3));
        // The SDK's own layout is hidden while a channel plays; the last test sees it visible
        // again after the video finishes.
        assertEquals(View.INVISIBLE, host.view(R.id.lay_zenvinex).getVisibility());

        // The chronometer runs on its own thread in real time, so this polls instead of idling the
        // looper.
        SdkHost.waitFor(() -> ((TextView) host.view(R.id.chronometer_timer)).getText().toString().startsWith("Chr: 12"));

        // The camera is a static field of CameraTextureView, so the flash mode is read from it and
        // not from the host.
        Camera camera = ReflectionHelpers.getStaticField(CameraTextureView.class, "camera");
        SdkHost.waitFor(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));
        Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
        SdkHost.waitFor(() -> shadowOf(vibrator).getMilliseconds() == 500);

        // The overlay button is added only when its action comes due, so the count is polled until
        // it reaches one.
        RelativeLayout overlays = host.view(R.id.web_button_content);
        SdkHost.waitFor(() -> overlays.getChildCount() == 1);
        assertEquals("SHOW INFO", ((Button) overlays.getChildAt(0)).getText().toString());
    }

    /**
     * Second 3 is reported while the video is still at its start: the player seeks to 3.28 s and
     * the channel's first action, the flash at 5 s, is scheduled from there, not from the start.
     */
    @Test
    public void aReportedSecondSchedulesTheActionsFromTheSeekTarget() throws Exception {
        host.activity.onDetectedChannelId("16");
        SdkHost.idleFor(10);
        // No idle follows this report, so the queued tasks are read right after the seek has
        // scheduled them.
        host.activity.onDetectingSecondOfTrack(3, 1.0);

        // The smallest delay among the control's queued tasks is the next action to run.
        ZenvinexControl control = ReflectionHelpers.getField(host.field("zenvinexLayout"), "zenvinexControl");
        ScheduledThreadPoolExecutor pool = ReflectionHelpers.getField(control, "threadPoolExecutor");
        long nextDelay = Long.MAX_VALUE;
        for (Runnable task : pool.getQueue()) {
            nextDelay = Math.min(nextDelay, ((ScheduledFuture<?>) task).getDelay(TimeUnit.MILLISECONDS));
        }
        // Counted from the 3.28 s seek target, the flash at 5 s is due in 5000 − 3280 = 1720 ms;
        // counted from the start it would be 5000 ms.
        assertTrue("the flash is due in " + nextDelay + " ms", Math.abs(nextDelay - 1720) < 250);
    }

    /**
     * The second report lands exactly on the pending seek target, so that pass is skipped; a later
     * jump to second 6 still resyncs the video.
     */
    @Test
    public void aReportOnTheVideoPositionLeavesLaterJumpsResynced() {
        host.activity.onDetectedChannelId("16");
        SdkHost.idleFor(10);
        host.activity.onDetectingSecondOfTrack(3, 1.0);
        host.activity.onDetectingSecondOfTrack(3.3, 1.0);
        host.activity.onDetectingSecondOfTrack(6, 1.0);
        // Second 6 maps to 6280 ms, the same 0.28 s lead as 3 to 3.28 s; the 100 ms margin allows
        // for timing.
        assertTrue("the video is at " + player().getCurrentPosition(), Math.abs(player().getCurrentPosition() - 6280) < 100);
    }

    @Test
    public void aLayoutBuiltInCodeSetsUpItsOwnVideo() {
        // The layout is built with new instead of inflated from the host's layout file, and
        // detecting a channel must still load video16 into its own player.
        ZenvinexLayout layout = new ZenvinexLayout(host.activity, host.activity);
        layout.onDetectedChannelId("16");
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(layout.findViewById(R.id.player), "mediaPlayer");
        assertEquals(DataSource.toDataSource("android.resource://com.zenvinex.sensation/raw/video16"),
                shadowOf(mediaPlayer).getDataSource());
    }

    @Test
    public void aNotificationActionDueInAFewSecondsIsPosted() throws Exception {
        // Due at 11.8 s, 1.8 s after second 10 is reported; the notification is checked under the
        // action's id, 1601.
        actions("{\"start\":11.8,\"timeToShow\":1,\"id\":1601,\"message\":\"Sensation is playing your song\"}");
        detect(10);

        NotificationManager notifications = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        SdkHost.waitFor(() -> shadowOf(notifications).getNotification(1601) != null);
        assertEquals("Sensation is playing your song",
                shadowOf(shadowOf(notifications).getNotification(1601)).getContentText().toString());
    }

    @Test
    public void aPhotoActionCountsDownSavesAJpegAndUploadsIt() throws Exception {
        ByteArrayOutputStream upload = new ByteArrayOutputStream();
        // A local HTTP server on port 8080 records whatever body is posted to /upload, so the test
        // can check the multipart fields.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/upload", exchange -> {
            exchange.getRequestBody().transferTo(upload);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile data is removed and Wi-Fi set connected, so the saveOnline upload sees a
            // network.
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Type 3 starts at 13 s with a one-second countdown, no flash, two seconds on screen
            // and an upload.
            actions("{\"type\":3,\"start\":13,\"duration\":2,\"countdown\":1,\"flash\":0,\"saveOnline\":1}");
            detect(10);
            TextView countdown = host.view(R.id.countdown_camera);
            SdkHost.waitFor(() -> "1".contentEquals(countdown.getText()));
            assertEquals(View.VISIBLE, host.view(R.id.cameraView).getVisibility());
            // Camera id 1 is the front camera.
            assertEquals("the front camera", 1, ShadowCamera.getLastOpenedCameraId());

            File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flying Dutch");
            // Each poll also advances the main looper by 250 ms, so the countdown and capture
            // steps posted there get to run.
            SdkHost.waitFor(() -> {
                SdkHost.idleFor(250);
                return album.listFiles((dir, name) -> name.endsWith(".jpg")) != null;
            });
            File[] photos = album.listFiles((dir, name) -> name.endsWith(".jpg"));
            assertEquals(1, photos.length);
            assertTrue(photos[0].length() > 0);
            // The video is hidden while the photo is shown for its duration.
            assertEquals("the photo shows for its duration", View.GONE, host.view(R.id.video_content).getVisibility());

            SdkHost.waitFor(() -> upload.toString().contains("name=\"channelId\""));
            assertTrue(upload.toString().contains("filename=\"image.jpg\""));
            // Two seconds of looper time cover the photo's duration, after which the video comes
            // back.
            SdkHost.idleFor(2000);
            assertEquals(View.VISIBLE, host.view(R.id.video_content).getVisibility());
        } finally {
            // Stopping the server in finally frees port 8080 even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aLikeMadeOfflineIsStored() throws Exception {
        // Type 6 adds a like button at 11.5 s; the x, y, w and h values place it within the
        // overlay area.
        actions("{\"type\":6,\"start\":11.5,\"duration\":5,\"x\":40,\"y\":80,\"w\":20,\"h\":10,\"target\":\"like\"}");
        detect(10);
        RelativeLayout overlays = host.view(R.id.web_button_content);
        SdkHost.waitFor(() -> overlays.getChildCount() == 1);

        ConnectivityManager connectivity = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are disconnected, so the click cannot send the like and stores it
        // locally instead.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        overlays.getChildAt(0).performClick();

        DBLikes likes = new DBLikes(host.activity);
        assertEquals(1, likes.numberOfRows());
        assertTrue(likes.getAllLikes().get(0).startsWith("{\"staticId\":\"16\""));
        // The button is disabled after one click, so the same like cannot be stored twice.
        assertTrue(!overlays.getChildAt(0).isEnabled());
    }

    @Test
    public void noTrackAndTheCloseButtonCancelTheActionsAndResetTheViews() throws Exception {
        // Type 5 is an overlay button due at 14 s, about three seconds after the reports, so it is
        // still pending when the close button is clicked.
        actions("{\"type\":5,\"start\":14,\"duration\":5,\"x\":10,\"y\":70,\"w\":80,\"h\":10,\"title\":\"LATER\","
                + "\"target\":\"http://localhost:8080/show\",\"color\":\"#1565C0\",\"fontType\":\"\",\"fontColor\":\"#FFFFFF\","
                + "\"border\":0,\"borderColor\":\"#FFFFFF\"}");
        detect(10);
        host.activity.noDetectTrack();
        host.view(R.id.tv_close).performClick();
        // Four and a half seconds of real time would have shown the button had close not cancelled
        // it; the idle then runs anything its thread posted.
        Thread.sleep(4500);
        SdkHost.idleFor(10);
        assertEquals(0, ((RelativeLayout) host.view(R.id.web_button_content)).getChildCount());

        // Pausing the player before the second no-track report is what yields the video-finished
        // event (code 4).
        player().pause();
        host.activity.noDetectTrack();
        List<String> events = SdkHost.watermarkEvents();
        // Each no-track report logs code 0 and the close button logs code 3.
        assertEquals(Arrays.asList("0 No detect audio.", "3 click on close button", "0 No detect audio.", "4 video finished"),
                events.subList(events.size() - 4, events.size()));
        // Once the video has finished, the SDK's own layout is visible again.
        assertEquals(View.VISIBLE, host.view(R.id.lay_zenvinex).getVisibility());
    }
}

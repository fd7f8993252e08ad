package com.zenvinex.sensation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alderia.sdkgroovidi.sample.SampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts a program as Android starts it, from its launcher activity, on a device that gives it
 * what a phone does, prints its log and saves a picture of its window to target/. Run on its own: mvn test -Dtest=StartProgram#app (or #sdk).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void app() throws IOException {
        start(WelcomeActivity.class, "welcome.png");
    }

    @Test
    public void sdk() throws IOException {
        start(SampleActivity.class, "sample.png");
    }

    private static void start(Class<? extends Activity> launcher, String picture) throws IOException {
        ShadowLog.stream = System.out;
        Device.prepare();
        Activity activity = Robolectric.buildActivity(launcher).create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target", picture);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; its window is in " + file.getAbsolutePath());
    }
}

/*
 * Builds the chosen activity through Robolectric's full lifecycle with native drawing and renders
 * its window to a PNG. The provider setup comes first so Picasso is ready when the activity asks
 * for images. The wait loop alternates real sleeps with looper time before the capture.
 */
package com.oblerio.sunandmoon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part: starts the app as a device would (the manifest's content provider,
 * then the launcher activity, or the activity named by -Dactivity), lets the main looper run for a
 * few seconds and writes the window's pixels to target/screen-NAME.png. Run it with
 * {@code mvn -B test -Dtest=Start [-Dactivity=SettingActivity]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        String name = System.getProperty("activity", "MainActivity");
        // A name that is not a class in the ui package throws ClassNotFoundException; a class that
        // is not an Activity fails in asSubclass.
        Class<? extends Activity> activityClass =
                Class.forName("com.oblerio.sunandmoon.ui." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        // Thirty rounds give about three seconds. The real sleep lets background decoding finish,
        // and idleFor runs the main-looper tasks it posted back, 100 ms of looper time per round.
        for (int i = 0; i < 30; i++) { // Picasso decodes on its own threads
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // Drawing the decor view rather than the content view captures the whole window the
        // activity laid out.
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}

package com.cyvotix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvotix.ui.MainActivity;
import com.cyvotix.ui.system.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app as its host does, here under Robolectric. It starts the stub server,
 * launches SplashActivity, lets it finish its start-up requests, follows it to MainActivity and saves a picture of the
 * screen it reaches to target/screens/main.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        SplashActivity splash = Host.launch(SplashActivity.class);
        Intent[] main = new Intent[1];
        Host.settle(() -> {
            for (Intent i; (i = Host.nextStarted(splash)) != null; ) {
                if (i.getComponent().getClassName().equals(MainActivity.class.getName())) main[0] = i;
            }
            return main[0] != null;
        }, 20000);
        Activity shown = main[0] != null ? Host.follow(main[0]) : splash;
        Host.settle(() -> false, 3000);
        save(shown, new File("target/screens/main.png"));
    }

    static void save(Activity a, File out) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }
}

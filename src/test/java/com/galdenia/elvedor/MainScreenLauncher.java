package com.galdenia.elvedor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android would, with Robolectric as the host: creates MainActivity, prints
 * the texts on screen and saves the screen to target/main-screen.png. Not a test; run it with
 * mvn -B test -Dtest=MainScreenLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MainScreenLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = TestSupport.start();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Texts on screen:");
        for (String text : TestSupport.texts(screen)) {
            if (!text.isEmpty()) System.out.println("  " + text);
        }
        android.app.Dialog dialog = TestSupport.dialog();
        if (dialog != null) {
            System.out.println("Dialog on top:");
            for (String text : TestSupport.texts(dialog.getWindow().getDecorView())) {
                if (!text.isEmpty()) System.out.println("  " + text);
            }
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}

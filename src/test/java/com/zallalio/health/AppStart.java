package com.zallalio.health;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zallalio.health.views.activitys.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on Robolectric, the Android host here, run by the README's start command and
 * left out of the test run: writes target/screen.png and prints what the screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends Host {

    @Test
    public void start() throws Exception {
        View screen = launch().getWindow().getDecorView();
        // Sized to the laid-out decor view; a view of zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist; the file is overwritten on each run.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int tab = MainActivity.tabLayout.getSelectedTabPosition();
        System.out.println("number view: " + MainActivity.numTextView.getText() + ", selected tab " + tab
                + ": " + ((TextView) MainActivity.tabLayout.getChildAt(tab)).getText());
    }
}

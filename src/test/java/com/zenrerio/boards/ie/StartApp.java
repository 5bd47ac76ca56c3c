/*
 * A single test launches HomeActivity with the launcher intent and waits until the list with the
 * android list id holds rows. It then prints the visible texts and saves a PNG of the window's
 * decor view. The native graphics mode makes the drawing real pixels, and the qualifiers fix the
 * screen size, so the picture has the same dimensions on every run.
 */
package com.zenrerio.boards.ie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.zenrerio.boards.ie.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its users do: the launcher, HomeActivity, against the forum API stand-in on
 * 127.0.0.1. Prints what the home screen shows and draws it to target/home.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp extends ScreenTestBase {

    @Test
    public void start() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ListView feed = await(() -> {
            ListView list = home.findViewById(android.R.id.list);
            // Returning null until the list exists and has rows keeps await polling.
            return list != null && list.getCount() > 0 ? list : null;
        });

        // The decor view covers the whole window, toolbar and drawer included, so both the text
        // list and the picture show the full screen.
        View screen = home.getWindow().getDecorView();
        System.out.println("Home screen shows:");
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("First feed: " + feed.getCount() + " rows");

        // The bitmap is sized from the laid-out decor view, so the screen must be drawn after
        // setup and the first feed.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        // mkdirs creates the target folder if it is missing, and try-with-resources closes the
        // stream even if compressing fails.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

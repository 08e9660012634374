package com.i.wanna.be.the.phoenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.i.wanna.be.the.mapelements.MapCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): opens the title screen as the launcher does and saves it as a PNG;
 * with -Dslot=N it taps that slot's start button, plays the host's part for the game's surface for
 * a few seconds and saves that frame too. The plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {
    private static final int[] SLOT_BUTTONS = {R.id.loadButton1, R.id.loadButton2, R.id.loadButton3};

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity title = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        View screen = title.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "title.png");

        String slot = System.getProperty("slot", "");
        if (slot.isEmpty()) {
            return;
        }
        title.findViewById(SLOT_BUTTONS[Integer.parseInt(slot) - 1]).performClick();
        Intent play = shadowOf(title).getNextStartedActivity();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, play).setup().get();
        ActionCallBack acb = game.acb;
        // the host's part: sounds load (Robolectric has no media info of its own), the surface comes up, then the game loop runs on its own thread
        acb.surfaceCreated(acb.getHolder());
        int seconds = Integer.parseInt(System.getProperty("seconds", "3"));
        Thread.sleep(seconds * 1000L);
        MapCanvas mapCanvas = ReflectionHelpers.getField(acb, "mapCanvas");
        View field = game.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
        mapCanvas.createGameCanvas(new Canvas(frame));
        save(frame, "game.png");
        acb.surfaceDestroyed(acb.getHolder());
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}

/*
 * Drives a running GameActivity from tests: the constructor builds the activity with media info
 * stubbed so its sounds can load, surface() starts the game loop, and stop() tears the surface
 * down and waits for the loop thread. Buttons and placement are given in grid units, which touch
 * and place scale by the cell width and row height. Those sizes are read by reflection from the
 * MapCanvas held in acb, as are the player, the stage number and named flags.
 */
package com.i.wanna.be.the.phoenix;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.mapelements.MapCanvas;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Test helper that plays the host's part for GameActivity: starts it by its intent, brings its
 * surface up (which starts the game loop), touches the on-screen buttons and reads the game state.
 */
class GameHost {
    /**
     * Button centres as column and row in grid cells; touch multiplies them by cell() and row(),
     * so with 40-pixel cells JUMP lands at x = 24.5 × 40 = 980.
     */
    static final float[] LEFT = {1.5f, 14.5f};
    static final float[] RIGHT = {4.5f, 14.5f};
    static final float[] JUMP = {24.5f, 14.5f};
    static final float[] SHOT = {21.5f, 14.5f};

    final GameActivity game;
    final ActionCallBack acb;

    GameHost(Intent intent) {
        // Gives every media source a 500 ms length and no preparation delay, so the game's sounds
        // can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        acb = game.acb;
    }

    static Intent intent(int mode, Config config) {
        Intent intent = new Intent();
        intent.putExtra("MODE", mode);
        intent.putExtra("CONFIG", config);
        return intent;
    }

    GameHost surface() {
        acb.surfaceCreated(acb.getHolder());
        return this;
    }

    void stop() throws InterruptedException {
        acb.surfaceDestroyed(acb.getHolder());
        // The loop thread is read after surfaceDestroyed; join waits at most 2 s and returns even
        // if the thread is still running.
        Thread thread = ReflectionHelpers.getField(acb, "thread");
        if (thread != null) {
            thread.join(2000);
        }
    }

    MapCanvas mapCanvas() {
        return ReflectionHelpers.getField(acb, "mapCanvas");
    }

    IwannaKun player() {
        return ReflectionHelpers.getField(mapCanvas(), "player");
    }

    /**
     * The field is a Short, unboxed here to int so it can scale button and place coordinates.
     */
    int cell() {
        return ReflectionHelpers.<Short>getField(mapCanvas(), "oneSizeX");
    }

    int row() {
        return ReflectionHelpers.<Short>getField(mapCanvas(), "oneSizeY");
    }

    int stageNum() {
        return ReflectionHelpers.getField(acb, "stageNum");
    }

    boolean flag(String name) {
        return ReflectionHelpers.getField(acb, name);
    }

    void touch(int action, float[] button) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, button[0] * cell(), button[1] * row(), 0);
        acb.onTouchEvent(event);
    }

    void tap(float[] button) {
        touch(MotionEvent.ACTION_DOWN, button);
        touch(MotionEvent.ACTION_UP, button);
    }

    /**
     * Puts the player at the given cell, at rest.
     */
    void place(float column, float rowNum) {
        IwannaKun player = player();
        player.setX(column * cell());
        player.setY(rowNum * row());
        player.setVY(0);
    }

    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails with the given description once 8 s pass without the
        // condition holding.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void frames(int count) throws InterruptedException {
        // Waits by wall time, count × 40 ms, so 25 frames sleep 1 s; nothing checks that the loop
        // really drew them.
        Thread.sleep(count * 40L);
    }

    Bitmap frame() {
        // Sized to a field of 26 × 16 cells, so with 40 × 30 pixel cells the bitmap is 1040 × 480.
        Bitmap bitmap = Bitmap.createBitmap(26 * cell(), 16 * row(), Bitmap.Config.ARGB_8888);
        mapCanvas().createGameCanvas(new Canvas(bitmap));
        return bitmap;
    }
}

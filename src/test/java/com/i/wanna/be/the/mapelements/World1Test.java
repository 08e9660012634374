/*
 * Tests the stages of world 1 by building a GameActivity under Robolectric, taking its
 * ActionCallBack by reflection and wrapping it in a fresh MapCanvas that is set to the stage under
 * test. Each test puts a new IwannaKun at cell coordinates, sends touches through setPlayerMove,
 * and advances the game with frame(), which calls the canvas methods in the order its own comment
 * gives. State is read and changed through private fields (map, stageNum, player and the sound
 * flags on acb). Every helper other than load needs load to have run first, because field and acb
 * are only set there.
 */
package com.i.wanna.be.the.mapelements;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.charactor.monster.Boss;
import com.i.wanna.be.the.charactor.monster.Kakun;
import com.i.wanna.be.the.charactor.monster.Otafuku;
import com.i.wanna.be.the.charactor.monster.ToriBird;
import com.i.wanna.be.the.mapelements.map.Map;
import com.i.wanna.be.the.phoenix.ActionCallBack;
import com.i.wanna.be.the.phoenix.Config;
import com.i.wanna.be.the.phoenix.GameActivity;
import com.i.wanna.be.the.phoenix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stages of world 1, driven through MapCanvas frame by frame as ActionCallBack drives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
public class World1Test {
    /**
     * Pixel size of one cell on the 640x360 landscape screen. place and touch multiply columns by
     * CELL and rows by ROW, so row 12 is 264 pixels.
     */
    private static final int CELL = 24;
    private static final int ROW = 22;
    private ActionCallBack acb;
    private MapCanvas field;
    /**
     * A 624 x 352 bitmap (26 columns by 16 rows); frame() draws into it so the drawing code runs
     * on every frame.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(26 * CELL, 16 * ROW, Bitmap.Config.ARGB_8888));

    /**
     * Builds a new activity and a new MapCanvas on each call, so nothing triggered after an
     * earlier load carries over; the stage is always in world 1.
     */
    private void load(int stage, boolean yutori) {
        Config config = new Config();
        config.setYutori(yutori);
        Intent intent = new Intent();
        intent.putExtra("MODE", GameActivity.LOAD_GAME1);
        intent.putExtra("CONFIG", config);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).create().get();
        acb = ReflectionHelpers.getField(game, "acb");
        field = new MapCanvas(acb, game, config);
        field.setStage(1, stage);
    }

    private Map map() {
        return ReflectionHelpers.getField(field, "map");
    }

    private int stage() {
        return ReflectionHelpers.getField(field, "stageNum");
    }

    private IwannaKun player() {
        return ReflectionHelpers.getField(field, "player");
    }

    /**
     * Replaces the player with a new one instead of moving the old one, so a reference kept from
     * an earlier call goes stale. The cast truncates: column 25.5 gives 612 pixels and column -0.4
     * gives -9.
     */
    private IwannaKun place(float column, float row) {
        IwannaKun player = new IwannaKun((int) (column * CELL), (int) (row * ROW), true, CELL, ROW);
        ReflectionHelpers.setField(field, "player", player);
        return player;
    }

    /**
     * One frame as ActionCallBack runs it; false once the player is dead.
     */
    private boolean frame() {
        // The && skips hitBackGround once the player is dead, and a dead player's frame runs
        // moveFraction instead of movePlayer. The frame in which a collision kills the player
        // already returns false.
        boolean alive = player().isAlive() && field.hitBackGround();
        field.moveSplite();
        if (alive) {
            field.movePlayer();
        } else {
            field.moveFraction();
        }
        // A non-null result is a {world, stage} pair, and it is loaded at once, so the stage
        // changes within the same frame.
        int[] next = field.clear();
        if (next != null) {
            field.setStage(next[0], next[1]);
        }
        field.createGameCanvas(canvas);
        return alive;
    }

    /**
     * Returns true at the first frame that reports a dead player, or false if all of the frames
     * pass alive.
     */
    private boolean diesWithin(int frames) {
        for (int i = 0; i < frames; i++) {
            if (!frame()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The y coordinate is fixed at 14.5 rows and the column picks the on-screen button: in these
     * tests 4.5 runs right, 1.5 runs left and 21.5 shoots.
     */
    private void touch(int action, float column) {
        field.setPlayerMove(MotionEvent.obtain(0, 0, action, column * CELL, 14.5f * ROW, 0));
    }

    private void shoot() {
        touch(MotionEvent.ACTION_DOWN, 21.5f);
        touch(MotionEvent.ACTION_UP, 21.5f);
    }

    @Test
    public void theRouteLeadsFromTheStartToTheLastBoss() {
        load(1, false);
        assertNull(map().getLeftStage());
        // Stages 1 to 17 each link right to the next one; 20 frames let the stage settle before
        // the player is put at the edge.
        for (int stage = 1; stage < 18; stage++) {
            assertEquals(stage, stage());
            assertArrayEquals(new int[] {1, stage + 1}, map().getRightStage());
            for (int i = 0; i < 20; i++) {
                frame();
            }
            // out through the right edge
            place(25.5f, 8);
            touch(MotionEvent.ACTION_DOWN, 4.5f);
            frame();
            touch(MotionEvent.ACTION_UP, 4.5f);
            assertEquals(stage + 1, stage());
            assertArrayEquals(new int[] {1, stage}, map().getLeftStage());
        }
        assertNull(map().getRightStage());
        // and back through the left edge
        place(-0.4f, 12);
        touch(MotionEvent.ACTION_DOWN, 1.5f);
        frame();
        assertEquals(17, stage());
    }

    @Test
    public void eachBossAttacksIsHurtWhereItTakesBulletsAndKills() throws InterruptedException {
        // bosses whose damage() never takes HP from bullets
        Set<String> unhurt = new HashSet<>(Arrays.asList("BossApple", "CircleAppleGenerator", "Fannel",
                "HittableBlockGenerator2", "RollAppleGenerator", "TaikyuuBoss", "TaikyuuBoss_Normal"));
        // hurtable is true as soon as one boss on the stage has a class that is not in the unhurt
        // set.
        for (int stage = 5; stage <= 18; stage++) {
            load(stage, false);
            List<Boss> bosses = map().getBossList();
            boolean hurtable = false;
            for (Boss boss : bosses) {
                hurtable |= !unhurt.contains(boss.getClass().getSimpleName());
            }
            boolean killed = false;
            boolean hurt = false;
            long end = System.currentTimeMillis() + 20000;
            // The loop ends once the player has died and a hit was seen (or no hit can happen), or
            // after 20 seconds of wall time. The 5 ms sleep lets time-based boss behaviour advance
            // between frames.
            for (int i = 0; System.currentTimeMillis() < end && !(killed && (hurt || !hurtable)); i++) {
                // Every sixth frame the player moves to the next point, k = i / 6: column 5 + k %
                // 16 and row 1 + k % 12, so k = 13 gives column 18, row 2.
                if (i % 6 == 0 && player().isAlive()) {
                    // sweep the arena, shooting at each height
                    place(5 + (i / 6) % 16, 1 + (i / 6) % 12);
                    shoot();
                }
                if (!frame()) {
                    killed = true;
                    // A fresh player replaces the dead one so the sweep can go on.
                    place(8, 12);
                }
                // The flag is ORed in, so one frame with the damage sound is enough.
                hurt |= (Boolean) ReflectionHelpers.getField(acb, "damagedSeStart");
                Thread.sleep(5);
            }
            String name = "stage " + stage + " " + bosses.get(0).getClass().getSimpleName();
            assertTrue(name + " kills", killed);
            // The check is an equality, so a stage whose bosses are all in the unhurt set fails if
            // the damage sound is ever started.
            assertEquals(name + " is hurt", hurtable, hurt);
        }
    }

    @Test
    public void eachHazardKillsThePlayerWhereItStands() {
        load(1, false);
        // the apple falls from the tree
        place(20, 12);
        assertTrue(diesWithin(40));

        // spike, rising spike, flying spike, mushroom, falling block, sliding block
        float[] spots = {5, 8, 14, 17, 20, 23};
        // Each hazard gets its own fresh load of stage 2, so a trap that already fired cannot
        // decide the next case.
        for (float spot : spots) {
            load(2, false);
            place(spot, 12);
            assertTrue("at " + spot, diesWithin(60));
        }
        // the spike under the ceiling of the turned-over stage
        load(4, false);
        place(12, 5);
        assertTrue(diesWithin(30));
        // the pit has no exit below
        load(3, false);
        place(12, 14);
        assertTrue(diesWithin(30));
    }

    @Test
    public void theRoundSpikeWaitsAtItsLimitAndFliesBack() throws InterruptedException {
        load(2, false);
        // the player's centre over its path sets it off
        place(12.5f, 12);
        PrickeBlockRound round = null;
        // The last PrickeBlockRound in the list is the one watched.
        for (HittableSplite splite : map().getHittableSpliteList()) {
            if (splite instanceof PrickeBlockRound) {
                round = (PrickeBlockRound) splite;
            }
        }
        for (int i = 0; i < 20; i++) {
            frame();
        }
        // After 20 frames it has passed column 16 (384 pixels) and stopped; one more frame leaves
        // x unchanged, and only after a 600 ms wall-clock pause does it start back.
        int stopped = round.getX();
        assertTrue(stopped > 16 * CELL);
        frame();
        assertEquals(stopped, round.getX());
        Thread.sleep(600);
        for (int i = 0; i < 3; i++) {
            frame();
        }
        assertTrue(round.getX() < stopped);
    }

    @Test
    public void defragStandsOnTheFloor() {
        load(10, false);
        place(14, 12);
        shoot();
        Boss defrag = map().getBossList().get(0);
        for (int i = 0; i < 30; i++) {
            frame();
            Bitmap[] image = ReflectionHelpers.getField(defrag, "image");
            // y is read as a Number so intValue works whatever numeric type the field has; the
            // bottom must sit on the top of row 13 (286 pixels) on every frame in which move is
            // set.
            int bottom = ReflectionHelpers.<Number>getField(defrag, "y").intValue() + image[0].getHeight();
            if ((Boolean) ReflectionHelpers.getField(defrag, "move")) {
                assertEquals("frame " + i, 13 * ROW, bottom);
            }
        }
        assertTrue((Boolean) ReflectionHelpers.getField(defrag, "move"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1600dp-h960dp-land")
    public void theFirstAppleColumnFallsOnLargeCells() throws InterruptedException {
        load(8, false);
        // The second boss of stage 8 is the generator. Its appleList is the live list, read once
        // and then polled for up to five seconds on the larger screen.
        Boss generator = map().getBossList().get(1);
        List<?> apples = ReflectionHelpers.getField(generator, "appleList");
        long end = System.currentTimeMillis() + 5000;
        while (apples.isEmpty() && System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(20);
        }
        assertFalse(apples.isEmpty());
    }

    @Test
    public void aKilledBossLeavesTheImagesItWasGiven() {
        Bitmap image = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.ball);
        Bitmap[] images = {image};
        // Both bosses share one bitmap as all of their images and have HP 1, so two bullets at (5,
        // 5) kill them: damage returns true. The shared bitmap must still not be recycled
        // afterwards.
        List<Boss> bosses = Arrays.asList(new ToriBird(0, 0, 1, images, images, (short) CELL, (short) ROW),
                new Otafuku(0, 0, 1, images, image, (short) CELL, (short) ROW));
        for (Boss boss : bosses) {
            ReflectionHelpers.setField(boss, "move", true);
            Bullet[] bullets = new Bullet[2];
            for (int i = 0; i < bullets.length; i++) {
                bullets[i] = new Bullet(5, 5, 0, 0, image, (short) CELL, (short) ROW);
            }
            assertTrue(boss.damage(bullets));
            assertFalse(image.isRecycled());
        }
    }

    @Test
    public void blocksCarryOrStopThePlayer() {
        load(1, false);
        // the floating block holds the player up
        IwannaKun player = place(7, 8);
        for (int i = 0; i < 30; i++) {
            frame();
        }
        // The player put at row 8 ends up at 9 rows (198 pixels), within one pixel.
        assertEquals(9 * ROW, player.getY(), 1);
        // the jump element lifts
        player = place(17, 12);
        frame();
        assertTrue(player.getVY() < 0);

        load(3, false);
        // the moving floor carries the player over the pit
        player = place(8, 12);
        // Every one of the 40 frames must leave the player alive, so the floor carries them past
        // column 9 instead of letting them drop into the pit.
        for (int i = 0; i < 40; i++) {
            assertTrue(frame());
        }
        assertTrue(player.getX() > 9 * CELL);
        assertEquals(12 * ROW, player.getY(), 1);
        // the sinking floor waits for the player
        FloorBlock sinking = map().getFloorBlock().get(1);
        frame();
        assertEquals(13 * ROW, sinking.getY());
        player = place(16.5f, 12);
        for (int i = 0; i < 10; i++) {
            frame();
        }
        assertTrue(sinking.getY() > 13 * ROW);
        assertTrue(player.getY() > 12 * ROW);
        // the hidden block appears when bumped, the false one vanishes
        InvisibleFloorBlock hidden = map().getInvisibleFloorBlockList().get(0);
        InvisibleFloorBlock fake = map().getInvisibleFloorBlockList().get(1);
        // At row 11.2 and moving up at -5, the player hits the hidden block from below in one
        // frame.
        place(4, 11.2f).setVY(-5);
        frame();
        assertFalse(hidden.isInvisible());
        assertTrue((Boolean) ReflectionHelpers.getField(acb, "invisibleSeStart"));
        place(19, 12.1f);
        frame();
        assertTrue(fake.isInvisible());
        // the warp sends the player back to the start of the stage
        player = place(24, 12);
        frame();
        // After the warp the player is back within half a cell of column 1.
        assertEquals(CELL, player.getX(), CELL / 2);
        // the timed wall is there after 75 frames
        for (int i = 0; i < 75; i++) {
            frame();
        }
        player = place(20, 12);
        touch(MotionEvent.ACTION_DOWN, 4.5f);
        for (int i = 0; i < 20; i++) {
            frame();
        }
        // With the timed wall up, running right from column 20 for 20 frames stops at column 21
        // (504 pixels).
        assertEquals(21 * CELL, player.getX(), 1);

        // gravity turned over: the player falls up and stands under the hanging block
        load(4, false);
        player = place(9, 5);
        for (int i = 0; i < 20; i++) {
            frame();
        }
        // On the turned-over stage the player falls upwards and rests at 4 rows plus one pixel (89
        // pixels), where isJumpable2 holds.
        assertEquals(4 * ROW + 1, player.getY(), 1);
        assertTrue(player.isJumpable2());
    }

    private int kakunRing(boolean yutori) throws InterruptedException {
        load(5, yutori);
        Kakun kakun = (Kakun) map().getBossList().get(0);
        place(1, 12);
        // Kakun wakes four seconds after it is made, and fires at once
        long end = System.currentTimeMillis() + 10000;
        while (!acb.isAttackSeStart() && System.currentTimeMillis() < end) {
            frame();
            Thread.sleep(20);
        }
        assertTrue(acb.isAttackSeStart());
        return ((List<?>) ReflectionHelpers.getField(kakun, "appleList")).size();
    }

    @Test
    public void easyModeThinsKakunsRing() throws InterruptedException {
        // Easy mode is the second call, so the ring in normal mode has 12 more apples.
        assertEquals(12, kakunRing(false) - kakunRing(true));
    }
}

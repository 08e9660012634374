/*
 * Runs GameActivity end to end through GameHost, which starts a game loop on a surface; stopLoop
 * stops it after each test. Tests send touches and taps, wait on labelled conditions with
 * GameHost.waitUntil or a set number of frames, and read state through acb and private fields.
 * Saves are checked in the "I_Wanna_Save_1" preferences slot and in the save.txt and quickSave.txt
 * text files read by GameActivity.getSaveFromText. Dialogs are found through ShadowAlertDialog and
 * clicked with press.
 */
package com.i.wanna.be.the.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.charactor.monster.Boss;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.map.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land")
public class GameActivityTest {
    /**
     * Kept in a field so stopLoop can stop the host even when a test fails part-way; the
     * quick-load tests assign it directly.
     */
    private GameHost host;

    @After
    public void stopLoop() throws InterruptedException {
        if (host != null) {
            host.stop();
        }
    }

    private GameHost start(Config config) {
        host = new GameHost(GameHost.intent(GameActivity.LOAD_GAME1, config)).surface();
        return host;
    }

    /**
     * Writes slot 1 before the activity starts, so the LOAD_GAME1 start reads this stage and
     * position; column 22, row 12 becomes (528, 264).
     */
    private void writeSlot(int stage, int column, int row) {
        SharedPreferences.Editor slot = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("I_Wanna_Save_1", 0).edit();
        slot.putInt("worldNum", 1).putInt("stageNum", stage);
        // the cells of a 640x360 screen are 24 x 22 pixels
        slot.putInt("playerX", column * 24).putInt("playerY", row * 22).commit();
    }

    /**
     * Tells the player's sprite apart from the ground and the buttons by colour: blue above 200
     * and red below 120.
     */
    private static boolean bluish(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 120;
    }

    /**
     * Idling the main looper runs whatever the click posted before the test goes on.
     */
    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newSlotStartsAtTheStartAndShowsTheStage() throws InterruptedException {
        GameHost game = start(new Config());
        assertEquals(1, game.acb.getSave().getWorldNum());
        assertEquals(1, game.acb.getSave().getStageNum());
        Map map = ReflectionHelpers.getField(game.mapCanvas(), "map");
        assertEquals(map.getStartPositionX(), game.acb.getSave().getPlayerX());
        assertEquals(map.getStartPositionY(), game.acb.getSave().getPlayerY());

        GameHost.waitUntil("stands", () -> game.player().isJumpable1());
        Bitmap frame = game.frame();
        IwannaKun player = game.player();
        // The centre of the standing player's cell must be bluish, and the ground at column 10,
        // just below the top of row 13, must not be.
        assertTrue(bluish(frame.getPixel((int) player.getX() + game.cell() / 2, (int) player.getY() + game.row() / 2)));
        // the ground under the player and the L button's dark face
        assertFalse(bluish(frame.getPixel(game.cell() * 10, game.row() * 13 + 2)));
        // Samples 0.9 of a cell up and to the left of the LEFT button's point, which must show the
        // button's face colour (70, 70, 90).
        int button = frame.getPixel((int) ((GameHost.LEFT[0] - 0.9f) * game.cell()), (int) ((GameHost.LEFT[1] - 0.9f) * game.row()));
        assertEquals(Color.rgb(70, 70, 90), button);
    }

    @Test
    public void runsBothWaysAndJumpsTwiceButNotThrice() throws InterruptedException {
        GameHost game = start(new Config());
        float x0 = game.player().getX();
        game.touch(MotionEvent.ACTION_DOWN, GameHost.RIGHT);
        GameHost.waitUntil("runs right", () -> game.player().getX() > x0 + game.cell());
        game.touch(MotionEvent.ACTION_UP, GameHost.RIGHT);
        float x1 = game.player().getX();
        game.touch(MotionEvent.ACTION_DOWN, GameHost.LEFT);
        GameHost.waitUntil("runs left", () -> game.player().getX() < x1 - game.cell());
        game.touch(MotionEvent.ACTION_UP, GameHost.LEFT);

        GameHost.waitUntil("stands", () -> game.player().isJumpable1());
        float ground = game.player().getY();
        game.tap(GameHost.JUMP);
        GameHost.waitUntil("rises", () -> game.player().getY() < ground - game.row());
        GameHost.waitUntil("falls", () -> game.player().getVY() > 0);
        float top = game.player().getY();
        game.tap(GameHost.JUMP);
        GameHost.waitUntil("rises again", () -> game.player().getY() < top - game.row());
        GameHost.waitUntil("falls again", () -> game.player().getVY() > 0);
        // The third tap comes after two jumps in the air: three frames later the player is still
        // falling and isJumpable2 is false.
        game.tap(GameHost.JUMP);
        GameHost.frames(3);
        assertTrue(game.player().getVY() > 0);
        assertFalse(game.player().isJumpable2());
    }

    @Test
    public void swapTradesJumpAndShot() throws InterruptedException {
        Config config = new Config();
        config.setSwap(true);
        GameHost game = start(config);
        GameHost.waitUntil("stands", () -> game.player().isJumpable1());
        float ground = game.player().getY();
        // With swap on, the SHOT button jumps and leaves bullet slot 0 empty, and JUMP fires.
        game.tap(GameHost.SHOT);
        GameHost.waitUntil("jumps", () -> game.player().getY() < ground - game.row());
        Bullet[] bullets = ReflectionHelpers.getField(game.mapCanvas(), "bullets");
        assertNull(bullets[0]);
        game.tap(GameHost.JUMP);
        GameHost.waitUntil("shoots", () -> ((Bullet[]) ReflectionHelpers.getField(game.mapCanvas(), "bullets"))[0] != null);
    }

    @Test
    public void shotFliesAndStopsAtAWall() throws InterruptedException {
        GameHost game = start(new Config());
        game.tap(GameHost.SHOT);
        GameHost.waitUntil("fired", () -> ((Bullet[]) ReflectionHelpers.getField(game.mapCanvas(), "bullets"))[0] != null);
        Bullet bullet = ((Bullet[]) ReflectionHelpers.getField(game.mapCanvas(), "bullets"))[0];
        int x = bullet.getX();
        GameHost.waitUntil("flies", () -> bullet.getX() > x + game.cell());
        // the step at columns 12-13 stops it
        GameHost.waitUntil("stops", () -> ((Bullet[]) ReflectionHelpers.getField(game.mapCanvas(), "bullets"))[0] == null);
        assertTrue(bullet.getX() >= 12 * game.cell() && bullet.getX() < 14 * game.cell());
    }

    @Test
    public void hazardKillsAndATouchRestartsFromTheSave() throws InterruptedException {
        GameHost game = start(new Config());
        float startX = game.player().getX();
        // under the apple tree
        game.place(18, 12);
        game.touch(MotionEvent.ACTION_DOWN, GameHost.RIGHT);
        GameHost.waitUntil("dies", () -> !game.acb.isGame());
        game.touch(MotionEvent.ACTION_UP, GameHost.RIGHT);
        assertFalse(game.player().isAlive());
        assertFalse(((java.util.List<?>) ReflectionHelpers.getField(game.mapCanvas(), "fractionList")).isEmpty());
        GameHost.waitUntil("counted", () -> game.acb.getSave().getDeathCount() == 1);
        // The death is counted both in the save and on the canvas.
        assertEquals(1, game.mapCanvas().getDeathCount());

        game.touch(MotionEvent.ACTION_DOWN, GameHost.RIGHT);
        GameHost.waitUntil("restarts", () -> game.acb.isGame());
        assertTrue(game.player().isAlive());
        // A touch after death restarts the stage at the saved start, within one cell.
        assertEquals(startX, game.player().getX(), game.cell());

        // with the music off a death counts too
        game.touch(MotionEvent.ACTION_UP, GameHost.RIGHT);
        // Turning the music flag off checks that the death count does not depend on the music.
        ReflectionHelpers.setField(game.acb, "music", false);
        game.place(18, 12);
        game.touch(MotionEvent.ACTION_DOWN, GameHost.RIGHT);
        GameHost.waitUntil("dies again", () -> !game.acb.isGame());
        game.touch(MotionEvent.ACTION_UP, GameHost.RIGHT);
        GameHost.waitUntil("counted again", () -> game.acb.getSave().getDeathCount() == 2);
    }

    @Test
    public void shootingTheSavePointStoresThePosition() throws InterruptedException {
        writeSlot(5, 0, 12);
        GameHost game = start(new Config());
        assertEquals(5, game.stageNum());
        // saves are written at most every five seconds
        Thread.sleep(5100);
        game.place(1, 12);
        game.tap(GameHost.SHOT);
        SharedPreferences slot = game.game.getSharedPreferences("I_Wanna_Save_1", 0);
        // Column 1 is 24 pixels; the position reaches the preferences slot first and then
        // save.txt.
        GameHost.waitUntil("saved", () -> slot.getInt("playerX", 0) == 24);
        assertEquals(5, slot.getInt("stageNum", 0));
        GameHost.waitUntil("written", () -> GameActivity.getSaveFromText("save.txt") != null);
        SaveElement text = GameActivity.getSaveFromText("save.txt");
        assertEquals(24, text.getPlayerX());
        assertEquals(5, text.getStageNum());

        game.place(10, 12);
        // Kills the player by hand (dead flag, pieces, game off) so the next touch restarts from
        // the save at x 24.
        game.mapCanvas().setPlayerAlive(false);
        game.mapCanvas().setFraction();
        ReflectionHelpers.setField(game.acb, "game", false);
        game.touch(MotionEvent.ACTION_DOWN, GameHost.RIGHT);
        GameHost.waitUntil("back at the save", () -> game.acb.isGame() && game.player().isAlive());
        assertEquals(24, game.player().getX(), 1);
    }

    @Test
    public void leavingThroughAnExitLoadsTheNeighbour() throws InterruptedException {
        GameHost game = start(new Config());
        game.place(24, 12);
        float[] entered = new float[1];
        game.touch(MotionEvent.ACTION_DOWN, GameHost.RIGHT);
        // The lambda records x before checking the stage, so entered holds the x from the poll
        // that first saw stage 2.
        GameHost.waitUntil("stage 2", () -> {
            entered[0] = game.player().getX();
            return game.stageNum() == 2;
        });
        // comes in at the left edge
        assertTrue("x " + entered[0], entered[0] < game.cell());
    }

    @Test
    public void bossHitByBulletsLosesHpAndDies() throws InterruptedException {
        writeSlot(2, 22, 12);
        GameHost game = start(new Config());
        // stage 2's first touch opens the error dialog; let it go
        game.tap(GameHost.SHOT);
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        Map map = ReflectionHelpers.getField(game.mapCanvas(), "map");
        Boss dummy = map.getBossList().get(0);
        game.tap(GameHost.SHOT);
        // The dummy starts above 2 HP; one hit brings it below 3 while it stays alive, and only
        // the damage sound is created.
        GameHost.waitUntil("hurt", () -> ReflectionHelpers.<Short>getField(dummy, "HP") < 3);
        assertTrue(dummy.isAlive());
        // the damage sound is asked for and played
        GameHost.waitUntil("damage sound", () -> ReflectionHelpers.getField(game.acb, "damagedSe") != null);
        assertNull(ReflectionHelpers.getField(game.acb, "defeatSe"));
        // and the other sounds still play after it
        game.acb.setInvisibleSeStart(true);
        GameHost.waitUntil("invisible sound", () -> game.acb.getInvisibleSe() != null);
        GameHost.frames(3);
        assertNotEquals(ShadowMediaPlayer.State.END, shadowOf(game.acb.getInvisibleSe()).getState());
        // Three more shots, three frames apart, finish the dummy, which creates the defeat sound.
        for (int i = 0; i < 3; i++) {
            GameHost.frames(3);
            game.tap(GameHost.SHOT);
        }
        GameHost.waitUntil("dead", () -> !dummy.isAlive());
        GameHost.waitUntil("defeat sound", () -> ReflectionHelpers.getField(game.acb, "defeatSe") != null);
    }

    @Test
    public void trapDialogOkEndsTheGameAndRejectGoesOn() throws InterruptedException {
        // Column 1 of stage 2 is where tapping LEFT opens the error dialog.
        writeSlot(2, 1, 12);
        GameHost game = start(new Config());
        game.tap(GameHost.LEFT);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Error Occured!Finish this game.", shadowOf(dialog).getTitle().toString());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        GameHost.frames(3);
        assertTrue(game.acb.isGame());

        // trapDialog is set to true again before the second tap, which opens a new dialog; its
        // positive button ends the game and kills the player.
        ReflectionHelpers.setField(game.acb, "trapDialog", true);
        game.tap(GameHost.LEFT);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        GameHost.waitUntil("game over", () -> !game.acb.isGame() && !game.player().isAlive());
    }

    @Test
    public void backAsksAndYesSavesAndFinishes() throws InterruptedException {
        GameHost game = start(new Config());
        // onKeyDown returns true for Back, and the question dialog it opens leaves the game
        // running on its negative button.
        assertTrue(game.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("Back to the Title?"));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.game.isFinishing());
        assertTrue(game.acb.isGame());

        game.game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button finishes with RESULT_OK and writes quickSave.txt.
        assertTrue(game.game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game.game).getResultCode());
        assertNotNull(GameActivity.getSaveFromText("quickSave.txt"));
    }

    @Test
    public void leavingTheScreenSavesTheSlotAndTheQuickSave() throws InterruptedException {
        GameHost game = start(new Config());
        // the slot is written at most every five seconds
        Thread.sleep(5100);
        game.place(5, 12);
        GameHost.frames(3);
        game.acb.getSave().setPlayerX(5 * 24);
        game.game.onPause();
        assertTrue(game.game.isFinishing());
        assertEquals(5 * 24, game.game.getSharedPreferences("I_Wanna_Save_1", 0).getInt("playerX", 0));
        assertEquals(5 * 24, GameActivity.getSaveFromText("quickSave.txt").getPlayerX());
    }

    @Test
    public void quickLoadResumesAtTheQuickSave() throws InterruptedException {
        // The quick save holds x 48, stage 3 and a death count of 4, which the assertions read
        // back after QUICK_LOAD.
        SaveElement quick = new SaveElement(2 * 24, 12 * 22, true, 1, 3, 4);
        ActionCallBack.writeSaveState("quickSave.txt", quick);
        host = new GameHost(GameHost.intent(GameActivity.QUICK_LOAD, new Config())).surface();
        assertEquals(3, host.stageNum());
        assertEquals(2 * 24, host.player().getX(), 1);
        assertEquals(4, host.mapCanvas().getDeathCount());
    }

    @Test
    public void quickLoadStartsWithoutEitherFile() {
        // Without a quick save written in this test, QUICK_LOAD still starts at stage 1 with a
        // live player.
        host = new GameHost(GameHost.intent(GameActivity.QUICK_LOAD, new Config())).surface();
        assertEquals(1, host.stageNum());
        assertTrue(host.player().isAlive());
    }
}

/*
 * Exercises the title screen under Robolectric: each test launches MainActivity fresh by a
 * launcher intent, clicks its views, and checks button labels, the intents it starts for
 * GameActivity, the dialogs it shows and what it keeps in shared preferences or the config file.
 * Relaunching after a click shows that a setting was stored rather than only displayed, because
 * the new activity reads it back. Dialog buttons are pressed through press, which drains the main
 * looper so work posted by a click runs before the assertions.
 */
package com.i.wanna.be.the.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Captured when each test instance is created, before any test changes the JVM-wide default,
     * so the zone set by the ad test does not leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage("com.i.wanna.be.the.phoenix");
        // setup runs the activity through create, start and resume, so its views exist and its
        // listeners are attached.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private String text(MainActivity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Clicks on dialog buttons can post work to the main thread; idling the looper runs it
        // before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleScreenShowsItsLabels() {
        MainActivity activity = launch();
        assertEquals("StartSaveFile1", text(activity, R.id.loadButton1));
        assertEquals("StartSaveFile3", text(activity, R.id.loadButton3));
        assertEquals("Delete2", text(activity, R.id.deleteButton2));
        assertEquals("NorButton", text(activity, R.id.bsButton));
        assertEquals("Sound OFF", text(activity, R.id.soundButton));
        assertEquals("config", text(activity, R.id.configButton));

        // memoryMode true shifts every slot by three: load button 1 becomes file 4 and delete
        // button 3 becomes file 6.
        activity.getSharedPreferences("I_Wanna_Config", Context.MODE_PRIVATE).edit().putBoolean("memoryMode", true).commit();
        activity = launch();
        assertEquals("StartSaveFile4", text(activity, R.id.loadButton1));
        assertEquals("Delete6", text(activity, R.id.deleteButton3));
    }

    @Test
    public void slotButtonStartsTheGameWithItsModeAndConfig() {
        MainActivity activity = launch();
        activity.findViewById(R.id.loadButton2).performClick();
        // getNextStartedActivity pops the intent recorded by the click, so a second call would not
        // return it again.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GameActivity.LOAD_GAME2, started.getIntExtra("MODE", -1));
        Config config = (Config) started.getSerializableExtra("CONFIG");
        // No config has been saved yet, so these are the defaults: button size 1 and music on.
        assertEquals(1, config.getButtonSize());
        assertTrue(config.isMusic());
    }

    @Test
    public void deleteAsksThenClearsTheSlot() {
        MainActivity activity = launch();
        SharedPreferences slot = activity.getSharedPreferences("I_Wanna_Save_1", 0);
        // worldNum is read back at the end, with a -999 default, to tell whether the slot was
        // wiped.
        slot.edit().putInt("worldNum", 1).commit();

        activity.findViewById(R.id.deleteButton1).performClick();
        AlertDialog dialog = latestDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("Delete Save File1?"));
        // Cancelling starts nothing, and the null below confirms no intent was queued.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.deleteButton1).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.DELETE_SAVE, started.getIntExtra("MODE", -1));
        // Only create is run: in DELETE_SAVE mode the game activity clears the slot and finishes
        // at once, and the -999 default shows worldNum is gone.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, started).create().get();
        assertTrue(game.isFinishing());
        assertEquals(-999, slot.getInt("worldNum", -999));
    }

    @Test
    public void deleteInMemoryModeNamesTheShiftedSlot() {
        MainActivity activity = launch();
        activity.getSharedPreferences("I_Wanna_Save_5", 0).edit().putInt("worldNum", 1).commit();
        // The save is written first, then memory mode is turned on and the activity relaunched so
        // its buttons map to the shifted files.
        activity.getSharedPreferences("I_Wanna_Config", Context.MODE_PRIVATE).edit().putBoolean("memoryMode", true).commit();
        activity = launch();
        activity.findViewById(R.id.deleteButton2).performClick();
        assertTrue(shadowOf(latestDialog()).getTitle().toString().contains("Delete Save File5?"));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Delete button 2 maps to file 5 under memory mode (2 + 3), passed to the game as the
        // PREFERENCE extra.
        assertEquals(5, started.getIntExtra("PREFERENCE", -1));
        Robolectric.buildActivity(GameActivity.class, started).create();
        assertEquals(-999, activity.getSharedPreferences("I_Wanna_Save_5", 0).getInt("worldNum", -999));
    }

    @Test
    public void buttonSizeCyclesAndIsKept() {
        MainActivity activity = launch();
        View size = activity.findViewById(R.id.bsButton);
        // Each click moves the size one step: Nor to Lar, Lar to Min, Min back to Nor.
        size.performClick();
        assertEquals("LarButton", text(activity, R.id.bsButton));
        size.performClick();
        assertEquals("MinButton", text(activity, R.id.bsButton));
        // A fresh launch reads Min back from storage, while the first activity's button keeps
        // cycling on to Nor.
        assertEquals("MinButton", text(launch(), R.id.bsButton));
        size.performClick();
        assertEquals("NorButton", text(activity, R.id.bsButton));
    }

    @Test
    public void soundTogglesAndIsKept() {
        MainActivity activity = launch();
        activity.findViewById(R.id.soundButton).performClick();
        assertEquals("Sound ON", text(activity, R.id.soundButton));
        // Relaunching shows the toggle was saved, not only shown on the button.
        assertEquals("Sound ON", text(launch(), R.id.soundButton));
        activity.findViewById(R.id.soundButton).performClick();
        assertEquals("Sound OFF", text(activity, R.id.soundButton));
    }

    @Test
    public void configDialogKeepsChecksOnOkAndDropsThemOnNo() {
        MainActivity activity = launch();
        activity.findViewById(R.id.configButton).performClick();
        activity.cbMemory.setChecked(true);
        activity.cbYutori.setChecked(true);
        activity.cbSwap.setChecked(true);
        // Cancel drops the checks, so the stored config still has yutori off.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.getConfigFromPreference().isYutori());

        activity.findViewById(R.id.configButton).performClick();
        activity.cbMemory.setChecked(true);
        activity.cbYutori.setChecked(true);
        activity.cbSwap.setChecked(true);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Read through a fresh activity so the values come from storage, not from the checkboxes.
        Config config = launch().getConfigFromPreference();
        assertTrue(config.isMemoryMode());
        assertTrue(config.isYutori());
        assertTrue(config.isSwap());
        // The first activity relabels its slots at once, without a relaunch: memory mode moves
        // load button 1 to file 4.
        assertEquals("StartSaveFile4", text(activity, R.id.loadButton1));
    }

    @Test
    public void backAsksBeforeFinishing() {
        MainActivity activity = launch();
        // onKeyDown returns true for Back, consuming it, and shows a confirm dialog instead of
        // finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = latestDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("Finish this Application?"));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adButtonShowsOnlyInTokyo() {
        // Outside the Tokyo zone the ad button is hidden.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        assertEquals(View.GONE, launch().findViewById(R.id.adButton).getVisibility());

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        MainActivity activity = launch();
        View ad = activity.findViewById(R.id.adButton);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // In this case adLayout holds exactly one child view.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adLayout)).getChildCount());
        ad.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The click opens a market details link, checked only by its prefix.
        assertTrue(market.getData().toString().startsWith("market://details?id="));
    }

    @Test
    public void configFileRoundTripsAndDefaultsWhenMissing() {
        Config config = new Config();
        config.setMemoryMode(true);
        config.setButtonSize(0);
        config.setYutori(true);
        config.setMusic(false);
        config.setSwap(true);
        // Writing and reading both go by the file name, so the second call reads what the first
        // wrote.
        MainActivity.writeConfig("config.txt", config);
        Config read = MainActivity.getConfigFromText("config.txt");
        assertTrue(read.isMemoryMode());
        assertEquals(0, read.getButtonSize());
        assertTrue(read.isYutori());
        assertFalse(read.isMusic());
        assertTrue(read.isSwap());

        // A file that was never written gives defaults: memory mode off, button size 1, music on.
        Config missing = MainActivity.getConfigFromText("none.txt");
        assertFalse(missing.isMemoryMode());
        assertEquals(1, missing.getButtonSize());
        assertTrue(missing.isMusic());
    }
}

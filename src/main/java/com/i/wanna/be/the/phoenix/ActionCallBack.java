/*
 * Runs a game on a SurfaceView. surfaceCreated builds a MapCanvas, restores the quick save or the
 * save, sets up the stage with init and starts a thread whose loop calls hit, repaint and startSe
 * until running goes false. hit moves the world and handles death and stage clear, repaint draws
 * and sleeps to keep the frame time, and startSe plays sounds. Touches and other objects reach the
 * loop only through flags such as game, initializeFlag, trapDialog and the sound request flags,
 * which the loop reads and clears on a later frame. stop releases the audio, saves and ends the
 * loop.
 */
package com.i.wanna.be.the.phoenix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.i.wanna.be.the.mapelements.MapCanvas;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

@SuppressLint("NewApi")
public class ActionCallBack extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Set from the default display in the constructor, then overwritten by surfaceChanged; only
     * the constructor's values reach setFixedSize.
     */
    private int width, height;
    private Thread thread;
    private GameActivity ga;
    //while true the game loop keeps running
    private volatile boolean running;
    /**
     * True while the player is alive. It is set false by hitBackGround, by the dialog's OK button
     * or by a touch that kills the player. It is set true again only by init or by the restart in
     * repaint.
     */
    private boolean game;
    //true once the current death has been counted; init clears it
    private boolean deathCounted;
    /**
     * Current world and stage, handed to mapCanvas.setStage through init.
     */
    private int worldNum;
    private int stageNum;
    private MapCanvas mapCanvas;
    private SurfaceHolder holder;
    /**
     * Set at the start of hit so repaint can measure how long the frame's work took.
     */
    private long startTime;
    //target frame time in milliseconds
    private static final int FRAME_TIME = 40;
    private long finishTime;
    /**
     * Lets startFieldMusic start the field music at most once per init, although it is called
     * every frame.
     */
    private boolean musicOnceStarted;
    /**
     * Normal save: restored on game over, updated with the death count and written by saveState
     * and saveQuickState.
     */
    private SaveElement save;
    private SaveElement quickSave;
    /**
     * Slot number passed to GameActivity.savePreference.
     */
    private int saveNum;
    private Config config;
    /**
     * Created lazily on the first game-over frame and released when the game restarts or
     * clearMusic runs.
     */
    private MediaPlayer gameOverMusic;
    private MediaPlayer fieldMusic;
    /**
     * Each boolean ending in SeStart or Start is a one-shot request: a setter raises it, and
     * startSe plays the matching player on the loop thread and lowers it.
     */
    private boolean jumpSeStart;
    private MediaPlayer jumpSe;
    private boolean rainStart;
    private MediaPlayer rainSe;
    private boolean gunshotSeStart;
    private MediaPlayer gunshotSe;
    private boolean invisibleSeStart;
    private MediaPlayer invisibleSe;
    private boolean damagedSeStart;
    private MediaPlayer damagedSe;
    private boolean defeatSeStart;
    private MediaPlayer defeatSe;
    private boolean errorSeStart;
    MediaPlayer errorSe;
    //set by a touch after game over to restart from the save
    private boolean initializeFlag;
    private boolean alertSeStart;
    private MediaPlayer alertSe;
    /**
     * Copied from the stage in init. While true, the field music is held back until three seconds
     * after alertTime.
     */
    private boolean alert;
    private long alertTime;
    //shows the fake error dialog on the next touch
    private boolean trapDialog;
    /**
     * Raw resource name of the loaded field music. It starts empty, so the first init always
     * loads.
     */
    private String fieldBgmName;
    private boolean gameOverSeStart;
    private MediaPlayer gameOverSe;
    private boolean attackSeStart;
    private MediaPlayer attackSe;
    //time of the last save written through GameActivity
    private long savedTime;
    /**
     * Read once from the config at construction. When false, startSe plays nothing and hit starts
     * no game-over music.
     */
    private boolean music;
    /**
     * Counts loop iterations and wraps back to 0 at 300000.
     */
    private int callBackFrame;

    public boolean isAttackSeStart() {
        return attackSeStart;
    }

    public void setAttackSeStart(boolean attackSeStart) {
        this.attackSeStart = attackSeStart;
    }

    public ActionCallBack(Context context, SaveElement save, SaveElement quickSave,
                          int saveNum, Config config){
        super(context);
        // The cast sits outside the try, so a context that is not a GameActivity throws
        // ClassCastException out of the constructor.
        this.ga = (GameActivity)context;
        if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "ActionCallBack Constractor");
        try{
            this.running = true;
            //start at stage 1-1
            this.worldNum = 1;
            this.stageNum = 1;
            this.callBackFrame = 0;
            this.trapDialog = false;
            // Must run before setFixedSize below, which uses the width and height it fills in.
            setWindowSize(context);
            this.holder = getHolder();
            holder.addCallback(this);
            holder.setFixedSize(this.width, this.height);
            this.save = save;
            this.quickSave = quickSave;
            this.saveNum = saveNum;
            this.config = config;
            this.invisibleSeStart = false;
            this.jumpSeStart = false;
            this.gunshotSeStart = false;
            this.rainStart = false;
            this.damagedSeStart = false;
            this.defeatSeStart = false;
            this.errorSeStart = false;
            this.initializeFlag = false;
            this.alertSeStart = false;
            this.alert = false;
            this.fieldBgmName = "";
            // Starting the timer at construction means a saveState call within the first five
            // seconds writes nothing.
            this.savedTime = System.currentTimeMillis();
            music = config.isMusic();
        }catch(Exception e){
            e.printStackTrace();
            if (BuildConfig.DEBUG) Log.e("LIFECYCLE", "ActionCallBack Constractor");
        }
    }

    public void setWindowSize(Context context){
        if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "setWindowSize");
        try{
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            // If the lookup throws, width and height stay 0.
            this.width = disp.getWidth();
            this.height = disp.getHeight();
        }
        catch(Exception e){
            e.printStackTrace();
            if (BuildConfig.DEBUG) Log.e("LIFECYCLE", "setWindowSize");
            return;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try{
            if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "surfaceChanged");
            this.width = width;
            this.height = height;
        }catch(Exception e){
            e.printStackTrace();
            if (BuildConfig.DEBUG) Log.e("LIFECYCLE", "surfaceChanged");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "surfaceCreated");
        try{
            // If this fails, mapCanvas stays null, the next block throws on its first use and no
            // loop thread is started.
            mapCanvas = new MapCanvas(this, getContext(), config);
        }catch(Exception e){
            e.printStackTrace();
            if (BuildConfig.DEBUG) Log.e("LIFECYCLE", "surfaceCreated");
        }
        try {
            // A playerX of -99999 marks an empty save. A usable quick save wins over the normal
            // save; with neither, the stage already held in worldNum and stageNum is used, 1-1
            // after construction.
            if(quickSave != null && quickSave.getPlayerX() != -99999){
                worldNum = quickSave.getWorldNum();
                stageNum = quickSave.getStageNum();
                restoreQuickSave();
            }
            else if(save != null && save.getPlayerX() != -99999){
                restoreSave();
                worldNum = save.getWorldNum();
                stageNum = save.getStageNum();
            }
            // Runs on the UI thread before the loop thread exists, so the stage and music are
            // ready for the first hit.
            init(worldNum, stageNum);
            //start the game loop
            thread = new Thread(this);
            thread.start();
        }catch(Exception e){
            e.printStackTrace();
            if (BuildConfig.DEBUG) Log.e("LIFECYCLE", "surfaceCreated");
        }
    }

    /**
     * Shows the fake error dialog; "OK" ends the current run.
     */
    private void createDialog(){
        errorSeStart = true;
        AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
        ab.setTitle("Error Occured!Finish this game.");
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mapCanvas.setFraction();
                mapCanvas.setPlayerAlive(false);
                ActionCallBack.this.game = false;
                dialog.dismiss();
            }
        });
        ab.setNegativeButton("But Reject", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Together with setCanceledOnTouchOutside, the dialog can be closed only with one of its
        // two buttons.
        ab.setCancelable(false);
        AlertDialog ad = ab.show();
        ad.setCanceledOnTouchOutside(false);
    }

    /**
     * Sets up the given stage and its field music.
     */
    private void init(final int worldNum, final int stageNum){
        musicOnceStarted = false;
        if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "acb.init()");
        this.worldNum = worldNum;
        this.stageNum = stageNum;
        mapCanvas.setStage(worldNum, stageNum);
        game = true;
        deathCounted = false;
        String tempFieldBgmName = mapCanvas.getFieldBgmName();
        this.alert = mapCanvas.isAlert();
        // An alert stage stops every player at once; fieldMusic then becomes null, so the check
        // below always reloads.
        if(alert){
            clearMusic();
        }
        this.alertTime = System.currentTimeMillis();
        // When the stage keeps the same music and a player exists, the running music carries on
        // without a restart.
        if(!tempFieldBgmName.equals(fieldBgmName) || fieldMusic == null){
            try{
                //only reload the music when the stage uses a different one
                clearMusic();
                fieldBgmName = tempFieldBgmName;
                try{
                    // getIdentifier yields 0 for an unknown name. MediaPlayer.create then returns
                    // null, setLooping throws into the empty catch, and fieldMusic stays null, so
                    // the next init tries again.
                    int resId = getContext().getResources().getIdentifier(fieldBgmName, "raw", getContext().getPackageName());
                    fieldMusic = MediaPlayer.create(getContext(), resId);
                    fieldMusic.setLooping(mapCanvas.isLoop());

                    if(!alert){
                        startFieldMusic();
                    }else{
                        // On alert stages the alert sound plays first, and startFieldMusic starts
                        // the field music after the three-second wait.
                        alertSeStart = true;
                    }
                }catch(Exception e){}
            }catch(Exception e){}
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "surfaceDestroyed");
        // Running is volatile so the loop thread sees this write. The loop ends after its current
        // iteration; this method does not wait for it.
        running = false;
    }

    @Override
    public void run(){
        holder = getHolder();
        if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "run");
        try{
            // Each of the three steps has its own try, so an exception in one still lets the
            // others run and the loop keeps going. repaint's sleep sets the pace.
            while(true){
                if(!running){
                    break;
                }
                try{
                    try{
                        hit();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try{
                        repaint();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    try{
                        startSe();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                callBackFrame++;
                if (callBackFrame >= 300000){
                    callBackFrame = 0;
                }
            }
            // Runs on the loop thread after running goes false, so the canvas is dropped only once
            // no frame is using it.
            mapCanvas.clearImages();
            mapCanvas = null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the sprites and the player and handles game over and stage clear.
     */
    public void hit(){
        // Each frame either advances live play or runs the game-over animation, and then checks
        // for stage clear.
        try{
            startTime = System.currentTimeMillis();
            try{
                // Once game is false this check is skipped, so death holds until init or a restart
                // sets game true.
                if(game){
                    game = mapCanvas.hitBackGround();
                }
                // Sprites keep moving after death as well; only the player stops.
                mapCanvas.moveSplite();
                if(game){
                    mapCanvas.movePlayer();
                }
                else{
                    try{
                        mapCanvas.setPlayerAlive(false);
                        //only on the first frame after death, while the field music still plays
                        if(fieldMusic.isPlaying() && music){
                            fieldMusic.pause();
                            try{
                                if(gameOverMusic == null){
                                    gameOverMusic = MediaPlayer.create(getContext(), R.raw.gameover);
                                    gameOverMusic.setLooping(true);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            try{
                                if(gameOverMusic != null){
                                    gameOverMusic.seekTo(2000);
                                    gameOverMusic.start();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Counts one death however many frames the game-over state lasts. For
                        // example, fifty dead frames raise the count by one, and init clears the
                        // flag for the next life.
                        if(!deathCounted){
                            deathCounted = true;
                            mapCanvas.plusDeathCount();
                            save.setDeathCount(mapCanvas.getDeathCount());
                        }
                    }catch(Exception e){
                    }
                    mapCanvas.moveFraction();
                }
                // clear returns a world and stage pair once the stage is cleared and null
                // otherwise; for example, {1, 2} loads stage 1-2 through init.
                int worldStage[] = mapCanvas.clear();
                if(worldStage != null){
                    this.worldNum = worldStage[0];
                    this.stageNum = worldStage[1];
                    init(worldNum, stageNum);
                }
            }catch(Exception e){
                if (BuildConfig.DEBUG) Log.e("ERROR", "ActionCallBack.hit()");
            }
        }catch(Exception e){
            if (BuildConfig.DEBUG) Log.e("ERROR", "ActionCallBack.hit()");
        }
    }

    /**
     * Draws a frame and waits out the rest of the frame time.
     */
    public void repaint(){
        // Besides drawing, this applies the restart requested by a touch after game over, because
        // it runs on the loop thread.
        try{
            boolean canvasClear = false;
            // initializeFlag is cleared only when the whole restart succeeds, so a failed restart
            // is tried again on the next frame.
            if(initializeFlag){
                game = true;
                try{
                    mapCanvas.restoreSave();
                    init(save.getWorldNum(), save.getStageNum());
                    if(gameOverMusic != null){
                        gameOverMusic.pause();
                        gameOverMusic.release();
                        gameOverMusic = null;
                    }
                    initializeFlag = false;
                    // Passed to drawBackGround on the restart frame.
                    canvasClear = true;
                    startFieldMusic();
                }catch(Exception e){
                }
            }
            Canvas canvas = mapCanvas.drawBackGround(holder, canvasClear);
            canvas = mapCanvas.createGameCanvas(canvas);
            finishTime = System.currentTimeMillis();
            long elapsedTime = finishTime - startTime;
            // Fills the frame up to FRAME_TIME, measured from the startTime set in hit. For
            // example, 15 ms of work gives a 25 ms sleep, about 25 frames a second; 60 ms of work
            // gives -20, which is raised to 0.
            int stopTime = (int) (FRAME_TIME - elapsedTime);
            if(stopTime < 0)
                stopTime = 0;
            try {
                Thread.sleep(stopTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The canvas from drawBackGround is posted after the sleep, and only when one was
            // returned.
            if(canvas != null)
                holder.unlockCanvasAndPost(canvas);
        }catch(Exception e){
            e.printStackTrace();
            if (BuildConfig.DEBUG) Log.e("ERROR", "ActionCallBack.repaint()");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me){
        if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "acb.touchEvent");
        try{
            if(!game){
                //a touch after game over restarts from the save
                if(me.getAction() == MotionEvent.ACTION_DOWN){
                    initializeFlag = true;
                }
            }else{
                // trapDialog is one-shot: it is lowered before the dialog appears, so the next
                // touch plays normally.
                if(trapDialog){
                    trapDialog = false;
                    createDialog();
                }
                mapCanvas.setPlayerMove(me);
                // If handling the touch ended the game, the fraction effect is set at once.
                if(!game){
                    mapCanvas.setFraction();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * @return save
     */
    public SaveElement getSave() {
        return save;
    }

    /**
     * @return game
     */
    public boolean isGame() {
        return game;
    }

    public void setSave(SaveElement save){
        this.save = save;
    }

    public void setQuickSave(SaveElement quickSave){
        this.quickSave = quickSave;
    }

    public SaveElement getQuickSave(){
        return quickSave;
    }

    /**
     * Releases every player, each in its own try so one failure does not leave the rest playing.
     * Each field is nulled so the lazy creation in startSe, hit and init builds a fresh player on
     * next use. Called from init on alert stages and music changes, and from stop.
     */
    public void clearMusic(){
        try{
            if(fieldMusic != null){
                fieldMusic.pause();
                fieldMusic.reset();
                fieldMusic.release();
                fieldMusic = null;
            }
        }catch(IllegalStateException e1){
            e1.printStackTrace();
        }
        try{
            if(gameOverMusic != null){
                gameOverMusic.pause();
                gameOverMusic.reset();
                gameOverMusic.release();
                gameOverMusic = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(jumpSe != null){
                jumpSe.pause();
                jumpSe.reset();
                jumpSe.release();
                jumpSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(rainSe != null){
                rainSe.pause();
                rainSe.reset();
                rainSe.release();
                rainSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(gunshotSe != null){
                gunshotSe.pause();
                gunshotSe.reset();
                gunshotSe.release();
                gunshotSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(invisibleSe != null){
                invisibleSe.pause();
                invisibleSe.reset();
                invisibleSe.release();
                invisibleSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(damagedSe != null){
                damagedSe.pause();
                damagedSe.reset();
                damagedSe.release();
                damagedSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(defeatSe != null){
                defeatSe.pause();
                defeatSe.reset();
                defeatSe.release();
                defeatSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(errorSe != null){
                errorSe.pause();
                errorSe.reset();
                errorSe.release();
                errorSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(gameOverSe != null){
                gameOverSe.pause();
                gameOverSe.reset();
                gameOverSe.release();
                gameOverSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(alertSe != null){
                alertSe.pause();
                alertSe.reset();
                alertSe.release();
                alertSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            if(attackSe != null){
                attackSe.pause();
                attackSe.reset();
                attackSe.release();
                attackSe = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Audio is released first, then the save and the quick-save file are written, and only then
     * does running end the loop.
     */
    public void stop(){
        try{
            clearMusic();
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            saveState();
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            saveQuickState();
        }catch(Exception e){
            e.printStackTrace();
        }
        running = false;
    }

    /**
     * Saves through GameActivity at most once every five seconds.
     */
    public void saveState(){
        // Writes at most once every five seconds. For example, a call 3000 ms after the last write
        // does nothing; one 6000 ms after writes and resets the timer.
        long time = System.currentTimeMillis();
        if(time - savedTime > 5000){
            ga.savePreference(save, saveNum);
            savedTime = time;
        }
    }

    public void saveQuickState(){
        // Writes the normal save object into quickSave.txt.
        writeSaveState("quickSave.txt", save);
    }

    /**
     * Called every frame from startSe and once after a restart; musicOnceStarted keeps it to one
     * start per init.
     */
    public void startFieldMusic(){
        try{
            if(alert){
                //during an alert the field music waits three seconds
                if(System.currentTimeMillis() - alertTime > 3000){
                    alert = false;
                    if(game  && music && !fieldMusic.isPlaying() && !musicOnceStarted){
                        fieldMusic.seekTo(0);
                        fieldMusic.start();
                        musicOnceStarted = true;
                    }
                }
            }else{
                if(game && music && !musicOnceStarted && !fieldMusic.isPlaying()){
                    fieldMusic.seekTo(0);
                    fieldMusic.start();
                    musicOnceStarted = true;
                }
            }
        }catch(IllegalStateException e0){
            e0.printStackTrace();
        }
    }

    /**
     * Releases one player without nulling the caller's field; the caller must drop its reference,
     * as the damaged-sound branch does.
     */
    private void clearMusic(MediaPlayer mediaPlayer){
        if(mediaPlayer != null){
            try{
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }
                mediaPlayer.release();
            }catch(IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the sound effects requested since the last frame.
     */
    public void startSe(){
        // With music off, requests are neither played nor lowered, so they stay raised.
        if (music){
            startFieldMusic();
            try{
                // Each effect is created on first use, rewound and started, and its request is
                // lowered after start. If start throws, the request stays raised and is tried
                // again next frame.
                if(jumpSeStart){
                    if(jumpSe == null){
                        jumpSe = MediaPlayer.create(this.getContext(), R.raw.jump);
                    }
                    jumpSe.seekTo(0);
                    jumpSe.start();
                    jumpSeStart = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(rainStart){
                    if(rainSe == null){
                        rainSe = MediaPlayer.create(this.getContext(), R.raw.rain);
                        // Rain loops until clearMusic releases it.
                        rainSe.setLooping(true);
                    }
                    rainSe.seekTo(0);
                    rainSe.start();
                    rainStart = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(gunshotSeStart){
                    if(gunshotSe == null){
                        gunshotSe = MediaPlayer.create(this.getContext(), R.raw.gunshot);
                    }
                    gunshotSe.seekTo(0);
                    gunshotSe.start();
                    gunshotSeStart = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(invisibleSeStart){
                    if(invisibleSe == null){
                        invisibleSe = MediaPlayer.create(this.getContext(), R.raw.invisible);
                    }
                    invisibleSe.seekTo(0);
                    invisibleSe.start();
                    invisibleSeStart = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(damagedSeStart){
                    if(damagedSe == null){
                        damagedSe = MediaPlayer.create(this.getContext(), R.raw.damaged);
                    }
                    // Unlike the others, this request is lowered before playing, so a failing
                    // start is not retried.
                    damagedSeStart = false;
                    damagedSe.seekTo(0);
                    damagedSe.start();
                }else{
                    // A finished damaged sound is released at once and recreated on its next
                    // request.
                    if(damagedSe != null && !damagedSe.isPlaying()){
                        clearMusic(damagedSe);
                        damagedSe = null;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(defeatSeStart){
                    if(defeatSe == null){
                        defeatSe = MediaPlayer.create(this.getContext(), R.raw.defeat);
                    }
                    defeatSe.seekTo(0);
                    defeatSe.start();
                    defeatSeStart = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(errorSeStart){
                    if(errorSe == null){
                        errorSe = MediaPlayer.create(this.getContext(), R.raw.error);
                    }
                    errorSe.seekTo(0);
                    errorSe.start();
                    errorSeStart = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(gameOverSeStart){
                    if(gameOverSe == null){
                        gameOverSe = MediaPlayer.create(this.getContext(), R.raw.death);
                    }
                    gameOverSe.seekTo(0);
                    gameOverSe.start();
                    gameOverSeStart = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(alertSeStart){
                    if(alertSe == null){
                        alertSe = MediaPlayer.create(this.getContext(), R.raw.alert);
                    }
                    alertSe.seekTo(0);
                    alertSe.start();
                    alertSeStart = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                if(attackSeStart){
                    if(attackSe == null){
                        attackSe = MediaPlayer.create(this.getContext(), R.raw.pickking);
                    }
                    attackSe.seekTo(0);
                    attackSe.start();
                    attackSeStart = false;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Both restore methods need mapCanvas, so they must run after surfaceCreated has built it.
     */
    public void restoreSave() {
        if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "acb.restoreSave");
        mapCanvas.restoreSave();
    }

    public void restoreQuickSave() {
        if (BuildConfig.DEBUG) Log.v("LIFECYCLE", "acb.restoreQuickSave");
        mapCanvas.restoreQuickSave();
    }

    /**
     * Writes to wannabe/fName under external storage as five UTF-8 lines, for example
     * "worldNum=1". FileOutputStream replaces any earlier content. An IOException is printed and
     * the write is skipped.
     */
    public static void writeSaveState(String fName, SaveElement save){
        ActionCallBack.makeFile("", fName);
        String path = Environment.getExternalStorageDirectory().
                getAbsolutePath() + "/wannabe";
        path += "/" + fName;
        try {
            OutputStreamWriter out = new OutputStreamWriter(
                    new FileOutputStream(
                            path), "UTF-8");
            BufferedWriter bw = new BufferedWriter(out);
            bw.write("playerX=" + String.valueOf(save.getPlayerX()));
            bw.newLine();
            bw.write("playerY=" + String.valueOf(save.getPlayerY()));
            bw.newLine();
            bw.write("worldNum=" + String.valueOf(save.getWorldNum()));
            bw.newLine();
            bw.write("stageNum=" + String.valueOf(save.getStageNum()));
            bw.newLine();
            bw.write("deathCount=" + String.valueOf(save.getDeathCount()));
            bw.newLine();
            bw.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * exPath names a subfolder of wannabe; an empty exPath uses wannabe itself. mkdirs also
     * creates any missing parent folders. Failures are printed and not passed on.
     */
    public static void makeFile(String exPath, String fName){
        //create the folder and the file if they do not exist yet
        try{
            String path = Environment.getExternalStorageDirectory().
                    getAbsolutePath() + "/wannabe";
            File folderPath;
            if(!exPath.equals("")){
                folderPath = new File(path + "/" + exPath);
            }
            else{
                folderPath = new File(path);
            }
            if(!folderPath.exists()){
                folderPath.mkdirs();
            }
            path = folderPath + "/" + fName;
            File filePath = new File(path);
            if(!filePath.exists()){
                try{
                    filePath.createNewFile();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @return jumpSeStart
     */
    public boolean isJumpSeStart() {
        return jumpSeStart;
    }

    public void setJumpSeStart(boolean jumpSeStart) {
        this.jumpSeStart = jumpSeStart;
    }

    public boolean isGunshotSeStart() {
        return gunshotSeStart;
    }

    public void setGunshotSeStart(boolean gunshotSeStart) {
        this.gunshotSeStart = gunshotSeStart;
    }

    public boolean isRainStart() {
        return rainStart;
    }

    public void setRainStart(boolean rainStart) {
        this.rainStart = rainStart;
    }

    /**
     * Makes the next touch during play show the error dialog.
     */
    public void setTrapDialog(boolean trapDialog) {
        this.trapDialog = trapDialog;
    }

    public boolean isInvisibleSeStart() {
        return invisibleSeStart;
    }

    public void setInvisibleSeStart(boolean invisibleSeStart) {
        this.invisibleSeStart = invisibleSeStart;
    }

    public void setDamagedSeStart(boolean damagedSeStart) {
        this.damagedSeStart = damagedSeStart;
    }

    public MediaPlayer getInvisibleSe() {
        return invisibleSe;
    }

    /**
     * Replaces the held player without releasing the old one.
     */
    public void setInvisibleSe(MediaPlayer invisibleSe) {
        this.invisibleSe = invisibleSe;
    }

    public void setDefeatSeStart(boolean defeatSeStart) {
        this.defeatSeStart = defeatSeStart;
    }

    public boolean isInitializeFlag() {
        return initializeFlag;
    }

    /**
     * Same effect as a press after game over: repaint restarts from the save on the next frame.
     */
    public void setInitializeFlag(boolean initialize) {
        this.initializeFlag = initialize;
    }

    public void setGameOverSeStart(boolean gameOverSeStart) {
        this.gameOverSeStart = gameOverSeStart;
    }
}

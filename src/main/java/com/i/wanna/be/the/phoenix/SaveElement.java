/*
 * Holds one serializable snapshot of game progress: player position, a facing flag, world and
 * stage numbers, and a death count. One constructor builds a new game's state and the other
 * restores every field at once; the rest are plain getters and setters with no range checks.
 */
package com.i.wanna.be.the.phoenix;

import java.io.Serializable;

public class SaveElement implements Serializable {
    /**
     * Java serialization rejects a saved stream whose recorded serialVersionUID differs from this
     * one, so changing it makes existing saves unreadable.
     */
    private static final long serialVersionUID = 8965563351443141058L;
    private int deathCount;
    private int playerX;
    private int playerY;
    /**
     * Field initializers run before either constructor body, so the two-argument constructor keeps
     * these defaults.
     */
    private boolean playerDir = true;
    private int worldNum = 1;
    private int stageNum = 1;

    /**
     * Fresh-game state: world 1, stage 1, zero deaths, playerDir true. X equals startX, and
     * Y is startY times ten, so startY 32 gives playerY 320.
     */
    public SaveElement(int startX, int startY) {
        this.playerX = startX;
        this.playerY = startY * 10;
    }

    /**
     * Stores values exactly as given, with no validation; playerY here is taken as-is rather than
     * multiplied by ten.
     */
    public SaveElement(int playerX, int playerY, boolean playerDir, int worldNum, int stageNum, int deathCount) {
        try {
            this.playerX = playerX;
            this.playerY = playerY;
            setPlayerDir(playerDir);
            this.worldNum = worldNum;
            this.stageNum = stageNum;
            setDeathCount(deathCount);
        } catch (Exception e) {
        }
    }

    public int getPlayerX() {
        return this.playerX;
    }

    public void setPlayerX(int playerX) {
        this.playerX = playerX;
    }

    public int getPlayerY() {
        return this.playerY;
    }

    public void setPlayerY(int playerY) {
        this.playerY = playerY;
    }

    public int getStageNum() {
        return this.stageNum;
    }

    public void setStageNum(int stageNum) {
        this.stageNum = stageNum;
    }

    public int getWorldNum() {
        return this.worldNum;
    }

    public void setWorldNum(int worldNum) {
        this.worldNum = worldNum;
    }

    public boolean isPlayerDir() {
        return this.playerDir;
    }

    public void setPlayerDir(boolean playerDir) {
        this.playerDir = playerDir;
    }

    public int getDeathCount() {
        return this.deathCount;
    }

    public void setDeathCount(int deathCount) {
        this.deathCount = deathCount;
    }
}

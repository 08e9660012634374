package com.i.wanna.be.the.charactor.monster;

import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.mapelements.Bullet;

/**
 * Boss driven once per frame. In BigApple and BossApple, damage returns true only on the call
 * where the boss dies, and isDameged reports the latest damage call.
 */
public interface Boss {
    /**
     * Moves the boss and what it has fired.
     *
     * @param player the player
     */
    void move(IwannaKun player);

    /**
     * Fires at the player.
     *
     * @param player the player
     * @return whether it attacked
     */
    boolean attack(IwannaKun player);

    /**
     * Draws the boss and what it has fired.
     *
     * @param c the canvas
     * @return the canvas
     */
    Canvas draw(Canvas c);

    /**
     * Whether the boss or what it fired touches the player.
     *
     * @param player the player
     * @return whether it hit
     */
    boolean hit(IwannaKun player);

    /**
     * Takes HP for the bullets that hit the boss.
     *
     * @param bullets the player's bullets
     * @return whether the boss died
     */
    boolean damage(Bullet[] bullets);

    /**
     * Whether the latest damage call hit the boss.
     *
     * @return whether it was hit
     */
    boolean isDameged();

    /**
     * Whether the boss is still alive.
     *
     * @return whether it is alive
     */
    boolean isAlive();
}

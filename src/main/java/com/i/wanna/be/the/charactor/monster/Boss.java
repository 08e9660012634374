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
     * Move.
     *
     * @param vanClimber the VanClimber
     */
    void move(IwannaKun vanClimber);

    /**
     * Attack boolean.
     *
     * @param vanClimber the VanClimber
     * @return the boolean
     */
    boolean attack(IwannaKun vanClimber);

    /**
     * Draw canvas.
     *
     * @param c the C
     * @return the canvas
     */
    Canvas draw(Canvas c);

    /**
     * Hit boolean.
     *
     * @param vanClimber the VanClimber
     * @return the boolean
     */
    boolean hit(IwannaKun vanClimber);

    /**
     * Damage boolean.
     *
     * @param bullets the Bullets
     * @return the boolean
     */
    boolean damage(Bullet[] bullets);

    /**
     * Is dameged boolean.
     *
     * @return the boolean
     */
    boolean isDameged();

    /**
     * Is alive boolean.
     *
     * @return the boolean
     */
    boolean isAlive();
}

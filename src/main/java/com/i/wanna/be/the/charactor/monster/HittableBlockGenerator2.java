/*
 * Drops apples from fixed columns along the top edge once a start delay has passed; it has no body
 * bitmap, so only its apples can touch the player. draw starts it after startTime ms, paints and
 * culls the apples, and advances bossFrame. attack picks a drop pattern from attack and bossFrame,
 * move advances and culls the apples, and hit tests them against the player. damage reads no
 * bullets.
 */
package com.i.wanna.be.the.charactor.monster;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.map.Apple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HittableBlockGenerator2 implements Boss {
    private int x;
    private int y;
    private int HP;
    private boolean dameged;
    private boolean alive;
    private int vx;
    private int vy;
    /**
     * Pattern selector: LINE_1 (1), LINE_2 (3) and LINE_3 (4); any other value drops nothing.
     */
    private byte attack;
    private Bitmap appleImage;
    private int bossFrame;
    List<Fraction> fractionList;
    List<Apple> appleList;
    private boolean move;//移動できるか否か

    private long time;
    private boolean yutori;
    private final int divide = 5;//一欠片の分割数
    private short oneSizeX;
    private short oneSizeY;
    private long startTime;
    private final static byte LINE_1 = 1;
    private final static byte LINE_2 = 3;
    private final static byte LINE_3 = 4;

    public HittableBlockGenerator2(int x, int y, int HP, Bitmap appleImage, short oneSizeX, short oneSizeY, boolean yutori, long startTime) {
        this.x = x;
        this.y = y;
        this.HP = HP;
        this.appleImage = appleImage;
        this.alive = true;
        this.vx = 10;
        this.vy = 0;
        this.oneSizeX = oneSizeX;
        this.oneSizeY = oneSizeY;
        bossFrame = 0;
        appleList = new ArrayList<>();
        move = false;

        time = System.currentTimeMillis();
        this.yutori = yutori;
        attack = LINE_1;
        this.startTime = startTime;
    }

    public void setAttack(byte attack) {
        this.attack = attack;
    }

    public void move(IwannaKun iwannaKun) {
        if (move && appleList != null) {// リストがnullでない場合
            for (Iterator<Apple> it = appleList.iterator(); it.hasNext(); ) {
                Apple apple = it.next();
                apple.move(iwannaKun);

                // Apples more than 100 pixels left or above, or past 28 tiles across or 20 tiles
                // down, are removed; draw culls again against the canvas size plus 100.
                if (apple.getX() < -100 || apple.getX() > oneSizeX * 28 || apple.getY() < -100 || apple.getY() > oneSizeY * 20) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Speed multiplier for the fast apples of LINE_2.
     */
    private final static int NUM = 5;

    public boolean attack(IwannaKun iwannaKun) {
        try {

            if (!move) {//まだstartlineを超えてない時
                return false;
            }
            if (!alive) {
                return false;
            }
            int speed = 0;

            switch (attack) {

                case LINE_1:

                    speed = appleImage.getWidth() / 10;

                    // One apple every 60 frames from column 9 at the top (x = 9 * oneSizeX, y =
                    // 0), at a tenth of the apple width, for example 4 for width 40.
                    if (bossFrame % 60 == 5) {
                        Apple apple = new Apple(oneSizeX * 9, 0, appleImage, oneSizeX, oneSizeY);
                        // Every apple in this method uses angle 90 and the same bounds, so the
                        // patterns differ only in start column, speed and timing.
                        apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 90);
                        appleList.add(apple);
                    }
                    break;
                case LINE_2:
                    speed = appleImage.getWidth() / 10;

                    // Two timers overlap, both at offset 5. When bossFrame % 50 == 5, columns 17
                    // (fast) and 10 (slow) drop; when bossFrame % 40 == 5, columns 15, 12, 22 and
                    // 4 drop fast. At bossFrame 205 both conditions hold and six apples fall
                    // together. With width 40, the slow speed is 4 and the fast speed is 4 * 5 =
                    // 20.
                    if (bossFrame % 50 == 5) {
                        Apple apple1 = new Apple(oneSizeX * 17, 0, appleImage, oneSizeX, oneSizeY);
                        apple1.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed * NUM, 90);
                        appleList.add(apple1);

                        Apple apple2 = new Apple(oneSizeX * 10, 0, appleImage, oneSizeX, oneSizeY);
                        apple2.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 90);
                        appleList.add(apple2);
                    }

                    if (bossFrame % 40 == 5) {
                        Apple apple3 = new Apple(oneSizeX * 15, 0, appleImage, oneSizeX, oneSizeY);
                        apple3.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed * NUM, 90);
                        appleList.add(apple3);

                        Apple apple4 = new Apple(oneSizeX * 12, 0, appleImage, oneSizeX, oneSizeY);
                        apple4.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed * NUM, 90);
                        appleList.add(apple4);

                        Apple apple5 = new Apple(oneSizeX * 22, 0, appleImage, oneSizeX, oneSizeY);
                        apple5.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed * NUM, 90);
                        appleList.add(apple5);

                        Apple apple6 = new Apple(oneSizeX * 4, 0, appleImage, oneSizeX, oneSizeY);
                        apple6.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed * NUM, 90);
                        appleList.add(apple6);

                    }
                    break;
                case LINE_3:
                    // Takes speed from the apple height rather than the width, and drops one apple
                    // from column 4 every 25 frames.
                    speed = appleImage.getHeight() / 10;

                    if (bossFrame % 25 == 5) {
                        Apple apple = new Apple(oneSizeX * 4, 0, appleImage, oneSizeX, oneSizeY);
                        apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 90);
                        appleList.add(apple);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Canvas draw(Canvas canvas) {
        // move latches on after startTime ms and is not reset here; setMove can also switch it
        // directly.
        if ((System.currentTimeMillis() - time) > startTime) {
            move = true;
        }
        if (move) {
            if (alive) {
                if (appleList != null) {// リストがnullでない場合
                    for (Iterator<Apple> it = appleList.iterator(); it.hasNext(); ) {
                        Apple apple = it.next();

                        apple.draw(canvas);

                        if (apple.getX() < -100 || apple.getY() < -100 || apple.getX() >= canvas.getWidth()+100 || apple.getY() >= canvas.getHeight()+100) {//canvas外のappleは削除する
                            it.remove();
                        }
                    }
                }
            } else {
                canvas = CanvasUtility.drawCrashFraction(canvas, fractionList, divide, oneSizeX, oneSizeY);
            }
            // bossFrame advances only while started, so drops happen only on draw calls, and it
            // restarts at 0 once past 100000.
            bossFrame++;
            if (bossFrame > 100000) {
                bossFrame = 0;
            }
        }

        return canvas;
    }

    @Override
    public boolean hit(IwannaKun iwannaKun) {

        try {

            // Returns true on the first apple touching the player.
            if (move && alive && appleList != null) {// リストがnullでない場合。生きている時
                for (Iterator<Apple> it = appleList.iterator(); it.hasNext(); ) {
                    Apple apple = it.next();

                    if (apple.hit(iwannaKun)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean damage(Bullet[] mybullets) {

        // Bullets are not examined and HP is not changed here, so the generator dies only if HP is
        // already below zero. In that case it reports true once and false afterwards, since alive
        // stays false.
        boolean result = false;
        if (move) {
            dameged = false;
            if (alive) {
                if (HP < 0) {
                    alive = false;
                    result = true;
                } else {
                    alive = true;
                }
            }
        }
        return result;
    }

    /**
     * Recycles the apple bitmap given to the constructor itself, not a copy, so the caller must
     * not use that bitmap afterwards.
     */
    public void clearResource() {
        if (appleImage != null && !appleImage.isRecycled()) {// !null,!recycle()
            appleImage.recycle();
        }
        appleImage = null;
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    @Override
    public boolean isDameged() {
        return this.dameged;
    }

    @Override
    public boolean isAlive() {
        return this.alive;
    }
}

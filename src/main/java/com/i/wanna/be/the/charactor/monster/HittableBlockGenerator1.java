/*
 * Sits as a bitmap block that, once a start delay has passed, sprays apples and can be shot down.
 * draw both triggers the start, after startTime ms since construction, and advances bossFrame, so
 * attack timing depends on how often draw runs. attack adds apples to appleList according to the
 * current pattern, and move and draw advance and cull them. hit checks both the apples and the
 * block body against the player, and damage counts bullet hits until the block breaks into
 * fragments.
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
import java.util.Random;

public class HittableBlockGenerator1 implements Boss {
    private int x;
    private int y;
    private int HP;
    private int MAX_HP;//最大のHP(初期のHP)
    private boolean dameged;
    private boolean alive;
    private int vx;
    private int vy;
    /**
     * Pattern selector: RANDOM (0) and PLAYER (2) fire; any other value set through setAttack
     * fires nothing.
     */
    private byte attack;
    private Bitmap image;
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

    private final static byte RANDOM = 0;
    private final static byte PLAYER = 2;

    public HittableBlockGenerator1(int x, int y, int HP, Bitmap image, Bitmap appleImage, short oneSizeX, short oneSizeY, boolean yutori, long startTime) {
        this.x = x;
        this.y = y;
        this.HP = HP;
        MAX_HP = HP;
        // Copied because damage recycles image on death; appleImage is shared and is never
        // recycled here.
        this.image = image.copy(image.getConfig(), false);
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
        attack = RANDOM;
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
                // down, are removed. draw culls a second time against the canvas size plus 100.
                if (apple.getX() < -100 || apple.getX() > oneSizeX * 28 || apple.getY() < -100 || apple.getY() > oneSizeY * 20) {
                    it.remove();
                }
            }
        }
    }

    public boolean attack(IwannaKun iwannaKun) {
        try {

            if (!move) {//まだstartlineを超えてない時
                return false;
            }
            if (!alive) {
                return false;
            }
            int speed = 0;
            int pran = 0;
            // ax and ay centre an apple on the block: a 100-pixel block at x 200 with a 40-pixel
            // apple gives ax = 200 + 50 - 20 = 230.
            int ax = x + image.getWidth() / 2 - appleImage.getWidth() / 2;
            int ay = y + image.getHeight() / 2 - appleImage.getHeight() / 2;

            switch (attack) {

                case RANDOM:
                    // Every third frame, one apple leaves the centre at a random whole angle from
                    // 0 to 359. Speed is a fifth of the apple width, for example 8 for width 40,
                    // and 0 for widths under 5 because of integer division.
                    speed = appleImage.getWidth() / 5;

                    if (bossFrame % 3 == 0) {

                        Random ran = new Random();
                        pran = ran.nextInt(360);
                        Apple apple = new Apple(x + image.getWidth() / 2 - appleImage.getWidth() / 2, y + image.getHeight() / 2 - appleImage.getHeight() / 2, appleImage, oneSizeX, oneSizeY);
                        apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pran);
                        appleList.add(apple);
                    }
                    break;
                case PLAYER:
                    // Every 45 frames, one apple is sent through setSpeed toward the player at
                    // half the apple width, for example 20 for width 40.
                    speed = appleImage.getWidth() / 2;

                    if (bossFrame % 45 == 0) {
                        playerAttack(iwannaKun, speed, ax, ay);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void playerAttack(IwannaKun iwannaKun, int speed, int ax, int ay) {
        try {

            Apple atApple1 = new Apple(ax, ay, appleImage, oneSizeX, oneSizeY);
            atApple1.setSpeed(iwannaKun, speed, move);
            appleList.add(atApple1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Canvas draw(Canvas canvas) {
        // move latches on once the elapsed time exceeds startTime and is never reset here. Until
        // the first draw after the delay, attack, hit and damage all return false.
        if ((System.currentTimeMillis() - time) > startTime) {
            move = true;
        }
        if (move) {
            if (alive) {
                canvas = CanvasUtility.drawBitmap(canvas, image, x, y, oneSizeX, oneSizeY);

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
            // bossFrame advances only while started and restarts at 0 once it passes 100000; 0 is
            // a firing frame for both patterns.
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

            if (!move) {//まだstartlineを超えてない時
                return false;
            }
            if (!alive) {
                return false;
            }

            // Apples are checked first; if none touches the player, the player's corners are
            // tested against the block body.
            if (appleList != null) {// リストがnullでない場合
                for (Iterator<Apple> it = appleList.iterator(); it.hasNext(); ) {
                    Apple apple = it.next();

                    if (apple.hit(iwannaKun)) {
                        return true;
                    }
                }
            }
            // The four points are the top-left, top-right, bottom-left and bottom-right corners of
            // the player box, and each is handed to detailCheck in turn.
            int x1 = (int) (iwannaKun.getX());
            int y1 = (int) (iwannaKun.getY());
            int x2 = (int) (iwannaKun.getX() + iwannaKun.getWidth());
            int y2 = (int) (iwannaKun.getY());
            int x3 = (int) (iwannaKun.getX());
            int y3 = (int) (iwannaKun.getY() + iwannaKun.getHeight());
            int x4 = (int) (iwannaKun.getX() + iwannaKun.getWidth());
            int y4 = (int) (iwannaKun.getY() + iwannaKun.getHeight());

            boolean one = detailCheck(x1, y1);
            if (one) {
                return true;
            }
            boolean two = detailCheck(x2, y2);
            if (two) {
                return true;
            }
            boolean three = detailCheck(x3, y3);
            if (three) {
                return true;
            }
            boolean four = detailCheck(x4, y4);
            return four;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean detailCheck(int x, int y) {

        try {

            // Strict comparisons exclude the edges, so a corner lying exactly on the block border
            // does not count. Any exception yields false.
            if (x > this.x && x < this.x + image.getWidth()) {
                if (y > this.y && y < this.y + image.getHeight()) {
                    return true;
                }
            }
        } catch (Exception e) {
            //不要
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

        // Before the start delay, bullets pass through without being consumed.
        if (!move) {//まだstartlineを超えてない時
            return false;
        }

        dameged = false;
        if (!alive) {
            return false;
        }
        for (int t = 0; t < mybullets.length; t++) {
            if (mybullets[t] == null) {
                continue;
            }
            int bulletX = mybullets[t].getX();
            int bulletY = mybullets[t].getY();

            // A bullet counts when its point is strictly inside the block. Each hit costs one HP,
            // and the bullet is parked at (-1000, -1000) with zero speed so it is not counted
            // again.
            if (x < bulletX && bulletX < x + image.getWidth()) {
                if (y < bulletY && bulletY < y + image.getHeight()) {
                    //自機の弾と物体が重なった！
                    HP--;
                    mybullets[t].setX(-1000);
                    mybullets[t].setY(-1000);
                    mybullets[t].setVx(0);
                    mybullets[t].setVy(0);
                    dameged = true;
                }
            }
        }
        // The block breaks on the hit that takes HP below zero, so HP 3 takes four hits. Fragments
        // are made from image before it is recycled and nulled. From then on draw paints the
        // fragments, and attack and hit return early.
        if (HP < 0) {
            /*リソース開放*/
            fractionList = CanvasUtility.setFraction(image, x, y, divide);
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }
            image = null;
            alive = false;

            return true;
        }
        alive = true;
        return false;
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

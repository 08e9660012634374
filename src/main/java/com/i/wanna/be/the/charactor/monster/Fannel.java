/*
 * Fires apples from a seed apple that circles the player. move advances a frame counter, puts the
 * seed on a circle of radius r around the player at an angle that grows by speed degrees per
 * frame, and moves every fired apple. attack fires a new apple from the seed's spot every 50
 * frames, and draw paints the seed and apples and drops those far off the canvas. hit reports
 * whether any fired apple touches the player, and damage always returns false.
 */
package com.i.wanna.be.the.charactor.monster;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.map.Apple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Fannel implements Boss {
    private boolean dameged;
    private boolean yutori;
    private int HP;
    private float r;
    private float speed;
    private boolean alive;
    private int appleNum;
    private Bitmap appleImage;
    private Bitmap attackerImage;
    private int vx;
    private int vy;
    private byte attack;
    private int frame;
    private short oneSizeX;
    private short oneSizeY;
    Apple appleSeed;
    List<Fraction> fractionList;
    List<Apple> appleList;
    private boolean move;
    private final static byte LINE = 1;

    private long time;
    private final int divide = 5;//一欠片の分割数

    public Fannel(int HP, Bitmap appleImage, Bitmap attackerImage, short oneSizeX, short oneSizeY, boolean yutori, int appleNum, float r, float speed) {
        this.HP = HP;
        this.appleImage = appleImage;
        this.alive = true;
        this.vx = 10;
        this.vy = 0;
        this.oneSizeX = oneSizeX;
        this.oneSizeY = oneSizeY;
        appleList = new ArrayList<>();
        move = true;

        time = System.currentTimeMillis();
        this.yutori = yutori;
        attack = LINE;
        this.attackerImage = attackerImage;
        this.appleNum = appleNum;
        this.r = r;
        frame = 0;
        this.speed = speed;
    }

    /**
     * Places the seed at the player's position plus an offset at angle 360/appleNum; with appleNum
     * 4 the angle is 90 degrees and the offset is (0, r). move calls this whenever appleList is
     * empty, so the seed is rebuilt before the first shot and again after every apple has been
     * culled.
     */
    public void createAppleCircle(float r, IwannaKun iwannaKun) {

        float deg = 360f / appleNum;

        float defx = (float) (r * Math.cos(Math.toRadians(deg)));
        float defy = (float) (r * Math.sin(Math.toRadians(deg)));
        appleSeed = new Apple((int) (iwannaKun.getX() + defx), (int) (iwannaKun.getY() + defy), appleImage, oneSizeX, oneSizeY);
    }


    public void setVx() {

    }

    public void setVy() {

    }


    public void setAttack(byte attack) {
        this.attack = attack;
    }

    public void move(IwannaKun iwannaKun) {
        frame++;
        if (move) {
            if (appleList == null || appleList.size() == 0) {
                createAppleCircle(r, iwannaKun);
            }

            float deg = 360f;

            // The angle is 360 + frame * speed degrees. With speed 2 at frame 45 that gives 450,
            // the same as 90, so the seed lands at (player x, player y + r).
            deg += frame * speed;

            float defx = (float) (r * Math.cos(Math.toRadians(deg)));
            float defy = (float) (r * Math.sin(Math.toRadians(deg)));

            appleSeed.setX((int) (iwannaKun.getX() + defx));
            appleSeed.setY((int) (iwannaKun.getY() + defy));

            if (appleList != null) {// リストがnullでない場合
                for (Iterator<Apple> it = appleList.iterator(); it.hasNext(); ) {
                    Apple apple = it.next();
                    apple.move(iwannaKun);
                }
            }
        }
    }

    public boolean attack(IwannaKun iwannaKun) {
        try {
            // frame is advanced only by move, so a shot comes every 50 move calls. appleSeed is
            // created by move, so move must run before the first attack; otherwise the exception
            // is caught and printed and nothing is fired.
            if (frame % 50 == 0) {
                // This local shadows the orbit speed field; with oneSizeX 40 the shot speed is
                // 8.0.
                float speed = oneSizeX / 5.0f;

                Apple atApple = new Apple(appleSeed.getX(), appleSeed.getY(), attackerImage, oneSizeX, oneSizeY);
                atApple.setSpeed(iwannaKun, speed, true);
                appleList.add(atApple);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Canvas draw(Canvas canvas) {
        try {
            if (move && alive) {// 移動して生きている時
                try {
                    appleSeed.draw(canvas);
                } catch (Exception e) {
                    // 例外処理
                    e.printStackTrace();
                }

                if (appleList != null) {// リストがnullでない場合
                    for (Iterator<Apple> it = appleList.iterator(); it.hasNext(); ) {
                        Apple apple = it.next();
                        apple.draw(canvas);

                        // Apples more than 300 pixels past any canvas edge are removed through the
                        // iterator, which avoids a ConcurrentModificationException while looping.
                        if (apple.getX() < -300 || apple.getY() < -300 || apple.getX() >= canvas.getWidth() + 300 || apple.getY() >= canvas.getHeight() + 300) {//canvas外のappleは削除する
                            it.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canvas;
    }

    @Override
    public boolean hit(IwannaKun iwannaKun) {
        try {
            if (move && alive && appleList != null) {// リストがnullでない場合。生きている時
                for (Iterator<Apple> it = appleList.iterator(); it.hasNext(); ) {
                    Apple apple = it.next();

                    // Returns on the first apple touching the player; the seed itself is never
                    // tested.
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

    public boolean damage(Bullet[] myBullets) {
        return false;
    }

    /**
     * Recycles the apple bitmap that was passed in, not a copy, so the caller must not use it
     * afterwards; attackerImage is not touched.
     */
    public void clearResource() {
        if (appleImage != null && !appleImage.isRecycled()) {// !null,!recycle()
            appleImage.recycle();
        }
        appleImage = null;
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

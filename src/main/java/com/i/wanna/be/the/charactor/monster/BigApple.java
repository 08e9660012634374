/*
 * Runs an apple boss that fires rings of apples and loses one HP for each bullet that lands inside
 * its image. A game loop is expected to call move to advance the apples, attack to spawn rings,
 * draw to paint them and advance bossFrame, hit to test contact with the player, and damage with
 * the player's bullets. attack only fires when bossFrame is a multiple of ten, so how often draw
 * runs sets its pace. appleList is shared by all of these, and both move and draw prune it. Once
 * damage drives HP below zero, the image is recycled and set to null, and draw paints fragments
 * instead.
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

public class BigApple implements Boss {

    /**
     * The Image.
     */
    private Bitmap image;
    /**
     * The AppleImage.
     */
    private Bitmap appleImage;
    /**
     * The X.
     */
    private int x;
    /**
     * The Y.
     */
    private int y;

    /**
     * The Vx.
     */
    private int vx;

    /**
     * The Vy.
     */
    private int vy;

    /**
     * The HP.
     */
    private int HP;

    /**
     * HP at construction; attack compares the current HP with a fifth of it to decide whether to
     * add a second ring.
     */
    private int MAX_HP;

    /**
     * The OneSizeX.
     */
    private short oneSizeX;
    /**
     * The OneSizeY.
     */
    private short oneSizeY;
    /**
     * The Alive.
     */
    private boolean alive;
    /**
     * The AppleList.
     */
    List<Apple> appleList;
    /**
     * The FractionList.
     */
    List<Fraction> fractionList;

    /**
     * Counts draw calls and wraps to 0 once past 100000; it times the volleys, and it sets the
     * ring's starting value, so the ring turns as it grows.
     */
    private int bossFrame;

    /**
     * The Dameged.
     */
    private boolean dameged;

    /**
     * Used twice: as the divisor in MAX_HP / divide that switches on the doubled volley, and as
     * the piece count passed to setFraction on death.
     */
    private final int divide = 5;

    /**
     * Keeps an immutable copy of the boss bitmap, because damage recycles this field on death and
     * the caller's bitmap is not the one recycled; appleImage is kept as given and shared by every
     * apple.
     */
    public BigApple(int x, int y, int HP, Bitmap image, Bitmap appleImage, short oneSizeX, short oneSizeY) {
        this.x = x;
        this.y = y;
        this.HP = HP;
        this.MAX_HP = HP;
        this.image = image.copy(image.getConfig(), false);
        this.appleImage = appleImage;
        this.alive = true;
        this.vx = 10;
        this.vy = 0;
        this.oneSizeX = oneSizeX;
        this.oneSizeY = oneSizeY;
        this.bossFrame = 0;
        // fractionList stays null until death; draw only reads it once alive is false.
        appleList = new ArrayList<Apple>();
    }

    @Override
    public void move(IwannaKun player) {
        // Moves every apple and drops any whose x or y leaves the range -10000 to 10000; removal
        // goes through the iterator so the list can shrink during the loop.
        if (appleList != null) {
            Iterator<Apple> iterator = appleList.iterator();
            while (iterator.hasNext()) {
                Apple apple = iterator.next();
                apple.move(player);
                if (apple.getX() < -10000 || apple.getX() > 10000 || apple.getY() < -10000 || apple.getY() > 10000) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public boolean attack(IwannaKun player) {
        boolean attacked = false;
        try {
            // This check must come before any use of image, since damage sets image to null on
            // death.
            if (!alive) {
                return false;
            }
            // With bossFrame advanced once per draw, this fires on frames 0, 10, 20 and so on, and
            // again right after the wrap from 100001 to 0.
            if (bossFrame % 10 == 0) {
                // xran and yran shift the shared spawn point by 0 to 9 from the image centre; pran
                // adds 0 to 9 to the last setMoveParam argument of every apple in this volley.
                Random rand = new Random();
                int xran = rand.nextInt(10);
                int yran = rand.nextInt(10);
                int pran = rand.nextInt(10);

        			        /*旋转*/
                Apple apple = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                // All twelve apples start from the same point with the same first five arguments
                // and differ only in the last, (bossFrame + k*30) % 360 + pran for k from 0 to 11.
                // For example, bossFrame 370 with pran 4 gives 14, 44, 74 and so on up to 344.
                apple.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, bossFrame % 360 + pran);
                appleList.add(apple);
                Apple apple2 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple2.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 30) % 360 + pran);
                appleList.add(apple2);
                Apple apple3 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple3.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 60) % 360 + pran);
                appleList.add(apple3);
                Apple apple4 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple4.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 90) % 360 + pran);
                appleList.add(apple4);
                Apple apple5 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple5.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 120) % 360 + pran);
                appleList.add(apple5);
                Apple apple6 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple6.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 150) % 360 + pran);
                appleList.add(apple6);
                Apple apple7 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple7.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 180) % 360 + pran);
                appleList.add(apple7);
                Apple apple8 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple8.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 210) % 360 + pran);
                appleList.add(apple8);
                Apple apple9 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple9.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 240) % 360 + pran);
                appleList.add(apple9);
                Apple apple10 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple10.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 270) % 360 + pran);
                appleList.add(apple10);
                Apple apple11 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple11.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 300) % 360 + pran);
                appleList.add(apple11);
                Apple apple12 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple12.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 330) % 360 + pran);
                appleList.add(apple12);



                // attacked is true whenever this block spawned a ring, whether or not the low-HP
                // block below adds one.
                attacked = true;
            }
            /*血少发强）*/
            if (HP < (MAX_HP / divide) && bossFrame % 10 == 0) {
                // Below a fifth of MAX_HP, a second ring with fresh random offsets is built in the
                // same frame, so 24 apples are added. With MAX_HP 100 the limit is 20, so this
                // starts at HP 19; with MAX_HP 4, integer division gives 0 and this block never
                // runs.
                Random rand = new Random();
                int xran = rand.nextInt(10);
                int yran = rand.nextInt(10);
                int pran = rand.nextInt(10);

        			        /*旋转*/
                Apple apple = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, bossFrame % 360 + pran);
                appleList.add(apple);
                Apple apple2 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple2.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 30) % 360 + pran);
                appleList.add(apple2);
                Apple apple3 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple3.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 60) % 360 + pran);
                appleList.add(apple3);
                Apple apple4 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple4.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 90) % 360 + pran);
                appleList.add(apple4);
                Apple apple5 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple5.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 120) % 360 + pran);
                appleList.add(apple5);
                Apple apple6 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple6.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 150) % 360 + pran);
                appleList.add(apple6);
                Apple apple7 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple7.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 180) % 360 + pran);
                appleList.add(apple7);
                Apple apple8 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple8.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 210) % 360 + pran);
                appleList.add(apple8);
                Apple apple9 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple9.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 240) % 360 + pran);
                appleList.add(apple9);
                Apple apple10 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple10.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 270) % 360 + pran);
                appleList.add(apple10);
                Apple apple11 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple11.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 300) % 360 + pran);
                appleList.add(apple11);
                Apple apple12 = new Apple(x + image.getWidth() / 2 + xran, y + image.getHeight() / 2 + yran, appleImage, oneSizeX, oneSizeY);
                apple12.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, appleImage.getWidth() / 2, (bossFrame + 330) % 360 + pran);
                appleList.add(apple12);
                attacked = true;
            }
        } catch (Exception e) {
            // Any exception while spawning is printed and reported as no attack; apples added
            // before the exception stay in the list.
            e.printStackTrace();
            return false;
        }
        return attacked;

    }

    @Override
    public Canvas draw(Canvas canvas) {
        if (appleList != null) {
            Iterator<Apple> iterator = appleList.iterator();
            while (iterator.hasNext()) {
                Apple apple = iterator.next();
                // Each apple is drawn before the bounds check, so one that has left the canvas
                // plus a 100-pixel margin is still painted this frame and then removed.
                apple.draw(canvas);
                if (apple.getX() < -100 || apple.getY() < -100 || apple.getX() >= canvas.getWidth() + 100 || apple.getY() >= canvas.getHeight() + 100) {
                    iterator.remove();
                }
            }
        }
        // alive picks the body or the fragments made by damage; image is null after death, so the
        // body branch must not run then.
        if (alive) {
            canvas = CanvasUtility.drawBitmap(canvas, image, x, y, oneSizeX, oneSizeY);
        } else {
            canvas = CanvasUtility.drawHorizonFraction(canvas, fractionList, 5, true, oneSizeX, oneSizeY);
        }
        // bossFrame advances here, once per draw, and is the clock that attack reads.
        bossFrame++;
        if (bossFrame > 100000) {
            bossFrame = 0;
        }

        return canvas;
    }

    @Override
    public boolean hit(IwannaKun player) {
        //打BOSS的苹果
        if (appleList != null) {
            // Apples are checked before the alive test, so they can still hit the player after the
            // boss has shattered.
            for (Apple apple : appleList) {
                if (apple.hit(player)) {
                    return true;
                }
            }
        }
        if (!alive) {
            return false;
        }
        // Only the four corners of the player's box are tested against the body, each cast to int.
        int pointX1 = (int) (player.getX());
        int pointY1 = (int) (player.getY());
        int pointX2 = (int) (player.getX() + player.getWidth());
        int pointY2 = (int) (player.getY());
        int pointX3 = (int) (player.getX());
        int pointY3 = (int) (player.getY() + player.getHeight());
        int pointX4 = (int) (player.getX() + player.getWidth());
        int pointY4 = (int) (player.getY() + player.getHeight());

        boolean flag1 = detailCheck(pointX1, pointY1);
        boolean flag2 = detailCheck(pointX2, pointY2);
        boolean flag3 = detailCheck(pointX3, pointY3);
        boolean flag4 = detailCheck(pointX4, pointY4);
        if (flag1 || flag2 || flag3 || flag4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses strict comparisons, so a point exactly on the image's edge does not count as inside; it
     * reads image, so it is only reached while alive.
     */
    private boolean detailCheck(int px, int py) {
        return px > x && px < (x + image.getWidth()) && py > y && py < (y + image.getHeight());
    }

    /**
     * Gets X.
     *
     * @return the X
     */
    public int getX() {
        return x;
    }

    /**
     * Sets X.
     *
     * @param x the X
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Gets Y.
     *
     * @return the Y
     */
    public int getY() {
        return y;
    }

    /**
     * Sets Y.
     *
     * @param y the Y
     */
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public boolean damage(Bullet[] bullets) {
        // Cleared on every call, so isDameged reports only the latest call.
        dameged = false;
        if (alive) {
            //子弹碰撞
            for (int i = 0; i < bullets.length; i++) {
                if (bullets[i] != null) {
                    //取点检查四边中一点
                    int XP = bullets[i].getX();
                    int YP = bullets[i].getY();
                    if (x < XP && XP < (x + image.getWidth()) && y < YP && YP < (y + image.getHeight())) {
                        //扣血，消除子弹
                        HP--;
                        // The bullet is moved to (-1000, -1000) and given zero speed instead of
                        // being taken out of the array.
                        bullets[i].setX(-1000);
                        bullets[i].setY(-1000);
                        bullets[i].setVx(0);
                        bullets[i].setVy(0);
                        dameged = true;
                    }
                }
            }

            // Death comes below zero, not at zero: a boss built with HP 3 survives three hits and
            // dies on the fourth, when HP reaches -1.
            if (HP < 0) {
                // Fragments are cut from image, so this must run before the recycle below.
                fractionList = CanvasUtility.setFraction(image, x, y, divide);
                if (image != null && !image.isRecycled()) {
                    image.recycle();
                }
                image = null;
                alive = false;
                // Returns true only on the call that kills the boss; later calls take the outer
                // else branch and return false.
                return true;
            } else {
                alive = true;
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean isDameged() {
        return dameged;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }
}

/*
 * Runs a timed boss that slides right, never fires, never touches the player, and shatters four
 * seconds after it is built. Its clock starts in the constructor, and the shattering happens
 * inside damage, which ignores the bullets, so the boss only breaks on the first damage call after
 * four seconds have passed.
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
import java.util.List;

public class BossApple implements Boss {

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

    private int bossFrame;

    /**
     * The Dameged.
     */
    private boolean dameged;

    private final int divide = 5;

    private long time;
    /**
     * Keeps an immutable copy of the bitmap, which damage recycles when time runs out; time
     * records the start of the four-second lifetime.
     */
    public BossApple(int x, int y, int HP, Bitmap image, Bitmap appleImage, short oneSizeX, short oneSizeY) {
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
        appleList = new ArrayList<Apple>();
        time = System.currentTimeMillis();
    }

    @Override
    public void move(IwannaKun player) {
        // Moves right by oneSizeX / 5 per call with integer division: oneSizeX 10 gives 2 per
        // call, and any oneSizeX below 5 gives no motion.
        x += oneSizeX/5;
    }

    @Override
    public boolean attack(IwannaKun player) {
        // Never fires, so nothing is ever added to appleList.
        return false;

    }

    @Override
    public Canvas draw(Canvas canvas) {
        if (alive) {
            // image is null once alive is false, so the fragment branch must be the one taken
            // after expiry.
            canvas = CanvasUtility.drawBitmap(canvas, image, x, y, oneSizeX, oneSizeY);
        } else {
            canvas = CanvasUtility.drawHorizonFraction(canvas, fractionList, 5, true, oneSizeX, oneSizeY);
        }
        bossFrame++;
        if (bossFrame > 100000) {
            bossFrame = 0;
        }

        return canvas;
    }

    @Override
    public boolean hit(IwannaKun player) {
        // Never reports contact, so touching this boss cannot hurt the player.
        return false;
    }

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
        dameged = false;
        if (alive) {

            //4秒后BOSS消失
            if((System.currentTimeMillis() - time ) >4000){
                // Fragments are cut from image, so they must be made before it is recycled.
                fractionList = CanvasUtility.setFraction(image, x, y, divide);
                if (image != null && !image.isRecycled()) {
                    image.recycle();
                }
                image = null;
                alive = false;
                // true is returned only on the expiring call; later calls see alive as false and
                // return false, and dameged stays false throughout.
                return true;
            }else{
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

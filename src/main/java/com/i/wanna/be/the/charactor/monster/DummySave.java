/*
 * Stands still as a shootable target: move, attack and hit do nothing, so it never threatens the
 * player. Each damage call takes one HP per bullet inside its bitmap. Once HP drops below zero,
 * the bitmap is cut into fragments and recycled, and draw switches from painting the bitmap to
 * painting those fragments.
 */
package com.i.wanna.be.the.charactor.monster;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.HittableBlock;

import java.util.ArrayList;
import java.util.List;

public class DummySave implements Boss {
    /**
     * Position and HP are stored as short, so the constructor's int arguments are cast, and a
     * value above 32767 wraps to a negative number.
     */
    private short x;
    private short y;
    private short HP;
    private boolean dameged;
    private boolean alive;
    private int frame;
    private Bitmap image;
    List<HittableBlock> hittableBlockList;
    List<Fraction> fractionList;
    private boolean move;//移動できるか否か
    /**
     * With one division, the death effect cuts the bitmap into a single piece.
     */
    private final int divide = 1;//一欠片の分割数
    private short oneSizeX;
    private short oneSizeY;

    public DummySave(int x, int y, int HP, Bitmap image, short oneSizeX, short oneSizeY) {
        this.x = (short) x;
        this.y = (short) y;
        this.HP = (short) HP;
        // A private copy is taken because damage recycles this bitmap on death, which leaves the
        // caller's bitmap usable.
        this.image = image.copy(image.getConfig(), false);
        this.alive = true;
        frame = 0;
        move = false;
        hittableBlockList = new ArrayList<>();
        this.oneSizeX = oneSizeX;
        this.oneSizeY = oneSizeY;
    }

    @Override
    public void move(IwannaKun iwannaKun) {

    }

    @Override
    public boolean attack(IwannaKun iwannaKun) {
        return false;
    }

    @Override
    public Canvas draw(Canvas canvas) {
        try {

            if (alive) {
                canvas = CanvasUtility.drawBitmap(canvas, image, x, y, oneSizeX, oneSizeY);
            } else {
                // After death image is null, so only the fragments built in damage are drawn. Any
                // exception from drawing is swallowed and the canvas is returned unchanged.
                canvas = CanvasUtility.drawCrashFraction(canvas, fractionList, divide, oneSizeX, oneSizeY);
            }
        } catch (Exception e) {
        }
        return canvas;
    }

    @Override
    public boolean hit(IwannaKun iwannaKun) {
        return false;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = (short) x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = (short) y;
    }

    @Override
    public boolean damage(Bullet[] mybullets) {
        try {
            dameged = false;
            if (!alive) {
                return false;
            }
            // A bullet counts only when its point lies strictly inside the bitmap. Each hit costs
            // one HP and parks the bullet at (-1000, -1000) with zero speed, so later checks find
            // it outside the target.
            for (int t = 0; t < mybullets.length; t++) {
                if (mybullets[t] == null) {
                    continue;
                }
                int bulletX = mybullets[t].getX();
                int bulletY = mybullets[t].getY();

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
            // Death comes on the hit that takes HP below zero, so HP 3 needs four hits. Fragments
            // are made before recycle because setFraction is handed the bitmap, and recycling it
            // first would leave nothing to cut.
            if (HP < 0) {
                fractionList = CanvasUtility.setFraction(image, x, y, divide);
                if (image != null && !image.isRecycled()) {
                    image.recycle();
                }
                image = null;
                alive = false;
                return true;
            }
            alive = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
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

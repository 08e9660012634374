/*
 * Kinoko follows the same trigger-then-move pattern as Apple, but it stores position and velocity
 * as short integers. It has no start delay, no aiming at the player and no off-area rule in hit.
 * Its velocity is truncated to whole pixels once per angle or speed change, and move() adds it
 * each frame after the player's centre enters the trigger rectangle. Collision tests four inset
 * points of the player's box against a circle around the image centre.
 */
package com.i.wanna.be.the.mapelements.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.HittableSplite;

/**
 * キノコ
 */

public class Kinoko implements HittableSplite {

    /**
     * Both setX and the constructor cast to short, so coordinates beyond the short range wrap.
     */
    private short x;//x座標

    private short y;//y座標

    private short vx;//x方向の速度

    private short vy;//y方向の速度

    private boolean move;//動くかどうか

    private int speed = 10;//スピード

    private short sx1;//x方向の開始座標

    private short sx2;//x方向の終着座標

    private short sy1;//y方向の開始座標

    private short sy2;//y方向の終着座標

    private double phi;//角度

    private short oneSizeX;//描画サイズ(モーダル)

    private short oneSizeY;//描画サイズ(横モーダル)

    Bitmap image;

    public Kinoko(int x,int y,Bitmap image,short oneSizeX,short oneSizeY){
        this.x=(short)x;
        this.y=(short)y;
        this.move=false;

        this.image=image;
        this.oneSizeX=oneSizeX;
        this.oneSizeY=oneSizeY;
    }

    /**
     * Unlike Apple's version, speed and phi are ints here. phi is widened to double when stored.
     */
    public void setMoveParam(int sx1, int sy1, int sx2, int sy2, int speed, int phi) {
        this.sx1 = (short)sx1;
        this.sy1 = (short)sy1;
        this.sx2 = (short)sx2;
        this.sy2 = (short)sy2;
        this.speed = speed;
        move = false;
        this.phi = phi;
        setVx();
        setVy();
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setX(int x) {
        this.x = (short)x;
    }

    @Override
    public void setY(int y) {
        this.y = (short)y;
    }

    public void setMove(int x, int y) {

        // Bounds are inclusive. Unlike Apple, there is no time condition.
        if (sx1 <= x && sx2 >= x && sy1 <= y && sy2 >= y) {
            move = true;
        }

    }

    public void setVx() {
        // Truncating toward zero drops fractions. For example, speed 10 and phi 30 give vx=8 (from
        // 8.66) and vy=5, and speed 1 with phi 45 gives vx=vy=0, so the sprite would not move.
        vx = (short)((int)(speed*Math.cos(Math.toRadians(phi))));
    }

    public void setVy() {
        vy = (short)((int)(speed*Math.sin(Math.toRadians(phi))));
    }

    @Override
    public void move(IwannaKun player) {
        if (!move) setMove((int) player.getX() + player.getWidth() / 2, (int) player.getY() + player.getHeight() / 2);
        if (move) {
            // Compound assignment on short narrows the sum implicitly, so overflow wraps instead
            // of failing.
            x += vx;
            y += vy;
        }
    }

    public int getSpeed() {
        return speed;
    }

    public void setAPPLE_SPEED(int speed) {
        this.speed = speed;
        setVx();
        setVy();
    }

    public int getSx1() {
        return sx1;
    }

    public void setSx1(int sx1) {
        this.sx1 = (short)sx1;
    }

    public int getSy1() {
        return sy1;
    }

    public void setSy1(int sy1) {
        this.sy1 = (short)sy1;
    }

    public int getSx2() {
        return sx2;
    }

    public void setSx2(int sx2) {
        this.sx2 = (short)sx2;
    }

    public int getSy2() {
        return sy2;
    }

    public void setSy2(int sy2) {
        this.sy2 = (short)sy2;
    }

    public double getPhi() {
        return phi;
    }

    public void setPhi(double phi) {
        this.phi = phi;
        setVx();
        setVy();
    }

    public boolean isMove() {
        return move;
    }

    @Override
    public Canvas draw(Canvas canvas) {
        return CanvasUtility.drawBitmap(canvas,image,(int)x,(int)y,oneSizeX, oneSizeY);
    }


    /**
     * There is no exception handling here, so a null image makes hit throw. The radius is
     * (width+height)/5 of the bitmap, as in Apple.
     */
    private boolean detailHit(int px,int py){
        boolean result=false;

        int cx=x+image.getWidth()/2;
        int cy=y+image.getHeight()/2;

        //当たり判定の範囲
        int r=(image.getWidth()+image.getHeight())/5;
        long calced=(cx-px)*(cx-px)+(cy-py)*(cy-py);
        if((r*r)>calced){
            result=true;
        }

        return result;
    }


    @Override
    public boolean hit(IwannaKun player) {
        boolean result=false;

        //プレイヤーの4つの角の座標
        float px1=player.getX()+player.getWidth()/3.0F;
        float px2=player.getX()+player.getWidth()-player.getWidth()/3.0F-1.0F;
        float py1=player.getY()+player.getHeight()/5.0F;
        float py2=player.getY()+player.getHeight()-player.getHeight()/10.0F-1.0F;

        //4つの角のどれか一つでも当たっていれば判定にtrueを代入
        if(detailHit((int)px1,(int)py1)||detailHit((int)px1,(int)py2)
                ||detailHit((int)px2,(int)py1)||detailHit((int)px2,(int)py2)) {
            result = true;
        }

        return result;
    }

}

/*
 * Apple is a sprite that stays still until the player's centre enters an inclusive trigger
 * rectangle and a delay since its creation has passed. From then on move() adds a constant
 * velocity each frame. The velocity comes from speed and an angle in degrees, or from setSpeed,
 * which aims it at the player. Collision compares four points inset from the player's box against
 * a circle around the image centre. It is always false once the apple's corner leaves the 26-by-16
 * cell area built from oneSizeX and oneSizeY.
 */
package com.i.wanna.be.the.mapelements.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.HittableSplite;

/**
 * Apple
 */

public class Apple implements HittableSplite {

    private float x;//x座標

    private float y;//y座標

    private float vx;//x方向の速度

    private float vy;//y方向の速度

    private boolean move;//動くかどうか

    private float speed = 10;//スピード

    private short sx1;//x方向の開始座標

    private short sx2;//x方向の終着座標

    private short sy1;//y方向の開始座標

    private short sy2;//y方向の終着座標

    private double phi;//角度

    private short oneSizeX;//描画サイズ(モーダル)

    private short oneSizeY;//描画サイズ(横モーダル)

    /**
     * startTime is a delay in milliseconds measured from createdTime. The default of 0 means the
     * trigger works immediately.
     */
    private long createdTime;
    private long startTime;

    Bitmap image;

    public Apple(int x,int y,Bitmap image,short oneSizeX,short oneSizeY){
        this.x=x;
        this.y=y;
        this.move=false;

        this.image=image;
        this.oneSizeX=oneSizeX;
        this.oneSizeY=oneSizeY;

        createdTime = System.currentTimeMillis();
        startTime = 0;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    /**
     * move is reset to false and the velocity is recomputed. For example, speed 10 and phi 0 give
     * vx=10, vy=0.
     */
    public void setMoveParam(int sx1, int sy1, int sx2, int sy2, float speed, double phi) {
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
        return (int)x;
    }

    @Override
    public int getY() {
        return (int)y;
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    public void setMove(int x, int y) {

        // Every bound is inclusive. Before any setter runs, all four bounds are 0, so the
        // rectangle is the single point (0,0).
        if (sx1 <= x && sx2 >= x && sy1 <= y && sy2 >= y&&System.currentTimeMillis()-createdTime>=startTime) {
            move = true;
        }

    }

    public void setVx() {
        // phi is in degrees. With speed 10 and phi 90, vx is cos(90°)*10, which is about 0 but not
        // exactly 0 in floating point.
        vx = (float)(speed*Math.cos(Math.toRadians(phi)));
    }

    public void setVy() {
        vy = (float)(speed*Math.sin(Math.toRadians(phi)));
    }

    public void setVx(float vx) {
        this.vx = vx;
    }

    public void setVy(float vy) {
        this.vy = vy;
    }

    public float getVx() {
        return vx;
    }

    public float getVy() {
        return vy;
    }

    /**
     * Builds the unit vector from the apple's corner to the player's corner and scales it by
     * speed. For example, apple (0,0), player (30,40) and speed 10 give s=50, vx=6 and vy=8. The
     * local vx and vy hide the fields, so the this.-qualified lines are the ones that store the
     * result.
     */
    public void setSpeed(IwannaKun player, float speed, boolean move) {
        this.speed = speed;

        //プレイヤーのx座標
        double px = player.getX();
        //プレイヤーのy座標
        double py = player.getY();

        double vx = px - this.x;
        double vy = py - this.y;

        double s = Math.sqrt(vx*vx+vy*vy);
        double cos = vx/s;
        double sin = vy/s;
        this.vx = (float)(speed*cos);
        this.vy = (float)(speed*sin);
        this.move = move;

        // When movement starts here, the trigger rectangle is widened to the whole 26-by-16 cell
        // area.
        if (move) {
            sx1 = 0;
            sy1 = 0;
            sx2 = (short)(oneSizeX * 26);
            sy2 = (short)(oneSizeY * 16);
        }
    }

    @Override
    public void move(IwannaKun player) {
        // The trigger is tested only while the apple is still, and it uses the player's centre.
        // Nothing in this method clears move again.
        if (!move) setMove((int) player.getX() + player.getWidth() / 2, (int) player.getY() + player.getHeight() / 2);
        if (move) {
            x += vx;
            y += vy;
        }
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Replaces any velocity aimed by setSpeed with one derived from phi.
     */
    public void setAPPLE_SPEED(int speed) {
        this.speed = speed;
        setVx();
        setVy();
    }

    public int getSx1() {
        return sx1;
    }

    /**
     * Unlike setMoveParam, the single-bound setters do not reset move or touch the velocity.
     */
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
     * The circle's centre is the image's own pixel centre, not oneSizeX or oneSizeY. Its radius is
     * (width+height)/5, so a 32x32 image gives r=12 and a hit needs squared distance below 144.
     * Any exception, such as a null image, prints its trace and yields false.
     */
    private boolean detailHit(int px,int py){
        boolean result=false;

        try{
            int cx=(int)(x+image.getWidth()/2);
            int cy=(int)(y+image.getHeight()/2);

            //当たり判定の範囲
            int r=(image.getWidth()+image.getHeight())/5;
            long calced=(cx-px)*(cx-px)+(cy-py)*(cy-py);
            if((r*r)>calced){
                result=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }


    @Override
    public boolean hit(IwannaKun player) {
        boolean result=false;

        //画面外なら無条件で判定falseを返す
        if(x<0||x>oneSizeX*26||y<0||y>oneSizeY*16){
            return false;
        }

        try{

            //プレイヤーの4つの角の座標
            float px1=player.getX()+player.getWidth()/4.0F;
            float px2=player.getX()+player.getWidth()-player.getWidth()/4.0F-1.0F;
            float py1=player.getY()+player.getHeight()/5.0F;
            float py2=player.getY()+player.getHeight()-player.getHeight()/10.0F-1.0F;

            //4つの角のどれか一つでも当たっていれば判定にtrueを代入
            if(detailHit((int)px1,(int)py1)||detailHit((int)px1,(int)py2)
                    ||detailHit((int)px2,(int)py1)||detailHit((int)px2,(int)py2)) {
                result = true;
            }

        }catch (Exception e){
            result=false;
        }

        return result;
    }

}

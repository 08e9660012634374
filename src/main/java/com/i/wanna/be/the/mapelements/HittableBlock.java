/*
 * A hazard block with a float position that stays still until the player's centre enters a trigger
 * rectangle, then moves by a fixed velocity every frame with no stop. Velocity comes from
 * setMoveParam, as a speed and angle, or from setSpeed, aimed at the player. hit() reports contact
 * with a shrunk player box, but returns false when the block is switched off or outside the 26 by
 * 16 tile playfield.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;

public class HittableBlock implements HittableSplite {
  private float x; // x座標 middle block
  private float y; // y座標 middle block
  private int sx1; // x座標設定（始、左）
  private int sx2; // x座標設定（終、右）
  private int sy1; // y座標設定（始、上）
  private int sy2; // y座標設定（終、下）
  private int speed; // 速度
  private int phi; // 移動角度 右が0度
  private float vx;
  private float vy;
  private boolean move; // 移動実行する　true:移動 / false:停止
  private boolean hittable; // 判定を持つ
  Bitmap      image;
  private short oneSizeX;
  private short oneSizeY;

  public HittableBlock(int x, int y, Bitmap image, short oneSizeX, short oneSizeY) {
    this.x = x;
    this.y = y;
    this.image = image;
    this.move = false;
    this.hittable = true;
    this.oneSizeX = oneSizeX;
    this.oneSizeY = oneSizeY;
  }

  /**
   * phi is in degrees with 0 pointing right; canvas y grows downward, so 90 moves down. Components
   * are truncated to whole pixels: speed 10 with phi 45 gives vx = vy = 7.
   */
  public void setMoveParam(int x1, int y1, int x2, int y2, int speed, int phi) {
    this.sx1 = x1;
    this.sy1 = y1;
    this.sx2 = x2;
    this.sy2 = y2;
    this.speed = speed;
    this.phi = phi;
    this.setVx();
    this.setVy();
  }

  public void setHittable(boolean hittable) {
    this.hittable = hittable;
  }

  @Override
  public int getX() {
    return (int) x;
  }

  @Override
  public int getY() {
    return (int) y;
  }

  @Override
  public void setX(int x) {
    this.x = x;
  }

  @Override
  public void setY(int y) {
    this.y = y;
  }

  public int getVx() {
    return (int)vx;
  }

  public void setVx() {
    double rad = Math.toRadians(phi);
    this.vx = (int)(Math.cos(rad) * speed);
  }

  public int getVy() {
    return (int)vy;
  }

  public void setVy() {
    double rad = Math.toRadians(phi);
    this.vy = (int)(Math.sin(rad) * speed);
  }

  public int getSx1() {
    return sx1;
  }

  public void setSx1(int sx1) {
    this.sx1 = sx1;
  }

  public int getSy1() {
    return sy1;
  }

  public void setSy1(int sy1) {
    this.sy1 = sy1;
  }

  public int getSx2() {
    return sx2;
  }

  public void setSx2(int sx2) {
    this.sx2 = sx2;
  }

  public int getSy2() {
    return sy2;
  }

  public void setSy2(int sy2) {
    this.sy2 = sy2;
  }

  public boolean isMove() {
    return move;
  }

  public void setMove(int x, int y) {
    if ( sx1 <= x && sx2 >= x && sy1 <= y && sy2 >= y) {
      this.move = true;
    }
  }

  @Override
  public Canvas draw(Canvas canvas) {
    canvas = CanvasUtility.drawBitmap(canvas, image, (int) x, (int) y, oneSizeX, oneSizeY);
    return canvas;
  }

  /**
   * Strict comparisons on all sides, so a point on the block's edge is not a hit.
   */
  public boolean hitdetail(int x, int y) {
    return this.x < x && this.x + image.getWidth() > x && this.y < y && this.y + image.getHeight() > y;
  }

  /**
   * Aims from the block's top-left at the player's top-left and keeps fractional velocity: speed
   * 6, dx 30 and dy 40 give l 50, vx 3.6 and vy 4.8. With way true the trigger becomes the whole
   * playfield, so motion starts on the next move(). With way false the old trigger stays, so
   * move() can still start it.
   */
  public void setSpeed(IwannaKun iwannaKun, int speed, boolean way) {
    this.speed = speed;

    // dx, dy にそれぞれ単位あたりの速度を取得
    double px = iwannaKun.getX();
    double py = iwannaKun.getY();

    double dx = px - this.x;
    // 自機が右にある場合：正  左：負
    double dy = py - this.y;
    // 自機が下にある場合：正　上：負
    // 移動方向のベクトルを求める。dx,dy の三平方
    // 移動方向
    double l = Math.sqrt(dx * dx + dy * dy);
    // 自機のx,y方向成分
    double ux = dx / l;
    double uy = dy / l;

    //それぞれに速度を掛ける
    this.vx = (float)(speed * ux);
    this.vy = (float)(speed * uy);
    this.move = way;
    if (move) {
      this.sx1 = 0;
      this.sy1 = 0;
      this.sx2 = (short) (26 * oneSizeX);
      this.sy2 = (short) (16 * oneSizeY);
    }
  }

  @Override
  public boolean hit(IwannaKun iwannaKun) {
    if (!hittable) {
      return false;
    }
    if (x < 0 || x > oneSizeX * 26 || y < 0 || y > oneSizeY * 16) {
      return false;
    }
    float px1, px2, py1, py2;
    // The tested box is inset by a quarter of the width on each side, a fifth of the height at the
    // top and a tenth at the bottom. For example, width 20 and height 30 at (100, 200) give x
    // 105-114 and y 206-226.
    px1 = iwannaKun.getX() + iwannaKun.getWidth() / 4.0F;
    px2 = iwannaKun.getX() + iwannaKun.getWidth() - iwannaKun.getWidth() / 4.0F - 1.0F;
    py1 = iwannaKun.getY() + iwannaKun.getHeight() / 5.0F;
    py2 = iwannaKun.getY() + iwannaKun.getHeight() - iwannaKun.getHeight() / 10.0F - 1.0F;

    if (hitdetail((int) px1,(int) py1) || hitdetail((int) px1, (int) py2) ||
        hitdetail((int) px2, (int) py1) || hitdetail((int) px2, (int) py2)) {
      return true;
    }
    return false;
  }

  @Override
  public void move(IwannaKun iwannaKun) {
    // The trigger is tested with the player's centre, and movement begins in the same call that
    // first finds it inside.
    if (!move) {
      setMove((int) iwannaKun.getX() + iwannaKun.getWidth() / 2, (int) iwannaKun.getY() + iwannaKun.getHeight() / 2);
    }
    if (move) {
      x = x + vx;
      y = y + vy;
    }
  }
}

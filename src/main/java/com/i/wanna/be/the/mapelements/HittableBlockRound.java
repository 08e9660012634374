/*
 * Hazard block like HittableBlock but with integer position and velocity, and no player-aimed
 * velocity. It waits until the player's centre enters the trigger rectangle set by setMoveParam,
 * then advances by vx, vy every frame. hit() returns false when the block is switched off or
 * outside the 26 by 16 tile playfield; otherwise it tests four corners of a shrunk player box.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;

public class HittableBlockRound implements HittableSplite {
  private int x; // x座標 middle block
  private int y; // y座標 middle block
  private int sx1; // x座標設定（始、左）
  private int sx2; // x座標設定（終、右）
  private int sy1; // y座標設定（始、上）
  private int sy2; // y座標設定（終、下）
  private int speed; // 速度
  private int phi; // 移動角度　右が０度
  private int vx;
  private int vy;
  private boolean move; // 移動する: true / 移動しない: false
  private boolean hittable; // 判定を持つ
  Bitmap image;
  private short oneSizeX;
  private short oneSizeY;

  public HittableBlockRound(int x, int y, Bitmap image, short oneSizeX, short oneSizeY) {
    this.x = x;
    this.y = y;
    this.image = image;
    this.move = false;
    this.hittable = true;
    this.oneSizeX = oneSizeX;
    this.oneSizeY = oneSizeY;
  }

  /**
   * Components are truncated to int once: speed 5 with phi 30 gives vx 4 (from 4.33) and vy 2
   * (from 2.5).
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
    return x;
  }

  @Override
  public int getY() {
    return y;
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
    return vx;
  }

  public void setVx() {
    double rad = Math.toRadians(phi);
    this.vx = (int)(Math.cos(rad) * speed);
  }

  public int getVy() {
    return vy;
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

  /**
   * Edges are inclusive, and once move is true nothing here resets it.
   */
  public void setMove(int x, int y) {
    if ( sx1 <= x && sx2 >= x && sy1 <= y && sy2 >= y) {
      this.move = true;
    }
  }

  @Override
  public Canvas draw(Canvas canvas) {
    canvas = CanvasUtility.drawBitmap(canvas, image, x, y, oneSizeX, oneSizeY);
    return canvas;
  }

  /**
   * Strict on all sides, so a point touching the edge is not a hit.
   */
  public boolean hitdetail(int x, int y) {
    return this.x < x && this.x + image.getWidth() > x && this.y < y && this.y + image.getHeight() > y;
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
    // Corners are inset by a quarter of the width per side, a fifth of the height at the top and a
    // tenth at the bottom, then truncated to int.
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
    // The trigger is tested on the player's centre, and movement starts in the same call.
    if (!move) {
      setMove((int) iwannaKun.getX() + iwannaKun.getWidth() / 2, (int) iwannaKun.getY() + iwannaKun.getHeight() / 2);
    }

    if (move) {
      x = x + vx;
      y = y + vy;
    }
  }
}

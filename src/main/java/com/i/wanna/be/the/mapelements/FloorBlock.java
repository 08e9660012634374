/*
 * A platform that oscillates along one axis between two bounds and carries or blocks the player.
 * Each frame, move() records the previous position and then steps. movePlayer() tests the player
 * against that previous position, so it should run after move() in the same frame. setOnBlock()
 * halts the block and makes its current image area a trigger rectangle, and setMove() resumes
 * motion once a given point enters it.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;

public class FloorBlock implements Splite {
  private int x; // x座標 middle block
  private int y; // y座標 middle block
  private int sx1; // x座標設定（始、左）
  private int sx2; // x座標設定（終、右）
  private int sy1; // y座標設定（始、上）
  private int sy2; // y座標設定（終、下）
  /**
   * Travel bounds on the moving axis; the constructor stores them ordered so p1 <= p2.
   */
  private int p1;
  private int p2;
  private boolean dir; // 移動方向 true:縦 / false:横
  private int speed; // 速度（マイナスで逆方向でも可）
  private boolean move; // 移動実行 true:移動 / false:停止
  /**
   * Position before the latest move(), read by movePlayer's vertical test.
   */
  private int prevX;
  private int prevY;
  private Bitmap image;
  private short oneSizeX;
  private short oneSizeY;

  public FloorBlock(int x, int y, int p1, int p2, boolean dir, int speed, Bitmap image, short oneSizeX, short oneSizeY) {
    this.x = x;
    this.y = y;
    this.p1 = Math.min(p1, p2);
    this.p2 = Math.max(p1, p2);
    this.dir = dir;
    this.speed = speed;
    this.move = true;
    this.image = image;
    this.oneSizeX = oneSizeX;
    this.oneSizeY = oneSizeY;
  }

  public void setOnBlock() { // 上に乗ったときの上限と下限を設定
    this.sx1 = x;
    this.sy1 = y;
    this.sx2 = x + image.getWidth();
    this.sy2 = y + image.getHeight();
    this.move = false;
  }

  public void setMove(int x, int y) { // 上に乗ったらtrue
    if (this.sx1 <= x && this.sx2 >= x && this.sy1 <= y && this.sy2 >= y) {
      this.move = true;
    }
  }

  public boolean getInBlock(int px, int py) { // 自機と判定するための関数
    // x is half-open but y includes both the top and bottom rows, so a point exactly at y + height
    // still counts.
    return px >= x && px < x + image.getWidth() &&
          py >= y && py <= y + image.getHeight();
  }

  public boolean getPrevInBlock(int px, int py) { // 自機と判定するための関数
    return px >= prevX && px < prevX + image.getWidth() &&
          py >= prevY && py <= prevY + image.getHeight();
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
  public void move(IwannaKun iwannaKun) {
    this.prevX = this.x;
    this.prevY = this.y;
    if (move) {
      if (dir) {
        y += speed;
        // The block can overshoot a bound by up to one step before turning. For example, p2 200,
        // speed 8 and y 196 move to 204, speed becomes -8, and the next frame gives 196.
        if (y > p2) {
          speed = - Math.abs(speed);
        }
        if (y < p1) {
          speed = Math.abs(speed);
        }
      } else {
        x += speed;
        if (x > p2) {
          speed = - Math.abs(speed);
        }
        if (x < p1) {
          speed = Math.abs(speed);
        }
      }
    }
  }

  public IwannaKun standing(IwannaKun iwannaKun) {
    iwannaKun.setJumpable1(true);
    iwannaKun.setJumpable2(true);
    iwannaKun.setPlusJump(0);
    iwannaKun.setVY(0);
    return iwannaKun;
  }

  /**
   * ブロックと自機が上下で衝突したときの動作
   */
  public IwannaKun movePlayer(IwannaKun iwannaKun, float yvel, boolean rev) {
    // Tests the player's two bottom corners against the previous box; a hit puts the feet on the
    // previous top.
    if (getPrevInBlock((int) iwannaKun.getX(), (int) iwannaKun.getY() + iwannaKun.getHeight())
        || getPrevInBlock((int) iwannaKun.getX() + iwannaKun.getWidth(), (int) iwannaKun.getY() + iwannaKun.getHeight())) {
      // ↓と衝突している
      iwannaKun.setY(this.getPrevY() - iwannaKun.getHeight());
      // With rev set the sides swap: contact below flags hitupper and zeroes the velocity, while
      // contact above carries the player.
      if (rev) {
        // 挟まれ判定
        yvel = 0;
        iwannaKun.setHitupper(true);
      } else { // そのまま乗っかって運ばれる
        iwannaKun = standing(iwannaKun);
        iwannaKun.setHitupper(false);
        if (this.isDir()) {
          iwannaKun.setY(iwannaKun.getY() + this.getSpeed());
        } else {
          iwannaKun.setX(iwannaKun.getX() + this.getSpeed());
        }
      }
    } else if (getPrevInBlock((int) iwannaKun.getX(), (int) iwannaKun.getY())
        || getPrevInBlock((int) iwannaKun.getX() + iwannaKun.getWidth(), (int) iwannaKun.getY())) {
      // ↑と衝突している
      iwannaKun.setY(this.getY() + image.getHeight());
      // The player was placed under the block's current bottom edge, not its previous one.
      if (rev) { // そのまま乗っかって運ばれる
        if (this.isDir()) {
          iwannaKun.setY(iwannaKun.getY() + this.getSpeed());
        } else {
          iwannaKun.setX(iwannaKun.getX() + this.getSpeed());
        }
        iwannaKun = standing(iwannaKun);
        iwannaKun.setHitupper(false);
      } else {
        // 挟まれ判定
        yvel = 0;
        iwannaKun.setHitupper(true);
      }
    } else { // 衝突してない
      iwannaKun.setHitupper(false);
    }
    // Every branch reaches this line, so the player's VY ends as yvel, overriding the 0 written by
    // standing.
    iwannaKun.setVY(yvel);
    return iwannaKun;
  }

  /**
   * Uses the player's inclusive box. If a left corner is inside the block, the player is pushed to
   * the block's right edge; otherwise, if a right corner is inside, to its left edge. For example,
   * block x 100 with width 32 moves a player whose left edge is at 120 to x 132.
   */
  public IwannaKun movePlayerX(IwannaKun iwannaKun) {
    int px1 = (int) iwannaKun.getX();
    int px2 = (int) iwannaKun.getX() + iwannaKun.getWidth() - 1;
    int py1 = (int) iwannaKun.getY();
    int py2 = (int) iwannaKun.getY() + iwannaKun.getHeight() - 1;
    if (getInBlock(px1, py1) || getInBlock(px1, py2)) { // 接触（左）
      iwannaKun.setX(getX() + image.getWidth());
    } else if (getInBlock(px2, py1) || getInBlock(px2, py2)) { // 接触（右）
      iwannaKun.setX(getX() - iwannaKun.getWidth());
    }
    return iwannaKun;
  }

  @Override
  public void setX(int x) {
    this.x = x;
  }

  @Override
  public void setY(int y) {
    this.y = y;
  }

  public boolean isDir() {
    return dir;
  }

  public void setDir(boolean dir) {
    this.dir = dir;
  }

  public int getSpeed() {
    return speed;
  }

  public void setSpeed(int speed) {
    this.speed = speed;
  }

  public int getSx1() {
    return sx1;
  }

  public void setSx1(int sx1) {
    this.sx1 = sx1;
  }

  public int getSx2() {
    return sx2;
  }

  public void setSx2(int sx2) {
    this.sx2 = sx2;
  }

  public int getSy1() {
    return sy1;
  }

  public void setSy1(int sy1) {
    this.sy1 = sy1;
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

  public int getPrevX() {
    return prevX;
  }

  public void setPrevX(int prevX) {
    this.prevX = prevX;
  }

  public int getPrevY() {
    return prevY;
  }

  public void setPrevY(int prevY) {
    this.prevY = prevY;
  }

  @Override
  public Canvas draw(Canvas canvas) {
    /** ブロック描写 */
    canvas = CanvasUtility.drawBitmap(canvas, image, x, y, oneSizeX, oneSizeY);
    return canvas;
  }
}

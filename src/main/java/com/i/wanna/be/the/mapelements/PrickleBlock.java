/*
 * A triangular spike that kills on contact and can be armed to travel in a straight line.
 * setMoveParam sets a trigger rectangle and turns speed and angle into integer velocities. move
 * arms the block once the player's center enters that rectangle, and from then on adds the
 * velocity on each call. hit tests inset player corners against the triangle chosen by dir, which
 * also picks the image to draw.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.constants.ConstHit;

public class PrickleBlock implements HittableSplite {

	private short x;
	private short y;
	private byte dir;

	private short sx1;
	private short sy1;
	private short sx2;
	private short sy2;

	private short vx;
	private short vy;
	private int speed;
	private int phi;
	private boolean move;

	Bitmap image[];

	// 画像サイズ
	private short oneSizeX;
	private short oneSizeY;

	public PrickleBlock(int dir, int x, int y, Bitmap[] image, short oneSizeX, short oneSizeY) {
		this.x = (short) x;
		this.y = (short) y;
		this.move = false;
		this.dir = (byte) dir;
		this.image = image;
		// Until setMoveParam runs, the trigger area is the single point (-5000,-5000).
		this.sx1 = -5000;
		this.sy1 = -5000;
		this.sx2 = -5000;
		this.sy2 = -5000;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
	}

	@Override
	public int getX() {
		return this.x;
	}

	@Override
	public int getY() {
		return this.y;
	}

	@Override
	public void setX(int x) {
		this.x = (short) x;
	}

	@Override
	public void setY(int y) {
		this.y = (short) y;
	}

	public int getDir() {
		return this.dir;
	}

	public void setDir(int dir) {
		this.dir = (byte) dir;
	}

	public int getVx() {
		return this.vx;
	}

	/**
	 * The angle is in degrees, and the short cast truncates toward zero: speed 10 at phi 90 gives
	 * vx 0, and at phi 45 gives 7.
	 */
	public void setVx() {
		this.vx = (short) (Math.cos(Math.toRadians(this.phi)) * this.speed);
	}

	public void setVx(short vx) {
		this.vx = vx;
	}

	public int getVy() {
		return this.vy;
	}

	public void setVy() {
		this.vy = (short) (Math.sin(Math.toRadians(this.phi)) * this.speed);
	}

	public void setVy(short vy) {
		this.vy = vy;
	}

	public int getSx1() {
		return sx1;
	}

	public void setSx1(int sx1) {
		this.sx1 = (short) sx1;
	}

	public int getSy1() {
		return sy1;
	}

	public void setSy1(int sy1) {
		this.sy1 = (short) sy1;
	}

	public int getSx2() {
		return sx2;
	}

	public void setSx2(int sx2) {
		this.sx2 = (short) sx2;
	}

	public int getSy2() {
		return sy2;
	}

	public void setSy2(int sy2) {
		this.sy2 = (short) sy2;
	}

	public boolean isMove() {
		return move;
	}

	public void setMove(int x, int y) {
		// The test is inclusive on all four edges. Once move is true, nothing here clears it; only
		// setMoveParam does.
		if (this.sx1 <= x && this.sx2 >= x && this.sy1 <= y && this.sy2 >= y) {
			this.move = true;
		}
	}

	@Override
	public Canvas draw(Canvas canvas) {
		return CanvasUtility.drawBitmap(canvas, image[getDir()], x, y, this.oneSizeX, this.oneSizeY);
	}

	public boolean hitdetail(int x, int y) {
		boolean hit = false;
		int px = this.x;
		int py = this.y;
		// Each case builds the triangle for one facing on Android's y-down canvas. Dir 0 has its
		// base on the bottom edge and its tip at top center, 1 has its base on the left and its
		// tip at right middle, 2 has its base on top and its tip at bottom center, and 3 has its
		// base on the right and its tip at left middle. Any other dir leaves hit false.
		switch (getDir()) {
		case 0:
			int x0 = px;
			int y0 = py + image[getDir()].getHeight();
			int x1 = px + image[getDir()].getWidth();
			int y1 = py + image[getDir()].getHeight();
			int x2 = px + image[getDir()].getWidth() / 2;
			int y2 = py;
			hit = ConstHit.triangle(x, y, x0, y0, x1, y1, x2, y2);
			break;
		case 1:
			x0 = px;
			y0 = py;
			x1 = px;
			y1 = py + image[getDir()].getHeight();
			x2 = px + image[getDir()].getWidth();
			y2 = py + image[getDir()].getHeight() / 2;
			hit = ConstHit.triangle(x, y, x0, y0, x1, y1, x2, y2);
			break;
		case 2:
			x0 = px;
			y0 = py;
			x1 = px + image[getDir()].getWidth();
			y1 = py;
			x2 = px + image[getDir()].getWidth() / 2;
			y2 = py + image[getDir()].getHeight();
			hit = ConstHit.triangle(x, y, x0, y0, x1, y1, x2, y2);
			break;
		case 3:
			x0 = px + image[getDir()].getWidth();
			y0 = py;
			x1 = px + image[getDir()].getWidth();
			y1 = py + image[getDir()].getHeight();
			x2 = px;
			y2 = py + image[getDir()].getHeight() / 2;
			hit = ConstHit.triangle(x, y, x0, y0, x1, y1, x2, y2);
			break;
		}

		return hit;
	}

	@Override
	public boolean hit(IwannaKun player) {
		boolean result = true;
		// A block outside 0 to 26 tiles across or 0 to 16 tiles down never hits.
		if (this.x >= 0 && this.x <= this.oneSizeX * 26 && this.y >= 0 && this.y <= this.oneSizeY * 16) {
			// The tested box is the player shrunk by a quarter of its width on each side, a fifth
			// of its height at the top and a tenth at the bottom. Example: a 20x30 player at
			// (100,200) tests x 105 and 114, and y 206 and 226.
			float px1 = player.getX() + player.getWidth() / 4.0F;
			float px2 = player.getX() + player.getWidth() - player.getWidth() / 4.0F - 1;
			float py1 = player.getY() + player.getHeight() / 5.0F;
			float py2 = player.getY() + player.getHeight() - player.getHeight() / 10.0F - 1;

			if (!(hitdetail((int) px1, (int) py1)) && !(hitdetail((int) px1, (int) py2))
					&& !(hitdetail((int) px2, (int) py1)) && !(hitdetail((int) px2, (int) py2))) {
				result = false;
			}
		} else
			result = false;
		return result;
	}

	@Override
	public void move(IwannaKun player) {
		if (!this.move) {
			setMove((int) player.getX() + player.getWidth() / 2, (int) player.getY() + player.getHeight() / 2);
		}
		if (move) {
			// The compound assignment narrows the result back to short without a cast.
			this.x += vx;
			this.y += vy;
		}
	}

	public void setMoveParam(int sx1, int sy1, int sx2, int sy2, int speed, int phi) {
		this.sx1 = (short) sx1;
		this.sy1 = (short) sy1;
		this.sx2 = (short) sx2;
		this.sy2 = (short) sy2;
		this.speed = speed;
		this.move = false;
		this.phi = phi;
		setVx();
		setVy();

	}
}

package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.constants.CanvasUtility;

/**
 * The player's shot. MapCanvas moves and draws it; a boss that takes it parks it off the field.
 */
public class Bullet {
	private int x;
	private int y;
	private int vx;
	private int vy;
	private Bitmap image;

	// 画像サイズ
	private short oneSizeX;
	private short oneSizeY;

	public Bullet(int x, int y, int vx, int vy, Bitmap image, short oneSizeX, short oneSizeY) {
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.image = image;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
	}

	public void move() {
		this.x += vx;
		this.y += vy;
	}

	/**
	 * True while the bullet's point lies on the 26 x 16 cell field.
	 */
	public boolean isInField() {
		return x >= 0 && x < oneSizeX * 26 && y >= 0 && y < oneSizeY * 16;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setVx(int vx) {
		this.vx = vx;
	}

	public void setVy(int vy) {
		this.vy = vy;
	}

	public Canvas draw(Canvas canvas) {
		// x and y mark the bullet's centre.
		return CanvasUtility.drawBitmap(canvas, image, x - image.getWidth() / 2, y - image.getHeight() / 2, oneSizeX, oneSizeY);
	}
}

/*
 * A one-use pickup that is consumed on contact, is hidden once used, and comes back after a
 * cool-down. getInBlock both tests a point against the oneSizeX by oneSizeY box and marks the
 * element used. setUseable() re-enables it once more than three seconds have passed. plusJump
 * holds a value that readers fetch with getPlusJump.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;

public class JumpElement implements HittableSplite {
	int x;
	int y;
	short oneSizeX;
	short oneSizeY;
	boolean useable;
	Bitmap image;

	long usedTime;
	private float plusJump;

	/**
	 * コンストラクタ
	 *
	 * @param x
	 * @param y
	 * @param oneSizeX
	 * @param oneSizeY
	 * @param image
	 */
	public JumpElement(int x, int y, short oneSizeX, short oneSizeY, Bitmap image) {
		this.x = x;
		this.y = y;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		this.useable = true;
		this.image = image;

		// デフォルト
		this.plusJump = oneSizeY / 5.0F;
	}

	public void setPlusJump(float plusJump) {
		this.plusJump = plusJump;
	}

	/**
	 * This has a side effect. The first overlap uses the element up and stamps usedTime, and later
	 * calls return false until setUseable re-enables it.
	 */
	public boolean getInBlock(int px, int py) {
		boolean result = false;
		// x uses a half-open range and y a closed one, the same rule as the block classes'
		// getInBlock.
		if (useable && this.x <= px && this.x + oneSizeX > px && this.y <= py && this.y + oneSizeY >= py) {
			this.useable = false;
			this.usedTime = System.currentTimeMillis();
			result = true;
		}
		return result;
	}

	// 使用から3秒経てば再び使えるようにする
	public void setUseable() {
		// usedTime starts at 0, so before any use the elapsed time is huge and the call only
		// leaves useable true.
		long elapsed = System.currentTimeMillis() - this.usedTime;
		if (elapsed > 3000) {
			useable = true;
		}
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public void setX(int x) {
		this.x = x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public void setY(int y) {
		this.y = y;
	}

	public long getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(long usedTime) {
		this.usedTime = usedTime;
	}

	public int getOneSizeX() {
		return oneSizeX;
	}

	public void setOneSizeX(short oneSizeX) {
		this.oneSizeX = oneSizeX;
	}

	public int getOneSizeY() {
		return oneSizeY;
	}

	public void setOneSizeY(short oneSizeY) {
		this.oneSizeY = oneSizeY;
	}

	public boolean isUseable() {
		return useable;
	}

	public void setUseable(boolean useable) {
		this.useable = useable;
	}

	@Override
	public Canvas draw(Canvas canvas) {
		if (this.useable)
			CanvasUtility.drawBitmap(canvas, image, x, y, oneSizeX, oneSizeY);
		return canvas;

	}

	@Override
	public boolean hit(IwannaKun player) {
		// Unlike getInBlock, this tests only the player's center, and it measures against the
		// image's own size shrunk to its middle 80%: a 50-pixel-wide image at x=100 accepts
		// centers from 105 to 145. It ignores useable.
		int px = (int) player.getX() + player.getWidth() / 2;
		int py = (int) player.getY() + player.getHeight() / 2;
		int x1 = this.x + (int) (image.getWidth() * 0.1);
		int y1 = this.y + (int) (image.getHeight() * 0.1);
		int x2 = this.x + (int) (image.getWidth() * 0.9);
		int y2 = this.y + (int) (image.getHeight() * 0.9);
		return (px >= x1 && px <= x2 && py >= y1 && py <= y2);
	}

	@Override
	public void move(IwannaKun player) {
	}

	public float getPlusJump() {
		return plusJump;
	}

}

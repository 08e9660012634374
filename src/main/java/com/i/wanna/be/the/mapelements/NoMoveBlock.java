/*
 * A fixed solid block. Callers pass the player to movePlayerX and movePlayerY, which push the
 * player out of the image rectangle and, on landing, reset the jump state through standing.
 * Collision uses the image's own width and height, while drawing passes oneSizeX and oneSizeY to
 * CanvasUtility.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;

public class NoMoveBlock implements Splite {
	private short x;
	private short y;
	private short xArray[];
	private short yArray[];
	private Bitmap image;

	// 画像サイズ
	private short oneSizeX;
	private short oneSizeY;

	public NoMoveBlock(short x, short y, Bitmap image, short oneSizeX, short oneSizeY) {
		this.x = x;
		this.y = y;
		this.image = image;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
	}

	public void setPosition(short[] xArray, short[] yArray) {
		this.xArray = xArray;
		this.yArray = yArray;
	}

	public boolean getInBlock(int px, int py) {
		// x is half-open and y is closed: with y=100 and height 32, row 132 is inside, which is
		// why the resolutions below add 1 when placing the player underneath.
		return (this.x <= px && this.x + image.getWidth() > px && this.y <= py && this.y + image.getHeight() >= py);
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
	public void move(IwannaKun player) {
	}

	/**
	 * Marks the player as grounded: both jump flags are turned on, and plusJump and vertical speed
	 * are zeroed.
	 */
	public IwannaKun standing(IwannaKun player) {
		player.setJumpable1(true);
		player.setJumpable2(true);
		player.setPlusJump(0);
		player.setVY(0);
		return player;
	}

	public IwannaKun movePlayerY(IwannaKun player, float vy, boolean rev) {
		int px1 = (int) player.getX();
		int px2 = (int) player.getX() + player.getWidth() - 1;
		int py1 = (int) player.getY();
		int py2 = (int) player.getY() + player.getHeight() - 1;
		// Feet are checked before the head, so a player overlapping both edges is set on top.
		// Example: y=100 and player height 30 give setY(70), with the bottom row at 99.
		if (getInBlock(px1, py2) || getInBlock(px2, py2)) {
			if (rev) {
				// the feet hit the block's top: the player stays above it
				player.setY(this.getY() - player.getHeight());
				vy = 0;
				player.setHitupper(true);
			} else {
				player.setY(this.getY() - player.getHeight());
				player = this.standing(player);
			}
		} else if (getInBlock(px1, py1) || getInBlock(px2, py1)) {
			if (rev) {
				// standing under the block; getInBlock includes the bottom row y+height, so the +1
				// puts the player's top just outside it
				player.setY(this.getY() + this.image.getHeight() + 1);
				player = this.standing(player);
			} else {
				player.setY(this.getY() + this.image.getHeight() + 1);
				vy = 0;
				player.setHitupper(true);
			}
		}
		player.setVY(vy);
		return player;
	}

	public IwannaKun movePlayerX(IwannaKun player) {
		int px1 = (int) player.getX();
		int px2 = (int) player.getX() + player.getWidth() - 1;
		int py1 = (int) player.getY();
		int py2 = (int) player.getY() + player.getHeight() - 1;

		// Left corners are checked first. A left overlap moves the player to x+width, the first
		// column outside the block. A right overlap moves it to x minus the player's width, so its
		// last column is x-1.
		if (getInBlock(px1, py1) || getInBlock(px1, py2)) {
			player.setX(this.getX() + this.image.getWidth());
		} else if (getInBlock(px2, py1) || getInBlock(px2, py2)) {
			player.setX(this.getX() - player.getWidth());
		}
		return player;
	}

	@Override
	public void setX(int x) {
		this.x = (short) x;
	}

	@Override
	public void setY(int y) {
		this.y = (short) y;
	}

	@Override
	public Canvas draw(Canvas canvas) {
		CanvasUtility.drawBitmap(canvas, image, x, y, this.oneSizeX, this.oneSizeY);
		return canvas;
	}

}

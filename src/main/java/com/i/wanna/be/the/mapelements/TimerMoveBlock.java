/*
 * A solid block carrying a frame count, which getTime exposes, that collides and draws like
 * NoMoveBlock. It declares its own position, image and size fields, which hide the parent's, and
 * it overrides every method that reads them, so setX and setY move only these copies. The parent's
 * copies are set by the super constructor and are not read by any method the class keeps.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;

/**
 * A solid block that MapCanvas puts in place only once the stage has run getTime() frames.
 */
public class TimerMoveBlock extends NoMoveBlock {
	private short x;
	private short y;
	private short xArray[];
	private short yArray[];
	private Bitmap image;
	private int createdFrame;

	// 画像サイズ
	private short oneSizeX;
	private short oneSizeY;

	public TimerMoveBlock(short x, short y, Bitmap image, short oneSizeX, short oneSizeY, int frame) {
		super(x, y, image, oneSizeX, oneSizeY);
		this.x = x;
		this.y = y;
		this.image = image;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		this.createdFrame = frame;
	}

	public void setPosition(short[] xArray, short[] yArray) {
		this.xArray = xArray;
		this.yArray = yArray;
	}

	public int getTime() {
		return this.createdFrame;
	}

	public boolean getInBlock(int px, int py) {
		// Half-open in x and closed in y, so row y+height counts as inside.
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
		// Feet are checked first: a player 30 high overlapping a block at y=200 is set to y=170,
		// with its bottom row at 199.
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

		// Left corners take priority. A left overlap pushes the player to x+width, and a right
		// overlap places it so its last column is x-1.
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
		// Drawing is given oneSizeX and oneSizeY, while collision uses the image's own width and
		// height.
		CanvasUtility.drawBitmap(canvas, image, x, y, this.oneSizeX, this.oneSizeY);
		return canvas;
	}

}

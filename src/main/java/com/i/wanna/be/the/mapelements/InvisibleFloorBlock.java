/*
 * Models a floor tile whose visibility flips once when the player touches it, and which blocks the
 * player only if it started hidden. A caller can pass the player to doInvisible, which tests the
 * player's four corners against the touch area, and to movePlayerX and movePlayerY, which push the
 * player out of the image rectangle. draw paints the image only while invisible is false. So a
 * tile that starts hidden is solid but unseen until touched, and a tile that starts shown is drawn
 * but never solid and vanishes on touch.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;

//見えない床
public class InvisibleFloorBlock implements Splite {
	/**
	 * sx1..sy2 is the touch area used by doInvisible. It is separate from the solid area that
	 * getInBlock builds from x, y and the image.
	 */
	private int x;
	private int y;
	private int sx1;
	private int sy1;
	private int sx2;
	private int sy2;
	private Bitmap image;
	private boolean invisible;
	/**
	 * This is the starting state. doInvisible flips invisible only while it still equals this, so
	 * a touch changes it once. After that, only setInvisible changes it.
	 */
	private boolean defaultInvisible;

	// 画像サイズ
	private short oneSizeX;
	private short oneSizeY;

	public InvisibleFloorBlock(int x, int y, boolean invisible, Bitmap image, short oneSizeX, short oneSizeY) {
		this.x = x;
		this.y = y;
		this.invisible = invisible;
		this.defaultInvisible = invisible;
		this.image = image;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		// The touch area starts equal to the image rectangle, and the setSx and setSy setters can
		// reshape it afterwards.
		setOnBlock();
	}

	public void setOnBlock() {
		this.sx1 = x;
		this.sy1 = y;
		this.sx2 = (x + image.getWidth());
		this.sy2 = (y + image.getHeight());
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

	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public boolean isDefaultInvisible() {
		return defaultInvisible;
	}

	@Override
	public void setX(int x) {
	}

	@Override
	public void setY(int y) {
	}

	@Override
	public Canvas draw(Canvas canvas) {
		return (!invisible) ? CanvasUtility.drawBitmap(canvas, image, x, y, this.oneSizeX, this.oneSizeY) : canvas;
	}

	@Override
	public void move(IwannaKun player) {
	}

	// プレイヤーが触れたらisInvisibleの状態を逆転させる
	public boolean doInvisible(IwannaKun player) {
		boolean result = false;
		int px1 = (int) player.getX();
		// Player corners are inclusive pixel coordinates, hence the -1: a 20-wide player at x=100
		// spans columns 100 to 119.
		int px2 = (int) player.getX() + player.getWidth() - 1;
		int py1 = (int) player.getY();
		int py2 = (int) player.getY() + player.getHeight() - 1;
		// Any one corner inside the touch area is enough, and because inRange uses <= on both
		// ends, a corner lying exactly on sx2 or sy2 still counts.
		if (this.invisible == defaultInvisible && (inRange(px1, py1) || inRange(px1, py2) || inRange(px2, py1) || inRange(px2, py2))) {
			this.invisible = !defaultInvisible;
			result = true;
		}
		return result;
	}

	// プレイヤーの位置とこれの範囲が合うか
	private boolean inRange(int px, int py) {

		return this.sx1 <= px && this.sx2 >= px && this.sy1 <= py && this.sy2 >= py;
	}

	// プレイヤーの上下移動処理
	public IwannaKun movePlayerY(IwannaKun player, float vy, boolean rev) {
		// Collision runs only for a tile that started hidden. The current invisible flag plays no
		// part here, so a touched tile that is now visible stays solid.
		if (this.defaultInvisible) {
			int px1 = (int) player.getX();
			int px2 = (int) player.getX() + player.getWidth() - 1;
			int py1 = (int) player.getY();
			int py2 = (int) player.getY() + player.getHeight() - 1;
			// The bottom corners are checked first, so a player overlapping both the top and
			// bottom edges of the block is treated as landing on it. Example: block y=100 and
			// player height 30 give setY(70), which puts the bottom row at 99, just above the
			// block.
			if (getInBlock(px1, py2) || getInBlock(px2, py2)) {
				if (rev) {
					// the feet hit the block's top: the player stays above it
					player.setY(this.getY() - player.getHeight());
					vy = 0;
					player.setHitupper(true);
				} else {
					player.setY(this.getY() - player.getHeight());
					// Without rev this is a landing, so standing re-enables both jumps and clears
					// plusJump.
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
		}
		return player;
	}

	// プレイヤーの左右移動処理
	public IwannaKun movePlayerX(IwannaKun player) {
		if (this.defaultInvisible) {
			int px1 = (int) player.getX();
			int px2 = (int) player.getX() + player.getWidth() - 1;
			int py1 = (int) player.getY();
			int py2 = (int) player.getY() + player.getHeight() - 1;

			// The left corners win when both sides overlap. A left overlap moves the player to
			// x+width, which getInBlock excludes. A right overlap puts the player's last column at
			// x-1.
			if (getInBlock(px1, py1) || getInBlock(px1, py2)) {
				player.setX(this.getX() + this.image.getWidth());
			} else if (getInBlock(px2, py1) || getInBlock(px2, py2)) {
				player.setX(this.getX() - player.getWidth());
			}
		}
		return player;
	}

	public boolean getInBlock(int px, int py) {
		// x is half-open, x <= px < x+width, while y is closed, y <= py <= y+height, so with y=100
		// and height 32 the row 132 still counts as inside.
		return (this.x <= px && this.x + image.getWidth() > px && this.y <= py && this.y + image.getHeight() >= py);
	}

	public IwannaKun standing(IwannaKun player) {
		player.setJumpable1(true);
		player.setJumpable2(true);
		player.setPlusJump(0);
		player.setVY(0);
		return player;
	}

	public void setBitmap(Bitmap bitmap) {
		this.image = bitmap;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

}

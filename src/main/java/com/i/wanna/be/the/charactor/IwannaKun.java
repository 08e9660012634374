/*
 * Holds the player's state: float position and velocity, the previous position, facing, jump
 * flags, size and whether it is alive. The class applies no physics itself, so callers move the
 * player through the getters and setters. The constructor marks both jumps available and the
 * player alive, while the start flags, velocity and state keep their defaults. getLx, getRx, getUy
 * and getDy derive a collision box set inside the sprite bounds.
 */
package com.i.wanna.be.the.charactor;

public class IwannaKun {
	// 座標
	private float x;
	private float y;
	private float vx;
	private float vy;
	private float prex;
	private float prey;

	private boolean onGround;

	// 左右方向
	private boolean dir;

	private boolean up;
	private boolean hitupper;

	// ジャンプ系
	private boolean jumpable1;
	private boolean jumpable2;
	private float plusJump;

	// 1ジャンプ目を既にしているかどうかのstartフラグ
	private boolean start1;
	// ２ジャンプ目を既にしているかどうかのstartフラグ
	private boolean start2;

	private int playerState;

	// 横幅
	private int width;
	// 縦幅
	private int height;

	// プレイヤーの生存状態
	private boolean alive;

	public IwannaKun(int _x, int _y, boolean _dir, int _width, int _height) {
		// _x and _y pass through a short cast, which keeps values in the short range but wraps
		// larger ones, while prex and prey take the uncast ints.
		this.x = (short) _x;
		this.y = (short) _y;
		this.prex = _x;
		this.prey = _y;
		this.setDir(_dir);
		this.setJumpable1(true);
		this.setJumpable2(true);

		this.setWidth(_width);
		this.setHeight(_height);

		this.alive = true;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getPlayerState() {
		return playerState;
	}

	public void setPlayerState(int state) {
		this.playerState = state;
	}

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	public boolean isStart1() {
		return start1;
	}

	public float getVY() {
		return vy;
	}

	public void setStart1(boolean start1) {
		this.start1 = start1;
	}

	public boolean isUp() {
		return up;
	}

	public void setUp(boolean up) {
		this.up = up;
	}

	public float getPrevX() {
		return prex;
	}

	public void setPrevX(float x) {
		this.prex = x;
	}

	public float getPrevY() {
		return prey;
	}

	public void setPrevY(float y) {
		this.prey = y;
	}

	public boolean isJumpable1() {
		return jumpable1;
	}

	public void setJumpable1(boolean jumpable) {
		this.jumpable1 = jumpable;
	}

	public boolean isJumpable2() {
		return jumpable2;
	}

	public void setJumpable2(boolean jumpable) {
		this.jumpable2 = jumpable;
	}

	public boolean isStart2() {
		return start2;
	}

	public void setStart2(boolean start) {
		this.start2 = start;
	}

	public float getPlusJump() {
		return plusJump;
	}

	public void setPlusJump(float plusJump) {
		this.plusJump = plusJump;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVY(float vy) {
		this.vy = vy;
	}

	public void setVX(float vx) {
		this.vx = vx;
	}

	public float getVX() {
		return vx;
	}

	public boolean isHitupper() {
		return hitupper;
	}

	public void setHitupper(boolean hitupper) {
		this.hitupper = hitupper;
	}

	/**
	 * The left edge of the box is a quarter of the width in from x; for width 32 it is x+8.
	 */
	public float getLx() {
		return this.getX() + this.getWidth() / 4.0f;
	}

	/**
	 * A third of the width is kept off the right side and 1 is subtracted for the last included
	 * pixel: width 32 gives x+32-10.67-1, about x+20.33.
	 */
	public float getRx() {
		return this.getX() + this.getWidth() - this.getWidth() / 3.0f - 1;
	}

	public float getUy() {
		return this.getY() + this.getHeight() / 4.0f;
	}

	/**
	 * The bottom edge is the sprite's last pixel row; height 32 gives y+31.
	 */
	public float getDy() {
		return this.getY() + this.getHeight() - 1;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public boolean isAlive() {
		return this.alive;
	}
}

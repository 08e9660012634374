/*
 * Runs a boss that stays idle for four seconds after construction, then bobs vertically, fires
 * apple volleys, takes bullet hits and bursts into fragments when its HP runs out. Only draw flips
 * the move flag once the delay has passed, and until then move, attack, hit and damage all return
 * early, so draw must be called for the fight to start. Draw also advances bossFrame, which move
 * reads to pause motion and attack reads to time volleys. Apples live in appleList: the attack
 * methods add them, move steps and prunes them, draw paints and prunes them, and hit tests them
 * against the player.
 */
package com.i.wanna.be.the.charactor.monster;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.map.Apple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Kakun implements Boss {

	private int x;
	private int y;
	private int HP;
	/**
	 * Keeps the starting HP; attack compares HP with half of it to pick the second volley, and
	 * drawHP gets it as the full bar value.
	 */
	private int MAX_HP;
	private int vx;
	/**
	 * Vertical step per move call; only its sign changes, flipped at the limits in move.
	 */
	private int vy;

	private boolean alive;
	/**
	 * True only when a bullet hit in the most recent damage call that got past the move check.
	 */
	private boolean dameged;
	private Bitmap image;
	private Bitmap[] appleImage;
	private short oneSizeX;
	private short oneSizeY;

	/**
	 * Frame counter advanced only in draw; move and attack read it modulo 100, and allRangeAttack
	 * uses it as the base angle of a ring.
	 */
	private int bossFrame;

	/**
	 * Shared apple list; entries leave it when move or draw finds them far off screen.
	 */
	List<Apple> appleList;

	/**
	 * Stays null until damage kills the boss, then holds the fragments that draw paints instead of
	 * the boss.
	 */
	List<Fraction> fractionList;
	/**
	 * Passed to both setFraction and drawCrashFraction, so the fragments are built and drawn with
	 * the same value.
	 */
	private final int divide = 5;

	/**
	 * False until draw sees that more than 4000 ms have passed since construction; every per-frame
	 * method checks it first.
	 */
	private boolean move;

	private long time;

	/**
	 * When true, rings carry 12 apples instead of 24, and lineUpperAttack fires only its row from
	 * below.
	 */
	private boolean yutori;

	public Kakun(int x, int y, int HP, Bitmap image, Bitmap[] appleImage,
			short oneSizeX, short oneSizeY,boolean yutori) {

		this.x = x;
		this.y = y;
		this.HP = HP;
		MAX_HP = HP;
		// The boss works on its own copy of the bitmap because damage later recycles it, which
		// leaves the caller's bitmap untouched.
		this.image = image.copy(image.getConfig(), false);
		this.appleImage = appleImage;

		alive = true;
		this.vx = 0;
		// The step is one fifth of the horizontal tile size, e.g. oneSizeX 40 gives 8 pixels per
		// step.
		this.vy = oneSizeX / 5;

		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;

		bossFrame = 0;

		appleList = new ArrayList<Apple>();

		move = false;

		time = System.currentTimeMillis();

		this.yutori = yutori;

	}

	@Override
	public void move(IwannaKun player) {
		// Before the start delay nothing moves, not even apples already in the list.
		if (move == false) {
			return;
		}

		// apple移動
		if (appleList != null) {
			for (Iterator<Apple> it = appleList.iterator(); it.hasNext();) {
				Apple apple = it.next();
				apple.move(player);
				// Apples are dropped once they are more than 100 pixels past the top or left, or
				// beyond 28 tiles wide or 20 tiles tall, so the list does not grow without bound.
				if (apple.getX() < -100 || apple.getX() > oneSizeX * 28
						|| apple.getY() < -100 || apple.getY() > oneSizeY * 20) {
					it.remove();
				}
			}
		}

		// The boss holds still for the first 20 frames of every 100-frame cycle, which covers
		// frame 0 of the cycle, when attack fires a volley.
		if (bossFrame % 100 >= 20) {
			y += vy;
		}
		// Bounces between one tile from the top and the point where the image bottom reaches tile
		// row 11; abs is used so a boss already past a limit keeps heading back instead of
		// flipping again on each call.
		if (y < oneSizeY) {
			vy = Math.abs(vy);
		} else if (alive && y > oneSizeY * 11 - image.getHeight()) {
			vy = -1 * Math.abs(vy);
		}

	}

	@Override
	public boolean attack(IwannaKun player) {
		try {
			if (move == false) {
				return false;
			} else if (alive == false) {
				return false;
			}
			// Integer division sets the phase split: with MAX_HP 51 the half is 25, so HP 26 still
			// fires lineAttack and HP 25 switches to lineUpperAttack.
			if (HP > MAX_HP / 2) {
				// Fires whenever bossFrame is a multiple of 100, so the volley rate depends on
				// draw advancing the counter between calls; both phases also fire a ring.
				if (bossFrame % 100 == 0) {
					allRangeAttack();
					lineAttack();
					return true;
				}
			} else {
				if (bossFrame % 100 == 0) {
					allRangeAttack();
					lineUpperAttack();
					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void lineUpperAttack() {
		// The width is divided as an int before widening to float, so widths 30 and 34 both give
		// speed 6.0.
		float speed = appleImage[0].getWidth() / 5;
		// Places 26 columns one tile apart: even columns start at tile row 18 with angle 270, odd
		// columns at row -2 with angle 90.
		for (int i = 0; i < 26; i++) {
			if (i % 2 == 0) {
				Apple apple = new Apple(oneSizeX * i, oneSizeY * 18,
						appleImage[3], oneSizeX, oneSizeY);
				apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
						270);
				appleList.add(apple);
			} else {
				// With yutori the odd columns are skipped, leaving 13 apples instead of 26.
				if (!yutori ) {
					Apple apple = new Apple(oneSizeX * i, oneSizeY * -2,
							appleImage[3], oneSizeX, oneSizeY);
					apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
							90);
					appleList.add(apple);
				}

			}
		}

	}

	/**
	 * Fires six apples from two tiles left of the screen at angle 0, in rows 2, 4 and 6 tiles
	 * above and below the boss's middle, with no apple on the middle row. For example y 100, image
	 * height 80, apple height 20 and oneSizeY 16 give a base of 130 and rows at 34, 66, 98, 162,
	 * 194 and 226.
	 */
	public void lineAttack() {
		float speed = appleImage[0].getWidth() / 5;
		Apple apple = new Apple(oneSizeX * -2, y + image.getHeight() / 2
				- appleImage[0].getHeight() / 2 - oneSizeY * 6, appleImage[3],
				oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 0);
		appleList.add(apple);

		Apple apple1 = new Apple(oneSizeX * -2, y + image.getHeight() / 2
				- appleImage[0].getHeight() / 2 - oneSizeY * 4, appleImage[3],
				oneSizeX, oneSizeY);
		apple1.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 0);
		appleList.add(apple1);

		Apple apple2 = new Apple(oneSizeX * -2, y + image.getHeight() / 2
				- appleImage[0].getHeight() / 2 - oneSizeY * 2, appleImage[3],
				oneSizeX, oneSizeY);
		apple2.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 0);
		appleList.add(apple2);

		Apple apple3 = new Apple(oneSizeX * -2, y + image.getHeight() / 2
				- appleImage[0].getHeight() / 2 + oneSizeY * 2, appleImage[3],
				oneSizeX, oneSizeY);
		apple3.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 0);
		appleList.add(apple3);

		Apple apple4 = new Apple(oneSizeX * -2, y + image.getHeight() / 2
				- appleImage[0].getHeight() / 2 + oneSizeY * 4, appleImage[3],
				oneSizeX, oneSizeY);
		apple4.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 0);
		appleList.add(apple4);

		Apple apple5 = new Apple(oneSizeX * -2, y + image.getHeight() / 2
				- appleImage[0].getHeight() / 2 + oneSizeY * 6, appleImage[3],
				oneSizeX, oneSizeY);
		apple5.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 0);
		appleList.add(apple5);
	}

	/**
	 * Spawns a ring of apples, all centred on the boss, with angles spaced evenly around a base
	 * angle of bossFrame % 360. Because attack calls this only when bossFrame is a multiple of
	 * 100, the base turns by 100 degrees per volley: frame 100 gives 100 and frame 400 gives 40.
	 */
	public void allRangeAttack() {

		float speed = appleImage[0].getWidth() / 5;
		// Yutori ring: 12 apples 30 degrees apart, using sprites 0,0,1,1,1,1,2,2,2,4,4,4; sprite 3
		// is left to the line attacks. For example base 100 gives 100, 130, … 70, since 430 % 360
		// is 70.
		if (yutori) {
			Apple apple = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[0], oneSizeX,
					oneSizeY);
			apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					bossFrame % 360);
			appleList.add(apple);

			Apple apple1 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[0], oneSizeX,
					oneSizeY);
			apple1.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 30) % 360);
			appleList.add(apple1);

			Apple apple2 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple2.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 60) % 360);
			appleList.add(apple2);

			Apple apple3 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple3.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 90) % 360);
			appleList.add(apple3);

			Apple apple4 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple4.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 120) % 360);
			appleList.add(apple4);

			Apple apple5 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple5.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 150) % 360);
			appleList.add(apple5);

			Apple apple6 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[2], oneSizeX,
					oneSizeY);
			apple6.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 180) % 360);
			appleList.add(apple6);

			Apple apple7 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[2], oneSizeX,
					oneSizeY);
			apple7.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 210) % 360);
			appleList.add(apple7);

			Apple apple8 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[2], oneSizeX,
					oneSizeY);
			apple8.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 240) % 360);
			appleList.add(apple8);

			Apple apple9 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[4], oneSizeX,
					oneSizeY);
			apple9.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 270) % 360);
			appleList.add(apple9);

			Apple apple10 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[4], oneSizeX,
					oneSizeY);
			apple10.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 300) % 360);
			appleList.add(apple10);

			Apple apple11 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[4], oneSizeX,
					oneSizeY);
			apple11.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 330) % 360);
			appleList.add(apple11);
		} else {
			Apple apple = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[0], oneSizeX,
					oneSizeY);
			apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					bossFrame % 360);
			appleList.add(apple);

			Apple apple1 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[0], oneSizeX,
					oneSizeY);
			apple1.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 15) % 360);
			appleList.add(apple1);

			Apple apple2 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple2.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 30) % 360);
			appleList.add(apple2);

			Apple apple3 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple3.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 45) % 360);
			appleList.add(apple3);

			Apple apple4 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple4.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 60) % 360);
			appleList.add(apple4);

			Apple apple5 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple5.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 75) % 360);
			appleList.add(apple5);

			Apple apple6 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[2], oneSizeX,
					oneSizeY);
			apple6.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 90) % 360);
			appleList.add(apple6);

			Apple apple7 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[2], oneSizeX,
					oneSizeY);
			apple7.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 105) % 360);
			appleList.add(apple7);

			Apple apple8 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[2], oneSizeX,
					oneSizeY);
			apple8.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 120) % 360);
			appleList.add(apple8);

			Apple apple9 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[4], oneSizeX,
					oneSizeY);
			apple9.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 135) % 360);
			appleList.add(apple9);

			Apple apple10 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[4], oneSizeX,
					oneSizeY);
			apple10.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 150) % 360);
			appleList.add(apple10);

			Apple apple11 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[4], oneSizeX,
					oneSizeY);
			apple11.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 165) % 360);
			appleList.add(apple11);

			Apple apple12 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[0], oneSizeX,
					oneSizeY);
			apple12.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 180) % 360);
			appleList.add(apple12);

			Apple apple13 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[0], oneSizeX,
					oneSizeY);
			apple13.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 195) % 360);
			appleList.add(apple13);

			Apple apple14 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[0], oneSizeX,
					oneSizeY);
			apple14.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 210) % 360);
			appleList.add(apple14);

			Apple apple15 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple15.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 225) % 360);
			appleList.add(apple15);

			Apple apple16 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple16.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 240) % 360);
			appleList.add(apple16);

			Apple apple17 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[1], oneSizeX,
					oneSizeY);
			apple17.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 255) % 360);
			appleList.add(apple17);

			Apple apple18 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[2], oneSizeX,
					oneSizeY);
			apple18.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 270) % 360);
			appleList.add(apple18);

			Apple apple19 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[2], oneSizeX,
					oneSizeY);
			apple19.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 285) % 360);
			appleList.add(apple19);

			Apple apple20 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[2], oneSizeX,
					oneSizeY);
			apple20.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 300) % 360);
			appleList.add(apple20);

			Apple apple21 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[4], oneSizeX,
					oneSizeY);
			apple21.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 315) % 360);
			appleList.add(apple21);

			Apple apple22 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[4], oneSizeX,
					oneSizeY);
			apple22.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 330) % 360);
			appleList.add(apple22);

			Apple apple23 = new Apple(x + image.getWidth() / 2
					- appleImage[0].getWidth() / 2, y + image.getHeight() / 2
					- appleImage[0].getHeight() / 2, appleImage[4], oneSizeX,
					oneSizeY);
			apple23.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed,
					(bossFrame + 345) % 360);
			appleList.add(apple23);
		}
	}

	@Override
	public Canvas draw(Canvas canvas) {
		// The start delay is measured from the time field, so the first draw called more than four
		// seconds after construction turns everything on.
		if ((System.currentTimeMillis() - time) > 4000) {
			move = true;
		}
		if (move) {
			// While alive the boss, its HP bar and its apples are drawn; after death only the
			// fragments are drawn and any remaining apples are no longer painted.
			if (alive) {
				canvas = CanvasUtility.drawBitmap(canvas, image, x, y,
						oneSizeX, oneSizeY);
				canvas = CanvasUtility.drawHP(canvas, HP, MAX_HP,
						oneSizeY, oneSizeX, oneSizeY);

				if (appleList != null) {
					for (Iterator<Apple> it = appleList.iterator(); it
							.hasNext();) {
						Apple apple = it.next();
						apple.draw(canvas);
						// A second pruning pass based on the canvas size: an apple is removed
						// after it is drawn once it is 100 pixels or more past any edge.
						if (apple.getX() < -100 || apple.getY() < -100
								|| apple.getX() >= canvas.getWidth() + 100
								|| apple.getY() >= canvas.getHeight() + 100) {

							it.remove();
						}
					}
				}

			} else {
				canvas = CanvasUtility.drawCrashFraction(canvas,
						fractionList, divide, oneSizeX, oneSizeY);
			}
			// The counter advances only after the start delay, dead or alive, and returns to 0
			// once it passes 100000; that value is a multiple of 100, so the volley rhythm
			// continues across the reset.
			bossFrame++;
			if (bossFrame > 100000) {
				bossFrame = 0;
			}
		}
		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		try {
			// Before the start delay and after death nothing can touch the player.
			if (move == false) {
				return false;
			}else if(alive == false){
				return false;
			}

			if (appleList != null) {
				// Apples are tested first, and the first one that reports a hit ends the check.
				for (Apple apple : appleList) {
					if (apple.hit(player)) {
						return true;
					}
				}
			}

			// Only the player's four corners are tested against the boss rectangle, so contact
			// counts only when at least one corner lies inside the image.
			int check1x = (int) player.getX();
			int check1y = (int) player.getY();
			int check2x = (int) (player.getX() + player.getWidth());
			int check2y = (int) player.getY();
			int check3x = (int) player.getX();
			int check3y = (int) (player.getY() + player.getHeight());
			int check4x = (int) (player.getX() + player.getWidth());
			int check4y = (int) (player.getY() + player.getHeight());

			if (detailCheck(check1x, check1y)) {
				return true;
			} else if (detailCheck(check2x, check2y)) {
				return true;
			} else if (detailCheck(check3x, check3y)) {
				return true;
			} else {
				return detailCheck(check4x, check4y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tests a point strictly inside the boss image, so a point exactly on an edge does not count;
	 * any exception, such as the one from a null image, counts as a miss.
	 */
	private boolean detailCheck(int px, int py) {
		boolean findFlg = false;
		try {
			if (px > x && px < x + image.getWidth() && py > y
					&& py < y + image.getHeight()) {
				findFlg = true;
				return true;
			}

		} catch (Exception e) {

			return false;
		}
		return findFlg;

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

	@Override
	public boolean damage(Bullet[] bulletArray) {
		if (move == false) {
			return false;
		}
		// The flag is cleared after the move check, so before the start delay it keeps its last
		// value, and after death it reads false.
		dameged = false;
		if (alive == false) {
			return false;
		}

		for (int i = 0; i < bulletArray.length; i++) {
			Bullet bullet = bulletArray[i];
			if (bullet != null) {
				int bx = bullet.getX();
				int by = bullet.getY();
				if (x < bx && bx < (x + image.getWidth()) && y < by
						&& by < (y + image.getHeight())) {
					HP--;

					// A bullet that hits is moved far off screen and stopped, so it cannot damage
					// the boss again on later calls.
					bullet.setX(-1000);
					bullet.setY(-1000);
					bullet.setVx(0);
					bullet.setVy(0);

					dameged = true;
				}
			}
		}
		// Death needs HP below zero, so the boss takes MAX_HP + 1 hits: starting at 3, it survives
		// at 2, 1 and 0 and dies at -1.
		if (HP < 0) {
			// The fragments are built from the image before it is recycled, because a recycled
			// bitmap can no longer be read.
			fractionList = CanvasUtility.setFraction(image, x, y, divide);

			if (image != null && image.isRecycled() == false) {
				image.recycle();
			}
			image = null;

			alive = false;
			return true;
		} else {
			alive = true;
		}
		return false;
	}

	@Override
	public boolean isDameged() {
		// Reports the result of the last damage call, so it is read after damage within the same
		// frame.
		return dameged;
	}

	@Override
	public boolean isAlive() {
		// Becomes false in the killing damage call and stays false, since damage returns before
		// changing alive once the boss is dead.
		return alive;
	}

}

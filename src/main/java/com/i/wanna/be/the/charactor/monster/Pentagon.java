/*
 * Runs a boss made of a body image and five balls; bullets reach only the balls, and the body
 * shatters into 50 fragments once every ball has died. After a 100-frame delay, move() drives the
 * balls and apples, and damage() hands bullets to the balls. attack() lets each ball attack and
 * steers the balls on a 200-frame cycle. In that cycle the balls are paused, then sent off at a
 * new random speed and heading, with one ball chosen at random to be attackable. In the second
 * half of each cycle, volleys of apples also spawn at random spots just above the top edge.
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
import java.util.Random;

public class Pentagon implements Boss {

	private boolean alive;
	private boolean dameged;
	private short HP;
	private short MAX_HP;
	private Bitmap image;
	/**
	 * Set once frame passes 100 and never cleared; until then balls, apples, attacks and damage
	 * are all idle.
	 */
	private boolean move;
	private float x;
	private float y;
	private float vx;
	private float vy;
	private int frame;

	/**
	 * Fragments of the body image, built when the last ball dies.
	 */
	List<Fraction> fractionList;
	private final int divide = 50;
	/** りんご画像 **/
	Bitmap[] appleImage;
	/** ボール画像 **/
	Bitmap ballImage;
	/** りんご格納用リスト **/
	List<Apple> appleList;
	/** ボール格納用リスト **/
	List<Ball> ballList;
	/**
	 * Number of live balls, recounted on every draw().
	 */
	private int ballNum;
	private short oneSizeX;
	private short oneSizeY;
	/**
	 * Selects the easier setting, in which balls get 7 HP instead of 12.
	 */
	private boolean yutori;
	/**
	 * Angle offset for streamAttack(), advanced 20 degrees per call.
	 */
	private int stream;

	/**
	 * コンストラクタ キャラクター用
	 * 
	 * @param x
	 * @param y
	 * @param HP
	 * @param image
	 * @param appleImage
	 * @param ballImage
	 * @param oneSizeX
	 * @param oneSizeY
	 */
	public Pentagon(final int x, final int y, final int HP, Bitmap image, Bitmap[] appleImage, Bitmap ballImage, short oneSizeX,
			short oneSizeY, boolean yutori) {
		this.x = (short) x;
		this.y = (short) y;
		this.HP = (short) HP;
		this.MAX_HP = (short) HP;
		// The body image is copied because this object recycles it on death; appleImage and
		// ballImage are shared.
		this.image = image.copy(image.getConfig(), false);
		this.appleList = new ArrayList<Apple>();
		this.alive = true;
		this.vx = 0;
		this.vy = 0;
		this.frame = 0;
		this.move = false;
		this.appleImage = appleImage;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		this.stream = 0;
		int ballHP;

		if (yutori)
			ballHP = 7;
		else
			ballHP = 12;

		this.ballList = new ArrayList<Ball>();

		// Five balls are placed around the body image, each carrying its own apple image, so
		// appleImage needs at least five entries.
		Ball ball = new Ball(x + image.getWidth() / 2 - ballImage.getWidth() / 2, y + oneSizeY, ballHP, ballImage, appleImage[0], oneSizeX,
				oneSizeY, yutori);
		ballList.add(ball);

		Ball ball2 = new Ball(x, y + image.getHeight() / 4 + oneSizeY * 1, ballHP, ballImage, appleImage[1], oneSizeX, oneSizeY, yutori);
		ballList.add(ball2);

		Ball ball3 = new Ball(x + image.getWidth() - ballImage.getWidth() - oneSizeX / 3, y + image.getHeight() / 4 + oneSizeY * 1, ballHP,
				ballImage, appleImage[2], oneSizeX, oneSizeY, yutori);
		ballList.add(ball3);

		Ball ball4 = new Ball(x + image.getWidth() / 5, y + image.getHeight() - ballImage.getHeight(), ballHP, ballImage, appleImage[3], oneSizeX,
				oneSizeY, yutori);
		ballList.add(ball4);

		Ball ball5 = new Ball(x + image.getWidth() - image.getWidth() / 5 - (int) (oneSizeX * 1.5), y + image.getHeight() - ballImage.getHeight(),
				ballHP, ballImage, appleImage[4], oneSizeX, oneSizeY, yutori);
		ballList.add(ball5);

		// Balls start at a quarter-unit speed with random headings and one attackable ball.
		setBallMoveParam(oneSizeX / 4);

		ballNum = 5;
		this.yutori = yutori;
	}

	private void setBallMoveParam(int speed) {
		if (ballList == null)
			ballList.size();

		Random rand = new Random();

		// Index of the only ball made attackable by this call.
		int attackBall = rand.nextInt(ballList.size());

		try {
			int count = 0;
			Iterator<Ball> it = ballList.iterator();
			while (it.hasNext()) {
				Ball ball = it.next();
				// Each ball gets its own random heading from 0 to 359.
				int phi = rand.nextInt(360);
				ball.setMoveParam(speed, phi);

				if (count == attackBall)
					ball.setAttackable(true);
				else
					ball.setAttackable(false);

				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 移動量セッタ
	 * 
	 * @param vx
	 * @param vy
	 */
	public void setMoveParam(float vx, float vy) {
		this.vx = vx;
		this.vy = vy;
	}

	@Override
	public void move(IwannaKun player) {
		frame++;

		if (frame > 100000)
			frame = 0;

		// The 100-frame wait before anything starts.
		if (frame > 100)
			move = true;

		if (move) {

			try {
				Iterator<Ball> it = ballList.iterator();
				while (it.hasNext()) {
					Ball ball = it.next();
					if (ball != null)
						ball.move(player);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Iterator<Apple> apit = appleList.iterator();
				while (apit.hasNext()) {
					Apple apple = apit.next();

					apple.move(player);
					// Apples beyond -100 pixels, or past 28 units across or 18 units down, are
					// discarded.
					if (apple.getX() < -100 || apple.getX() > 28 * oneSizeX || apple.getY() < -100 || apple.getY() > 18 * oneSizeY)
						apit.remove();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public boolean attack(IwannaKun player) {

		try {
			if (!alive)
				return false;

			if (move) {

				// ボールの攻撃処理
				Iterator<Ball> it = ballList.iterator();
				while (it.hasNext()) {
					Ball ball = it.next();
					if (ball != null)
						ball.attack(player);
				}

				int originX = (int) (x + image.getWidth() / 2 - oneSizeX);
				int originY = (int) (y + image.getHeight() / 2 + oneSizeY / 2);

				try {

					// Frames 0 to 100 of each 200-frame cycle have balls only, and the rest add
					// apple volleys. In both halves, frames whose remainder by 100 is 91 to 99
					// call setBallMoveParam(0). That halts the balls but also re-rolls their
					// headings and the attackable ball on every one of those frames.
					if (frame % 200 <= 100) {
						int num = 10;
						int phase = frame % num;

						if (frame % 100 > 90 && frame % 100 <= 99)
							setBallMoveParam(0);

						if (frame % 100 == 0) {
							Random rand = new Random();
							// The new speed is oneSizeX/5 plus a random 0 to oneSizeX/6 - 1; with
							// a 48-pixel unit this gives 9 to 16.
							int ballSpeed = (rand.nextInt(oneSizeX / 6)) + oneSizeX / 5;
							setBallMoveParam(ballSpeed);
						}

						return false;
					} else {

						// Every 15 frames in the second half, five apples spawn at once.
						if (frame % 15 == 0) {
							// ランダムなりんごの落下
							int speed = oneSizeX / 5;

							meteoAttack(speed, appleImage[0]);
						}

						if (frame % 100 > 90 && frame % 100 <= 99)
							setBallMoveParam(0);

						if (frame % 100 == 0) {
							Random rand = new Random();
							int ballSpeed = (rand.nextInt(oneSizeX / 6)) + oneSizeX / 5;
							setBallMoveParam(ballSpeed);
						}

						return false;
					}
				} catch (Exception e) {

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void meteoAttack(int speed, Bitmap image) {

		// Each apple starts one unit above the top at a random x below 25 units, and takes 135 or
		// 45 degrees with equal chance.
		for (int i = 0; i < 5; i++) {
			Random rand = new Random();
			int x = rand.nextInt(oneSizeX * 25);
			int dir = rand.nextInt(2);

			Apple apple = new Apple(x, oneSizeY * -1, image, oneSizeX, oneSizeY);
			if (dir == 0)
				apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 135.0);
			else
				apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 45.0);

			appleList.add(apple);
		}
	}

	public void streamAttack(int speed, int cx, int cy, Bitmap image) {
		// Four apples leave one point 90 degrees apart, and the offset turns 20 degrees per call.
		// The first call fires at 0, 90, 180 and 270; the next fires at 20, 110, 200 and 290.
		Apple apple1 = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple1.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, stream);
		appleList.add(apple1);

		Apple apple2 = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple2.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, stream + 90);
		appleList.add(apple2);

		Apple apple3 = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple3.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, stream + 180);
		appleList.add(apple3);

		Apple apple4 = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple4.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, stream + 270);
		appleList.add(apple4);

		stream += 20;
	}

	@Override
	public Canvas draw(Canvas canvas) {

		// While alive, draws the body, then the balls, then the apples; after death only the
		// fragments are drawn.
		if (alive) {
			canvas = CanvasUtility.drawBitmap(canvas, image, (int) x, (int) y, oneSizeX, oneSizeY);

			// ballNum is rebuilt here from each ball's isAlive().
			ballNum = 0;
			Iterator<Ball> it = ballList.iterator();
			while (it.hasNext()) {
				Ball ball = it.next();
				if (ball != null)
					ball.draw(canvas);
				if (ball.isAlive())
					ballNum++;
			}

			Iterator<Apple> apit = appleList.iterator();
			while (apit.hasNext()) {
				Apple apple = apit.next();

				apple.draw(canvas);
			}

		} else {
			canvas = CanvasUtility.drawCrashFraction(canvas, fractionList, divide, oneSizeX, oneSizeY);
		}
		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		if (!alive)
			return false;

		try {
			// Balls are tested before apples, and the first contact ends the check.
			Iterator<Ball> it = ballList.iterator();
			while (it.hasNext()) {
				Ball ball = it.next();
				if (ball != null && ball.hit(player))
					return true;
			}

			Iterator<Apple> apit = appleList.iterator();
			while (apit.hasNext()) {
				Apple apple = apit.next();
				if (apple.hit(player))
					return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getX() {
		return (int) x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public int getY() {
		return (int) y;
	}

	public void setY(float y) {
		this.y = y;
	}

	@Override
	public boolean damage(Bullet[] bullets) {
		boolean crushed = false;

		try {

			dameged = false;

			// Bullets are ignored before the delay ends or after death, but dameged is still
			// cleared on each call.
			if (move && alive) {

				boolean allDeath = true;

				Iterator<Ball> it = ballList.iterator();
				while (it.hasNext()) {
					Ball ball = it.next();
					// Each ball applies the whole bullet array itself; the boss only gathers
					// whether any ball was hurt and whether any ball is still alive.
					ball.damage(bullets);

					if (ball != null) {
						if (ball.isDameged())
							dameged = true;

						if (ball.isAlive())
							allDeath = false;
					}

				}

				// Fragments are made before recycling, because a recycled bitmap can no longer be
				// read.
				if (allDeath) {

					fractionList = CanvasUtility.setFraction(image, (int) x, (int) y, divide);

					if (image != null && !image.isRecycled()) {
						image.recycle();
					}
					image = null;
					alive = false;
					crushed = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crushed;
	}

	@Override
	public boolean isDameged() {
		return dameged;
	}

	@Override
	public boolean isAlive() {
		return alive;
	}
}

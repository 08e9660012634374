/*
 * A timed boss fight: the boss stays idle until startTime milliseconds have passed since it was
 * built, then fires apple projectiles into appleList and takes bullet damage until it breaks
 * apart. The game loop calls draw, move, attack, hit and damage on it, and every call does nothing
 * until draw has set the move flag once the delay is over. attack picks a spawner by the attack
 * mode and the bossFrame counter. move and draw advance, render and drop off-screen apples, and
 * hit tests the apples and then the boss body against the player. Every call is also forwarded to
 * each Boss held in bossList.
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

public class DoroidKun implements Boss {
	/**
	 * A private copy of the sprite, made in the constructor. When the boss dies it is recycled and
	 * set to null, and from then on only fractionList is drawn.
	 */
	private Bitmap image;
	/**
	 * The spawners read indexes 0, 1, 3, 4, 5 and 6, so the array must hold at least seven bitmaps
	 * for every attack to work; attack always reads index 0 to centre apples on the boss.
	 */
	private Bitmap[] appleImage;

	private boolean alive;

	/**
	 * Stays null until damage kills the boss; it then holds the pieces built by
	 * CanvasUtility.setFraction, which draw renders in place of the sprite.
	 */
	List<Fraction> fractionList;

	// 横の移動の速度
	private int vx;
	// 縦の移動の速度
	private int vy;

	/**
	 * Top-left corner of the boss in pixels; detailCheck combines it with the image size to form
	 * the body hit box.
	 */
	private int x;
	private int y;

	/**
	 * Loses one point for each bullet that hits. The boss dies only when HP goes below zero, so a
	 * boss built with HP 3 survives three hits and dies on the fourth.
	 */
	private int HP;
	private int MAX_HP;

	/**
	 * Pixel size of one grid unit. Apples are given a 26 by 16 unit area, and move drops them once
	 * they pass 28 by 20 units.
	 */
	private short oneSizeX;
	private short oneSizeY;

	//ボス戦の時間
	private int bossFrame;
	
	//りんごいっぱい
	List<Apple> appleList;
	/**
	 * Holds child bosses; move, attack, draw and hit loop over it so children act in step with
	 * this boss.
	 */
	private List<Boss> bossList;
	
	//動きますか>
	private boolean move;
	
	//開始時間
	private long time;
	
	private boolean yutori;
	
	//波状
	private byte attack;
	
	//待つ時間
	private long startTime;
	
	//ストリーム攻撃すよ
	private int stream;
	
	/**
	 * The default attack mode and the only value the switch in attack handles.
	 */
	private static final byte RANDOM = 0;
	
	/**
	 * Cleared at the start of each damage call that gets past the move check, and set when a
	 * bullet hits, so isDameged reports only the latest call.
	 */
	private boolean dameged;
	
	/**
	 * Used in two ways: as the divisor for apple speed (an apple 40 pixels wide gives speed 8) and
	 * as the piece count for setFraction and drawCrashFraction.
	 */
	private final int divide = 5;
	
	/**
	 * Counts shortRangeAttack calls so that its fan rotates through offsets 0, 10 and 20.
	 */
	private int attackedCount;
	
	/**
	 * コンストラクタ
	 * @param x
	 * @param y
	 * @param HP
	 * @param image
	 * @param appleImage
	 * @param oneSizeX
	 * @param oneSizeY
	 * @param yutori
	 * @param startTime
	 */
	public DoroidKun(int x, int y, int HP, Bitmap image, Bitmap[] appleImage,
			short oneSizeX, short oneSizeY, boolean yutori, long startTime) {
		this.x = x;
		this.y = y;
		this.HP = HP;
		this.MAX_HP = HP;
		// copy(config, false) makes an immutable duplicate, so recycling the bitmap on death
		// touches only this instance and not the caller's bitmap.
		this.image = image.copy(image.getConfig(), false);
		this.appleImage = appleImage;
		this.alive = true;
		this.vx = 10;
		this.vy = 0;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		this.bossFrame = 0;
		this.appleList = new ArrayList<Apple>();
		this.move = false;
		// The start of the waiting period; draw compares the time elapsed since this moment
		// against startTime.
		this.time = System.currentTimeMillis();
		this.yutori = yutori;
		this.attack = RANDOM;
		this.startTime = startTime;
		this.bossList = new ArrayList<Boss>();
		this.stream = 0;
		this.attackedCount = 0;
	}
	
	/**
	 * 攻撃方法セット
	 * @param attack
	 */
	public void setAttack(byte attack){
		// Values other than RANDOM reach no case in attack's switch, so this boss spawns nothing,
		// although child bosses still attack.
		this.attack = attack;
	}

	@Override
	public void move(IwannaKun player) {
		// Before the start delay ends, apples and child bosses do not move.
		if (!move)
			return;
		if (this.appleList != null) {
			// Apples are removed through the iterator itself, which avoids
			// ConcurrentModificationException while the list is walked.
			for (Iterator<Apple> appleIt = appleList.iterator(); appleIt
					.hasNext();) {
				Apple apple = appleIt.next();
				apple.move(player);
				// 画面外に出るものは消します。
				if (apple.getX() < -100
						|| apple.getX() > this.oneSizeX * 28
						|| apple.getY() < -100
						|| apple.getY() > this.oneSizeY * 20) {
					appleIt.remove();
				}
			}
		}
		// A failing child boss is logged and skipped, so the rest of the frame still runs.
		try {
			if(this.bossList != null){
				for(Iterator<Boss> it = this.bossList.iterator();it.hasNext();){
					Boss boss = it.next();
					boss.move(player);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean attack(IwannaKun player) {
		try {
			// Always returns false; its only effect is to add apples to appleList.
			if (!move || !alive || !player.isAlive())
				return false;

			// cx and cy place an apple so that its centre matches the boss centre. Example: boss
			// at x 100 and 200 pixels wide with a 40-pixel apple gives cx = 100 + 100 - 20 = 180.
			int cx = this.x + this.image.getWidth() / 2
					- this.appleImage[0].getWidth() / 2;
			int cy = this.y + this.image.getHeight() / 2
					- this.appleImage[0].getHeight() / 2;

			try {
				if(this.bossList != null){
					for(Iterator<Boss> it = this.bossList.iterator();it.hasNext();){
						Boss boss = it.next();
						boss.attack(player);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (this.attack) {
			case RANDOM:
				int speed = this.appleImage[0].getWidth() / this.divide;
				// Together with the check in playerAttack, apples spawn only on frames 0, 3, 6 and
				// 9 of every 60, which gives four aimed apples per cycle.
				if(this.bossFrame % 3 == 0)
					playerAttack(player, speed, cx, cy);
				break;
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * ランダム攻撃
	 * @param speed
	 * @param cx
	 * @param cy
	 * @param num
	 * @param image
	 */
	public void randAttack(int speed, int cx, int cy, int num, Bitmap image) {
		// ランダムに攻撃します
		for (int i = 0; i < num; i++) {
			// A new Random is built on each pass. The direction is 0 to 359 plus 30, so it lies
			// between 30 and 389.
			int pran = new Random().nextInt(360);
			Apple apple = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
			apple.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
					speed, pran + 30);
			this.appleList.add(apple);
		}

	}
	/**
	 * 流れ攻撃
	 * @param speed
	 * @param cx
	 * @param cy
	 * @param image
	 */
	public void streamAttack(int speed, int cx, int cy, Bitmap image) {
		// Four apples in a cross, 90 apart. stream turns the cross by 20 on each call: 0, 90, 180,
		// 270, then 20, 110, 200, 290.
		Apple apple = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16, speed,
				this.stream);
		this.appleList.add(apple);

		Apple apple1 = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple1.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, this.stream + 90);
		this.appleList.add(apple1);

		Apple apple2 = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple2.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, this.stream + 180);
		this.appleList.add(apple2);

		Apple apple3 = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple3.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, this.stream + 270);
		this.appleList.add(apple3);
		// Incremented after spawning, so the first call uses stream 0; the value keeps growing
		// without being wrapped.
		this.stream += 20;
	}
	/**
	 * 上から落ちる攻撃
	 * @param speed
	 * @param cx
	 * @param cy
	 */
	public void underAttack(int speed, int cx, int cy) {
		// Five apples in a row at offsets of minus one unit, minus half, zero, plus half and plus
		// one unit, all sent with direction 90. Each has its own speed factor, drawn from [0, 1)
		// and raised to 0.5 when lower.
		Random rand = new Random();
		double sScale = rand.nextDouble();
		// Clamping keeps every apple at least half speed. With speed 8, factors 0.3 and 0.9 give
		// int speeds 4 and 7.
		if (sScale < 0.5) {
			sScale = 0.5;
		}
		// Every apple in this row uses sprite index 4.
		int c = 4;
		Apple apple = new Apple(cx - this.oneSizeX, cy,
				this.appleImage[c], this.oneSizeX, this.oneSizeY);
		apple
				.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
						(int) ((double) speed * sScale), 90.0);
		this.appleList.add(apple);

		sScale = rand.nextDouble();
		if (sScale < 0.5) {
			sScale = 0.5;
		}
		Apple apple1 = new Apple(cx - this.oneSizeX / 2, cy,
				this.appleImage[c], this.oneSizeX, this.oneSizeY);
		apple1.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				(int) ((double) speed * sScale), 90.0);
		this.appleList.add(apple1);

		sScale = rand.nextDouble();
		if (sScale < 0.5) {
			sScale = 0.5;
		}
		Apple apple2 = new Apple(cx, cy, this.appleImage[c],
				this.oneSizeX, this.oneSizeY);
		apple2
				.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
						(int) ((double) speed * sScale), 90.0);
		this.appleList.add(apple2);

		sScale = rand.nextDouble();
		if (sScale < 0.5) {
			sScale = 0.5;
		}
		Apple apple3 = new Apple(this.oneSizeX / 2 + cx, cy,
				this.appleImage[c], this.oneSizeX, this.oneSizeY);
		apple3.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				(int) ((double) speed * sScale), 90.0);
		this.appleList.add(apple3);

		sScale = rand.nextDouble();
		if (sScale < 0.5) {
			sScale = 0.5;
		}
		Apple apple4 = new Apple(this.oneSizeX + cx, cy, this.appleImage[c],
				this.oneSizeX, this.oneSizeY);
		apple4.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				(int) ((double) speed * sScale), 90.0);
		this.appleList.add(apple4);

	}
	
	/**
	 * なながり
	 * @param speed
	 * @param cx
	 * @param cy
	 * @param image
	 */
	private void nanameAttack(int speed,int cx,int cy,Bitmap image){
		// Six apples 20 apart, from 110 to 210, all shifted by bossFrame % 20. Example: at frame
		// 45 the shift is 5, giving 115, 135 and so on up to 215.
		Apple apple = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16, speed,
				(this.bossFrame % 20)+110);
		this.appleList.add(apple);

		Apple apple1 = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple1.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame%20)+130);
		this.appleList.add(apple1);

		Apple apple2 = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple2.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame%20)+150);
		this.appleList.add(apple2);

		Apple apple3 = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple3.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame%20)+170);
		this.appleList.add(apple3);
		
		Apple apple4 = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple4.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame%20)+190);
		this.appleList.add(apple4);
		
		Apple apple5 = new Apple(cx, cy, image, this.oneSizeX, this.oneSizeY);
		apple5.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame%20)+210);
		this.appleList.add(apple5);
		
	}
	
	/**
	 * ランダムライン攻撃
	 * @param speed
	 */
	private void randLineAttack(int speed){
		Random rand = new Random();
		// rx1 runs from 0 to 20, so the three skipped columns rx1+1 to rx1+3 always fall inside
		// columns 1 to 24. Each call therefore spawns exactly 21 apples, and only the gap position
		// changes.
		int rx1 = rand.nextInt(21);
		for(int i = 1;i < 25;i++){
			// The empty branch leaves the gap the player has to pass through.
			if(i == rx1+1||i == rx1+2||i == rx1+3){
				
			}else{
				Apple apple = new Apple(this.oneSizeX*i, 0, this.appleImage[5], this.oneSizeX, this.oneSizeY);
				apple
						.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
								speed, 90.0);
				this.appleList.add(apple);
			}
		}
	}
	
	/**
	 * ライン攻撃
	 * @param speed
	 * @param d
	 * @param image
	 */
	private void lineAttack(int speed,int d,Bitmap image){
		// Even columns 0 to 24 give 13 apples along the top edge, all sent with direction 90.
		for(int i = 0;i < 25;i++){
			if(i % 2 == 0){
				// pad slides the line sideways by one pixel every d frames and wraps at one unit.
				// Example: d 2, frame 50, oneSizeX 32 gives pad 25. d must be nonzero, or the
				// division throws ArithmeticException.
				int pad = (this.bossFrame/d) % this.oneSizeX;
				Apple apple = new Apple(this.oneSizeX*i+pad, 0, image, this.oneSizeX, this.oneSizeY);
				apple
						.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
								speed, 90.0);
				this.appleList.add(apple);
			}
		}
	}
	
	/**
	 * 隕石攻撃
	 * @param speed
	 * @param image
	 */
	private void meteoAttack(int speed,Bitmap image){
		// Five apples start one unit above the top edge, each at a random x in [0, 25 units). Each
		// one picks direction 135 or 45 with equal chance and is drawn with appleImage[3].
		for(int i = 0;i < 5;i++){
			Random rand = new Random();
			int x = rand.nextInt(this.oneSizeX*25);
			int dir = rand.nextInt(2);
			
			Apple apple = new Apple(x, this.oneSizeY*-1, this.appleImage[3], this.oneSizeX, this.oneSizeY);
			if(dir == 0){
				apple
				.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
						speed, 135.0);
			}else{
				apple
				.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
						speed, 45.0);
			}
			this.appleList.add(apple);
		}
	}
	
	/**
	 * サイドライン攻撃
	 * @param speed
	 * @param d
	 * @param image
	 */
	private void sideLineAttack(int speed,int d,Bitmap image){
		Random rand = new Random();
		// Only i = 0, 3, 6, 9 and 12 spawn, so five apples start on the left edge with direction
		// 0, three units apart.
		for(int i = 0;i < 13;i++){
			if((i % 3) == 0){
				// Adds a random vertical jitter of 0 to oneSizeY - 1 pixels; nextInt needs
				// oneSizeY to be above zero.
				int pad = rand.nextInt(this.oneSizeY);
				Apple apple = new Apple(0, this.oneSizeY*i+pad, image, this.oneSizeX, this.oneSizeY);
				apple
						.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
								speed, 0.0);
				this.appleList.add(apple);
			}
		}
	}
	
	private void underLineAttack(int speed,int d,Bitmap image){
		// Mirrors lineAttack from the bottom: 13 apples on even columns at y = 16 units, sent with
		// direction 270 and no sideways pad.
		for(int i = 0;i < 25;i++){
			if(i % 2 == 0){
				Apple apple = new Apple(this.oneSizeX*i, this.oneSizeY*16, image, this.oneSizeX, this.oneSizeY);
				apple
						.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
								speed, 270.0);
				this.appleList.add(apple);
			}
		}
	}
	
	/**
	 * 攻撃をします
	 * @param speed
	 * @param cx
	 * @param cy
	 */
	private void randomAttack(int speed, int cx, int cy) {
		// ランダムに攻撃します
		Random rand = new Random();
		// Two apples from the boss centre: appleImage[5] with a random direction from 0 to 179,
		// and appleImage[6] with one from 0 to 119.
		int pran = rand.nextInt(180);
		Apple apple = new Apple(cx, cy, this.appleImage[5], this.oneSizeX,
				this.oneSizeY);
		apple.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16, speed,
				pran);
		this.appleList.add(apple);

		pran = rand.nextInt(120);
		Apple apple1 = new Apple(cx, cy, this.appleImage[6], this.oneSizeX,
				this.oneSizeY);
		apple1.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, pran);
		this.appleList.add(apple1);
	}

	/**
	 * 指定した範囲内の攻撃をします
	 * 
	 * @param speed
	 * @param cx
	 * @param cy
	 * @param d
	 */
	private void randRangeAttack(int speed, int cx, int cy, int d) {
		// ランダムに攻撃します
		int pran = new Random().nextInt(90);
		// range switches between 90 and 0 every d frames. Example: with d 30, frames 0 to 29 add
		// 90 and frames 30 to 59 add 0.
		int range = 0;
		if ((this.bossFrame / d % 2) == 0) {
			range = 90;
		}

		Apple apple = new Apple(cx, cy, this.appleImage[3], this.oneSizeX,
				this.oneSizeY);
		// Four apples at base -10, -5, 0 and +5 form a 15-wide spread around a random base of 0 to
		// 89, moved by range.
		apple.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16, speed,
				pran - 10 + range);
		this.appleList.add(apple);

		Apple apple1 = new Apple(cx, cy, this.appleImage[3], this.oneSizeX,
				this.oneSizeY);
		apple1.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, pran - 5 + range);
		this.appleList.add(apple1);
		Apple apple2 = new Apple(cx, cy, this.appleImage[3], this.oneSizeX,
				this.oneSizeY);
		apple2.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, pran + range);
		this.appleList.add(apple2);
		Apple apple3 = new Apple(cx, cy, this.appleImage[3], this.oneSizeX,
				this.oneSizeY);
		apple3.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, pran + 5 + range);
		this.appleList.add(apple3);
	}

	/**
	 * まっすぐプレイヤーを追う種類
	 * @param player
	 * @param speed
	 * @param cx
	 * @param cy
	 */
	private void playerAttack(IwannaKun player, int speed, int cx, int cy) {
		// Fires only in the first 12 frames of each 60-frame cycle. setSpeed receives the player
		// and speed instead of a fixed direction.
		if((this.bossFrame % 60) < 12){
			Apple apple = new Apple(cx, cy, this.appleImage[0], this.oneSizeX,
					this.oneSizeY);
			apple.setSpeed(player, speed, this.move);
			this.appleList.add(apple);
		}
	}

	/**
	 * 全方位攻撃
	 * 
	 * @param speed
	 * @param cx
	 * @param cy
	 */
	private void allRangeAttack(int speed, int cx, int cy) {
		// Six apples 60 apart turn with bossFrame using appleImage[1]; the next six use 360 minus
		// the same values with appleImage[4], so two rings turn in opposite directions. Example:
		// at frame 10 the rings are 10, 70, …, 310 and 350, 290, …, 50.
		Apple apple = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16, speed,
				this.bossFrame % 360);
		this.appleList.add(apple);

		Apple apple1 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple1.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame + 60) % 360);
		this.appleList.add(apple1);

		Apple apple2 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple2.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame + 120) % 360);
		this.appleList.add(apple2);

		Apple apple3 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple3.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame + 180) % 360);
		this.appleList.add(apple3);

		Apple apple4 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple4.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame + 240) % 360);
		this.appleList.add(apple4);

		Apple apple5 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple5.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, (this.bossFrame + 300) % 360);
		this.appleList.add(apple5);

		// 逆回転
		Apple apple6 = new Apple(cx, cy, this.appleImage[4], this.oneSizeX,
				this.oneSizeY);
		apple6.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 360 - this.bossFrame % 360);
		this.appleList.add(apple6);

		Apple apple7 = new Apple(cx, cy, this.appleImage[4], this.oneSizeX,
				this.oneSizeY);
		apple7.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 360 - (this.bossFrame + 60) % 360);
		this.appleList.add(apple7);

		Apple apple8 = new Apple(cx, cy, this.appleImage[4], this.oneSizeX,
				this.oneSizeY);
		apple8.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 360 - (this.bossFrame + 120) % 360);
		this.appleList.add(apple8);

		Apple apple9 = new Apple(cx, cy, this.appleImage[4], this.oneSizeX,
				this.oneSizeY);
		apple9.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 360 - (this.bossFrame + 180) % 360);
		this.appleList.add(apple9);

		Apple apple10 = new Apple(cx, cy, this.appleImage[4], this.oneSizeX,
				this.oneSizeY);
		apple10.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 360 - (this.bossFrame + 240) % 360);
		this.appleList.add(apple10);

		Apple apple11 = new Apple(cx, cy, this.appleImage[4], this.oneSizeX,
				this.oneSizeY);
		apple11.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 360 - (this.bossFrame + 300) % 360);
		this.appleList.add(apple11);
	}

	/**
	 * つながった攻撃
	 * 
	 * @param speed
	 * @param cx
	 * @param cy
	 */
	private void shortRangeAttack(int speed, int cx, int cy) {
		// pad cycles 0, 10, 20 over successive calls. The ten apples then sit 20 apart from 0 +
		// pad to 180 + pad, so the third call covers 20 to 200.
		int pad = (this.attackedCount % 3) * 10;
		Apple apple = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16, speed,
				0 + pad);
		this.appleList.add(apple);

		Apple apple1 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple1.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 20 + pad);
		this.appleList.add(apple1);

		Apple apple2 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple2.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 40 + pad);
		this.appleList.add(apple2);

		// ここからが下
		Apple apple3 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple3.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 60 + pad);
		this.appleList.add(apple3);

		Apple apple4 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple4.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 80 + pad);
		this.appleList.add(apple4);

		Apple apple5 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple5.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 100 + pad);
		this.appleList.add(apple5);

		// ここからが横
		Apple apple6 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple6.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 120 + pad);
		this.appleList.add(apple6);

		Apple apple7 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple7.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 140 + pad);
		this.appleList.add(apple7);

		Apple apple8 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple8.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 160 + pad);
		this.appleList.add(apple8);

		Apple apple9 = new Apple(cx, cy, this.appleImage[1], this.oneSizeX,
				this.oneSizeY);
		apple9.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16,
				speed, 180 + pad);
		this.appleList.add(apple9);

		// Incremented after spawning, so the first call uses pad 0.
		this.attackedCount++;
	}

	@Override
	public Canvas draw(Canvas canvas) {
		// This is the only place move becomes true. Once elapsed time exceeds startTime it stays
		// true, which means draw must keep being called for the fight to begin.
		if(System.currentTimeMillis()-time>this.startTime){
			this.move = true;
		}
		// Before the start, nothing is drawn and bossFrame does not advance.
		if(!this.move)return canvas;
		if (this.alive) {
			canvas = CanvasUtility.drawBitmap(canvas, this.image, this.x, this.y,
					this.oneSizeX, this.oneSizeY);

			try {
				if (this.appleList != null) {
					for (Iterator<Apple> it = this.appleList.iterator(); it
							.hasNext();) {
						Apple apple = it.next();
						apple.draw(canvas);
						// A second pruning pass, based on the canvas size with a 100-pixel margin.
						// An apple is dropped if it fails either this check or the grid check in
						// move.
						if (apple.getX() < -100 || apple.getY() < -100
								|| apple.getX() >= canvas.getWidth() + 100
								|| apple.getY() >= canvas.getHeight() + 100) {
							it.remove();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				if(this.bossList != null){
					for(Iterator<Boss> it = this.bossList.iterator();it.hasNext();){
						Boss boss = it.next();
						boss.draw(canvas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// After death only the fragments are drawn; apples still in the list are not rendered.
			canvas = CanvasUtility.drawCrashFraction(canvas, this.fractionList,
					this.divide, this.oneSizeX, this.oneSizeY);
		}
		// Advances once per drawn frame after the start and returns to 0 after 100000. All attack
		// cadences are taken modulo this counter.
		this.bossFrame++;
		if (this.bossFrame > 100000) {
			this.bossFrame = 0;
		}

		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		try{
			// Checks run in order: apples, then the boss body, then child bosses. The first hit
			// returns true.
			if(!this.move)return false;
			if (!this.alive)
				return false;
			if (!player.isAlive())
				return false;

			// appleとの当たり判定
			if (this.appleList != null) {
				for (Iterator<Apple> appleIterator = this.appleList.iterator(); appleIterator
						.hasNext();) {
					Apple apple = appleIterator.next();
					if (apple.hit(player)) {
						return true;
					}
				}
			}
			// 本体との当たり判定
			int px1 = (int) player.getX();
			int py1 = (int) player.getY();

			int px2 = (int) (player.getX() + player.getWidth());
			int py2 = (int) player.getY();

			int px3 = (int) player.getX();
			int py3 = (int) (player.getY() + player.getHeight());

			int px4 = (int) (player.getX() + player.getWidth());
			int py4 = (int) (player.getY() + player.getHeight());

			if (detailCheck(px1, py1)) {
				return true;
			} else if (detailCheck(px2, py2)) {
				return true;
			} else if (detailCheck(px3, py3)) {
				return true;
			} else if (detailCheck(px4, py4)) {
				return true;
			}
			
			try {
				if(this.bossList != null){
					for(Iterator<Boss> it = this.bossList.iterator();it.hasNext();){
						Boss boss = it.next();
						if(boss.hit(player)){
							return true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 当たり判定を賭けて判定をします
	 * 
	 * @param px
	 * @param py
	 * @return
	 */
	private boolean detailCheck(int px, int py) {
		try {
			// The comparisons are strict, so a point on the edge does not count. With x 100 and
			// width 200, px 101 to 299 hit, while 100 and 300 miss. After death image is null, and
			// the resulting exception returns false.
			if (px > this.x && px < this.x + this.image.getWidth()) {
				if (py > this.y && py < this.y + this.image.getHeight()) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * @return the x
	 */
	public int getX() {
		return x;
	}

	/**
	 * @param x
	 *            the x to set
	 */
	public void setX(int x) {
		this.x = x;
	}

	/**
	 * @return the y
	 */
	public int getY() {
		return y;
	}

	/**
	 * @param y
	 *            the y to set
	 */
	public void setY(int y) {
		this.y = y;
	}

	@Override
	public boolean damage(Bullet[] bullets) {
		// Before the start delay, bullets pass through and dameged keeps its last value.
		if(!this.move)return false;
		this.dameged = false;
		if (!this.alive)
			return false;

		for (int i = 0; i < bullets.length; i++) {
			// Null slots in the bullet array are skipped. Each bullet inside the body removes one
			// HP, so three bullets in one frame remove three.
			if (bullets[i] != null && detailCheck(bullets[i].getX(), bullets[i].getY())) {
				this.HP--;
				// The bullet is moved far off screen and stopped so that it cannot hit again on
				// the next call.
				bullets[i].setX(-1000);
				bullets[i].setY(-1000);
				bullets[i].setVx(0);
				bullets[i].setVy(0);
				this.dameged = true;
			}
		}

		if (this.HP < 0) {
			// The fragments are built from the image before it is recycled, because recycling
			// makes the bitmap unusable.
			this.fractionList = CanvasUtility.setFraction(this.image, this.x,
					this.y, this.divide);
			if (this.image != null && !this.image.isRecycled()) {
				this.image.recycle();
			}
			this.image = null;
			this.alive = false;
			// Returns true only on the call that kills the boss; later calls return false at the
			// alive check.
			return true;
		} else {
			this.alive = true;
		}

		return false;
	}

	@Override
	public boolean isDameged() {
		return this.dameged;
	}

	@Override
	public boolean isAlive() {
		return this.alive;
	}

}

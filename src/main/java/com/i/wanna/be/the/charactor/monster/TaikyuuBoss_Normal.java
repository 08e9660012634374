/*
 * Runs a timed boss fight in which the boss wanders inside a small box, fires scripted apple
 * patterns chosen by elapsed time, spawns child bosses, and finally shatters. draw() is the only
 * place that sets move and advances bossFrame, so move(), attack(), hit() and damage() do nothing
 * until draw() has run past the start delay. attack() picks a pattern from the elapsed time and
 * appends Apple objects to appleList or BreakApple objects to bossList. move(), draw() and hit()
 * then walk both lists, and move() and draw() prune apples that leave the play area. About 185
 * seconds after activation, attack() drives HP below zero; the next damage() call breaks the image
 * into fractions, and draw() renders those instead of the boss.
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

public class TaikyuuBoss_Normal implements Boss{

	/**
	 * Private copy of the bitmap passed in; it is drawn, used for the hit box and for centring
	 * apples, and recycled and nulled when the boss dies.
	 */
	private Bitmap image;
	/**
	 * Top-left position in pixels; move() keeps it near a box spanning tiles 12 to 14 across and 1
	 * to 3 down.
	 */
	private int x;
	private int y;
	/**
	 * Per-step velocity, re-rolled on every active move() call to 0..4 pixels per axis, so the
	 * initial 10 is overwritten on the first step.
	 */
	private int vx;
	private int vy;
	/**
	 * Only attack() changes HP after construction, setting it to -1 when the timeline ends;
	 * damage() kills the boss once it is below zero.
	 */
	private int HP;
	private int MAX_HP;
	private boolean alive;
	/**
	 * Tile size in pixels; play-area bounds and spawn points are multiples of it, such as the 26
	 * by 16 tile limits handed to most apples.
	 */
	private short oneSizeX;
	private short oneSizeY;
	/**
	 * Frame counter advanced only by draw() while active and wrapped to 0 after 100000; every
	 * bossFrame % n cadence in attack() and every rotating pattern counts draw calls.
	 */
	private int bossFrame;
	/**
	 * Pattern selector, starting at RANDOM; setAttack() can replace it.
	 */
	private byte attack;
	private static final byte RANDOM = 0;

	//time the boss was created; attack phases are measured from here
	private long time;

	/**
	 * Apple sprites by index; the patterns read indices 0, 1, 3, 4, 5 and 6, so the array needs at
	 * least seven entries.
	 */
	private Bitmap[] appleImage;

	/**
	 * False until draw() sees the start delay pass, then stays true; it gates move(), attack(),
	 * hit() and damage().
	 */
	private boolean move;

	/**
	 * When true, the aimed playerAttack() volleys of the second phase are skipped.
	 */
	private boolean yutori;

	/**
	 * Delay in milliseconds before the boss activates; it is also added to every phase threshold
	 * in attack(), so phases count from activation rather than creation.
	 */
	private long startTime;

	/**
	 * Starting offset for streamAttack(); grows by 20 per call and is never wrapped.
	 */
	private int stream;

	/**
	 * Volleys fired in the current short-range window; most phases reset it, and the two
	 * shortRangeAttack windows compare it with their caps.
	 */
	private int attackedCount;

	/**
	 * Value returned by isDameged(); damage() sets it false on each active call.
	 */
	private boolean dameged;

	/**
	 * Live projectiles: appended by the attack patterns, advanced and pruned by move(), drawn and
	 * pruned by draw(), and tested by hit().
	 */
	List<Apple> appleList;

	/**
	 * Child bosses spawned in the BreakApple phase; each receives the same move, attack, draw and
	 * hit calls as this boss.
	 */
	private List<Boss> bossList;

	/**
	 * Pieces of the boss image, set by damage() on death and drawn by draw() from then on.
	 */
	List<Fraction> fractionList;

	/**
	 * Split factor passed to both setFraction and drawCrashFraction, so the pieces created and the
	 * pieces drawn agree.
	 */
	private final int divide = 5;

	/**
	 * Stores position, tile size and sprites; HP also seeds MAX_HP, and the creation time is
	 * recorded so attack() and draw() can measure elapsed time.
	 */
	public TaikyuuBoss_Normal(int x, int y,
			int HP, Bitmap image, Bitmap[] appleImage,
			short oneSizeX, short oneSizeY, boolean yutori, long startTime){
		this.x = x;
		this.y = y;
		this.HP = HP;
		this.MAX_HP = HP;
		// An immutable copy, so recycling it in damage() leaves the caller's bitmap untouched.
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
		this.time = System.currentTimeMillis();
		this.yutori = yutori;
		this.attack = RANDOM;
		this.startTime = startTime;
		this.bossList = new ArrayList<Boss>();
		this.stream = 0;
		attackedCount = 0;
	}

	/**
	 * Replaces the pattern selector; attack() acts only on RANDOM.
	 */
	public void setAttack(byte attack) {
		this.attack = attack;
	}

	/**
	 * Advances apples and child bosses, then takes one random step. Apples are dropped once they
	 * leave a box from -100 to 28 tiles wide and 20 tiles tall; draw() also prunes them against
	 * the canvas size.
	 */
	@Override
	public void move(IwannaKun player) {
		if(move){
			if(appleList != null){
				Iterator<Apple> it = appleList.iterator();
				Apple apple = null;
				while(it.hasNext()){
					apple = it.next();
					apple.move(player);
					if(apple.getX() < -100 ||
							apple.getX() > oneSizeX * 28 ||
							apple.getY() < -100 ||
							apple.getY() > oneSizeY * 20){
						it.remove();
					}
				}
			}
			// An exception in one child's move ends the child loop, but the boss's own step below
			// still runs.
			try{
				if(bossList != null){
					Iterator<Boss> it = bossList.iterator();
					Boss boss = null;
					while(it.hasNext()){
						boss = it.next();
						boss.move(player);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			Random rand = new Random();

			// Each component is 0..4 pixels with a random sign, so the boss jitters rather than
			// glides.
			vx = rand.nextInt(5);
			vy = rand.nextInt(5);

			if(rand.nextInt(2) % 2 == 0){
				vx = -vx;
			}
			if(rand.nextInt(2) % 2 == 0){
				vy = -vy;
			}

			//keep the boss wandering inside a small area
			if(y < oneSizeY * 1 && vy < 0){
				vy =  -vy;
			}
			// These checks only turn a step back toward the box, so the boss can overshoot by at
			// most 4 pixels; with oneSizeX 40, x below 480 forces a rightward step and x above 560
			// a leftward one.
			if(x < oneSizeX * 12 && vx < 0){
				vx =  -vx;
			}
			if(y > oneSizeY * 3 && vy > 0){
				vy = -vy;
			}
			if(x > oneSizeX * 14  && vx > 0){
				vx = -vx;
			}
			x = x + vx;
			y = y + vy;
		}
	}

	/**
	 * Spawns this frame's projectiles and lets child bosses attack; it always returns false, and
	 * any exception is printed and also yields false.
	 */
	@Override
	public boolean attack(IwannaKun player) {
		try{
			if(move == false){
				return false;
			}
			if(alive == false){
				return false;
			}
			if(player.isAlive() == false){
				return false;
			}

			// Centres an apple sprite on the boss: a boss at x 500 that is 80 wide, with a 32-wide
			// apple, gives cx = 500 + 40 - 16 = 524.
			int cx = this.x +
					(this.image.getWidth() / 2) -
					(appleImage[0].getWidth() / 2);
			int cy = this.y +
					(this.image.getHeight() / 2) -
					(appleImage[0].getHeight() / 2);

			// Children attack before the pattern switch, and their exceptions are caught here so
			// the boss still fires.
			try{
				if(bossList != null){
					Iterator<Boss> it = bossList.iterator();
					Boss boss = null;
					while(it.hasNext()){
						boss = it.next();
						boss.attack(player);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// Only RANDOM has a case; elapsed time since creation is compared with each threshold
			// plus startTime down an else-if chain, so at most one pattern runs per call.
			switch(attack){
			case RANDOM:
				int speed = 0;

				speed = appleImage[0].getWidth() / 5;
				//the attack pattern is chosen by the time elapsed since the fight started
				if(System.currentTimeMillis() - time < 13000 + startTime){
					// With startTime 3000, an elapsed 10000 is below 16000, so this opening phase
					// runs; an elapsed 20000 falls in the 16000..28000 range of the next branch.
					attackedCount = 0;
					// Every third frame drops five apples, and on frames whose bossFrame % 10 is
					// 0..4 a six-apple fan also fires, so one call can spawn eleven.
					if(bossFrame % 3 == 0){
						speed = appleImage[0].getWidth() / 2;
						underAttack(speed, cx, cy);
					}
					if(bossFrame % 10 < 5){
						speed = appleImage[0].getWidth() / 2;
						nanameAttack(speed, cx, cy, appleImage[1]);
					}

				}else if((System.currentTimeMillis() - time < 25000 + startTime && System.currentTimeMillis() - time >= 13000 + startTime) ||
						(System.currentTimeMillis() - time < 85000 + startTime && System.currentTimeMillis() - time >= 73500 + startTime)){
					attackedCount = 0;
					// Aimed apples fire only when yutori is false; the spread below fires either
					// way.
					if(yutori == false && bossFrame % 3 == 0){
						speed = appleImage[0].getWidth() / 3;
						playerAttack(player, speed, cx, cy);
					}
					if(bossFrame % 10 == 0){
						speed = appleImage[0].getWidth() / 5;
						randRangeAttack(speed, cx, cy, 10);
					}
				}else if((System.currentTimeMillis() - time < 36500 + startTime && System.currentTimeMillis() - time >= 25000 + startTime) ||
						(System.currentTimeMillis() - time < 96500 + startTime && System.currentTimeMillis() - time >= 85000 + startTime)){
					attackedCount = 0;
					// Two random apples every fifth frame.
					if(bossFrame % 5 == 0){
						speed = appleImage[0].getWidth() / 2;
						randomAttack(speed, cx, cy);
					}
				}else if(System.currentTimeMillis() - time < 48000 + startTime && System.currentTimeMillis() - time >= 36500 + startTime){
					attackedCount = 0;
					// One falling row of thirteen apples every 15 frames.
					if(bossFrame % 15 == 0){
						speed = appleImage[0].getWidth() / 4;
						lineAttack(speed, 20, appleImage[1]);
					}
				}else if((System.currentTimeMillis() - time < 60000 + startTime && System.currentTimeMillis() - time >= 48000 + startTime) ||
						(System.currentTimeMillis() - time < 120000 + startTime && System.currentTimeMillis() - time >= 109000 + startTime) ||
						(System.currentTimeMillis() - time < 144000 + startTime && System.currentTimeMillis() - time >= 132000 + startTime)){
					attackedCount = 0;
					if(bossFrame % 10 == 0){
						speed = appleImage[0].getWidth() / 2;
						allRangeAttack(speed, cx, cy);
					}
				}else if((System.currentTimeMillis() - time < 67000 + startTime && System.currentTimeMillis() - time >= 60000 + startTime) ||
						(System.currentTimeMillis() - time < 127000 + startTime && System.currentTimeMillis() - time >= 120000 + startTime) ||
						(System.currentTimeMillis() - time < 150000 + startTime && System.currentTimeMillis() - time >= 144000 + startTime)){
					attackedCount = 0;
					// streamAttack is handed the boss's own image, so these projectiles are drawn
					// with the boss sprite rather than an apple sprite.
					if(bossFrame % 3 == 0){
						speed = appleImage[0].getWidth() / 2;
						streamAttack(speed, cx, cy, image);
					}
				}else if(System.currentTimeMillis() - time < 73500 + startTime && System.currentTimeMillis() - time >= 67000 + startTime){
					// attackedCount is not reset here; the stream phase before this one left it
					// at 0 and shortRangeAttack() increments it, so at most 3 volleys fire in this
					// window.
					if(attackedCount < 3){
						// On the 5-frame cadence the three volleys fire on three consecutive
						// multiples of 5, and the rest of the window stays quiet.
						if(bossFrame % 5 == 0){
							speed = appleImage[0].getWidth() / 2;
							shortRangeAttack(speed, cx, cy);
						}
					}
				}else if(System.currentTimeMillis() - time < 108000 + startTime && System.currentTimeMillis() - time >= 96500 + startTime){
					attackedCount = 0;
					if(bossFrame % 15 == 0){
						speed = appleImage[0].getWidth() / 4;
						sideLineAttack(speed, 20, appleImage[1]);
					}
				}else if(System.currentTimeMillis() - time < 131000 + startTime && System.currentTimeMillis() - time >= 127000 + startTime){
					// This later window allows five volleys instead of three; the stream phase
					// just before it leaves attackedCount at 0.
					if(attackedCount < 5){
						if(bossFrame % 5 == 0){
							speed = appleImage[0].getWidth() / 2;
							shortRangeAttack(speed, cx, cy);
						}
					}
				}else if(System.currentTimeMillis() - time < 157000 + startTime && System.currentTimeMillis() - time >= 150000 + startTime){
					if(bossFrame % 10 == 0){
						speed = appleImage[0].getWidth() / 2;
						allRangeAttack(speed, cx, cy);
					}
				}else if(System.currentTimeMillis() - time < 167000 + startTime && System.currentTimeMillis() - time >= 157000 + startTime){
					attackedCount = 0;
					if(bossFrame % 10 == 0){
						int num = 3;
						// speed still holds apple width / 5 from before the timeline checks; with
						// a 40-pixel apple that is 8.
						randAttack(speed, cx, cy, num, appleImage[0]);
					}
				}else if(System.currentTimeMillis() - time < 175000 + startTime && System.currentTimeMillis() - time >= 167000 + startTime){
					attackedCount = 0;
					if(bossFrame % 8 == 0){

						speed = appleImage[0].getWidth() / 3;
						// These locals shadow the x and y fields. The child starts one tile above
						// the top, at a random column up to 24 tiles shifted one tile right, and
						// is given a second point between 3 and 6 tiles down.
						int y = -1 * oneSizeY;

						Random rand = new Random();

						int x = rand.nextInt(oneSizeX * 24);
						int dy = rand.nextInt(oneSizeY * 3);

						BreakApple ba = new BreakApple(x + oneSizeX, y,
								this.image, appleImage, oneSizeX, oneSizeY,
								x, oneSizeY * 3 + dy, speed);
						// Adding it to bossList hands the child to this boss's move, attack, draw
						// and hit loops.
						bossList.add(ba);
					}

				}else if(System.currentTimeMillis() - time < 183000 + startTime && System.currentTimeMillis() - time >= 175000 + startTime){
					// Quiet phase; elapsed times from 183000 up to 185000 after startTime match no
					// branch, so nothing fires until HP is set.
					attackedCount = 0;
				}else if(System.currentTimeMillis() - time > 185000 + startTime){
					//the fight is over; damage() finishes the boss off
					HP = -1;
				}
				break;
			}

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return false;
	}

	/**
	 * Fires num apples from the centre, each with a random last argument from 30 to 149.
	 */
	public void randAttack(int speed, int cx, int cy, int num, Bitmap image){
		for(int i = 0; i < num; i++){
			Random rand = new Random();
			int pran = rand.nextInt(120);
			Apple apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
			apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pran + 30);
			appleList.add(apple);
		}
	}

	/**
	 * Four apples 90 apart, starting at stream; the +20 per call turns the cross, so stream 40
	 * gives 40, 130, 220 and 310 and leaves 60 for the next call.
	 */
	public void streamAttack(int speed, int cx, int cy, Bitmap image){
		Apple apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, stream);
		appleList.add(apple);
		apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, stream + 90);
		appleList.add(apple);
		apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, stream + 180);
		appleList.add(apple);
		apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, stream + 270);
		appleList.add(apple);
		stream = stream + 20;
	}

	/**
	 * Five apples from appleImage[4], spread from one tile left to one tile right of the centre in
	 * half-tile steps, all with last argument 90. Each speed is scaled by a random factor floored
	 * at 0.5, so speed 20 and a draw of 0.3 give 10.
	 */
	public void underAttack(int speed, int cx, int cy){
		int c = 4;
		Random rand = new Random();
		double sScale = rand.nextDouble();
		if(sScale < 0.5){
			sScale = 0.5;
		}
		Apple apple = new Apple(cx - oneSizeX, cy, appleImage[c], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, (int)(speed * sScale), 90.0);
		appleList.add(apple);
		sScale = rand.nextDouble();
		if(sScale < 0.5){
			sScale = 0.5;
		}
		apple = new Apple(cx - oneSizeX / 2, cy, appleImage[c], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, (int)(speed * sScale), 90.0);
		appleList.add(apple);
		sScale = rand.nextDouble();
		if(sScale < 0.5){
			sScale = 0.5;
		}
		apple = new Apple(cx, cy, appleImage[c], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, (int)(speed * sScale), 90.0);
		appleList.add(apple);
		sScale = rand.nextDouble();
		if(sScale < 0.5){
			sScale = 0.5;
		}
		apple = new Apple(oneSizeX / 2 + cx, cy, appleImage[c], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, (int)(speed * sScale), 90.0);
		appleList.add(apple);
		sScale = rand.nextDouble();
		if(sScale < 0.5){
			sScale = 0.5;
		}
		apple = new Apple(oneSizeX + cx, cy, appleImage[c], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, (int)(speed * sScale), 90.0);
		appleList.add(apple);
	}

	/**
	 * Two fans of three, 20 apart, whose base follows bossFrame % 20; at bossFrame 23 the values
	 * are 23, 43, 63 and 123, 143, 163, creeping up by one per frame.
	 */
	private void nanameAttack(int speed, int cx, int cy, Bitmap image){
		Apple apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16,
				speed, bossFrame % 20 + 20);
		appleList.add(apple);
		apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16,
				speed, bossFrame % 20 + 40);
		appleList.add(apple);
		apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16,
				speed, bossFrame % 20 + 60);
		appleList.add(apple);
		apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16,
				speed, bossFrame % 20 + 120);
		appleList.add(apple);
		apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16,
				speed, bossFrame % 20 + 140);
		appleList.add(apple);
		apple = new Apple(cx, cy, image, oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16,
				speed, bossFrame % 20 + 160);
		appleList.add(apple);
	}

	/**
	 * Drops a row of apples from the top at tile columns 1..24, leaving a three-column gap; an rx1
	 * of 5 skips columns 6, 7 and 8 and fires 21 apples.
	 */
	private void randLineAttack(int speed){
		Random rand = new Random();
		int rx1 = rand.nextInt(21);
		for(int i = 1; i < 25; i++){
			if(i != rx1 + 1 &&
					i != rx1 + 2 &&
					i != rx1 + 3){
				Apple apple = new Apple(oneSizeX * i, 0, appleImage[5], oneSizeX, oneSizeY);
				apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 90.0);
				appleList.add(apple);
			}
		}
	}

	/**
	 * Thirteen apples from the even columns 0..24 at the top edge; pad shifts the row right by one
	 * pixel every d frames and wraps at one tile, so with d 20 and bossFrame 450 pad is 22 modulo
	 * oneSizeX.
	 */
	private void lineAttack(int speed, int d, Bitmap image){
		for(int i = 0; i < 25; i++){
			if(i % 2 == 0){
				int pad = (bossFrame / d) % oneSizeX;
				Apple apple = new Apple(oneSizeX * i + pad, 0, image, oneSizeX, oneSizeY);
				apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 90.0);
				appleList.add(apple);
			}
		}
	}

	/**
	 * Five apples start one tile above the top at random x values up to 25 tiles, each given 135
	 * or 45 with equal odds.
	 */
	private void meteoAttack(int speed, Bitmap image){
		for(int i = 0; i < 5; i++){
			Random rand = new Random();
			int x = rand.nextInt(oneSizeX * 25);
			int dir = rand.nextInt(2);
			Apple apple = new Apple(x, -1 * oneSizeY, appleImage[3], oneSizeX, oneSizeY);
			if(dir == 0){
				apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 135.0);
			}else{
				apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 45.0);
			}


			appleList.add(apple);
		}
	}

	/**
	 * Five apples launched from the left edge at rows 0, 3, 6, 9 and 12, each shifted down by less
	 * than one tile, with last argument 0.
	 */
	private void sideLineAttack(int speed, int d, Bitmap image){
		Random rand = new Random();
		for(int i = 0; i < 13; i++){
			if(i % 3 == 0){
				int pad = rand.nextInt(oneSizeY);
				Apple apple = new Apple(0, oneSizeY * i + pad, image, oneSizeX, oneSizeY);
				apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 0.0);
				appleList.add(apple);
			}
		}
	}

	/**
	 * Thirteen apples from the even columns, starting at the bottom row (tile 16) with last
	 * argument 270, mirroring lineAttack without the pad.
	 */
	private void underLineAttack(int speed, int d, Bitmap image){
		for(int i = 0; i < 25; i++){
			if(i % 2 == 0){
				Apple apple = new Apple(oneSizeX * i, oneSizeY * 16, image, oneSizeX, oneSizeY);
				apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 270.0);
				appleList.add(apple);
			}
		}
	}

	/**
	 * Two apples from the centre: the first uses sprite 5 and a random value 0..179, the second
	 * uses sprite 6 and a random value 0..119.
	 */
	private void randomAttack(int speed, int cx, int cy){
		Random rand = new Random();
		int pran = rand.nextInt(180);
		Apple apple = new Apple(cx, cy, appleImage[5], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pran);
		appleList.add(apple);

		pran = rand.nextInt(120);
		apple = new Apple(cx, cy, appleImage[6], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pran);
		appleList.add(apple);
	}

	/**
	 * Four apples in a 15-wide spread around range + pran, where range toggles between 90 and 0
	 * every d frames. bossFrame 25 with d 10 gives (25 / 10) % 2 = 0, so range is 90; a pran of 40
	 * then yields 120, 125, 130 and 135.
	 */
	private void randRangeAttack(int speed, int cx, int cy, int d){
		Random rand = new Random();
		int pran = rand.nextInt(90);
		int range = 0;
		if(bossFrame / d % 2 == 0){
			range = 90;
		}else{
			range = 0;
		}
		Apple apple = new Apple(cx, cy, appleImage[3], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, range + pran - 10);
		appleList.add(apple);

		apple = new Apple(cx, cy, appleImage[3], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, range + pran - 5);
		appleList.add(apple);

		apple = new Apple(cx, cy, appleImage[3], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, range + pran);
		appleList.add(apple);

		apple = new Apple(cx, cy, appleImage[3], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, range + pran + 5);
		appleList.add(apple);

	}

	/**
	 * Fires only in the first 12 frames of each 30. Because attack() calls it on every third
	 * frame, that means frames 0, 3, 6 and 9, four shots per 30 frames, each set up by
	 * Apple.setSpeed with the player.
	 */
	private void playerAttack(IwannaKun player, int speed, int cx, int cy){
		if(bossFrame % 30 < 12){
			Apple apple = new Apple(cx, cy, appleImage[0], oneSizeX, oneSizeY);
			apple.setSpeed(player, speed, move);
			appleList.add(apple);
		}
	}

	/**
	 * Twelve apples: six from sprite 1 at bossFrame + k*60 mod 360, and six from sprite 4 at 360
	 * minus those values, so the two rings turn in opposite senses. At bossFrame 370 the first set
	 * is 10, 70, 130, 190, 250, 310 and the second is 350, 290, 230, 170, 110, 50.
	 */
	private void allRangeAttack(int speed, int cx, int cy){
		Apple apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, bossFrame % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, (bossFrame + 60) % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, (bossFrame + 120) % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, (bossFrame + 180) % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, (bossFrame + 240) % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, (bossFrame + 300) % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[4], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 360 - bossFrame % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[4], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 360 - (bossFrame + 60) % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[4], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 360 - (bossFrame + 120) % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[4], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 360 - (bossFrame + 180) % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[4], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 360 - (bossFrame + 240) % 360);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[4], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, 360 - (bossFrame + 300) % 360);
		appleList.add(apple);
	}

	/**
	 * Ten apples 20 degrees apart from pad to pad + 180; pad cycles 0, 10, 20 with attackedCount,
	 * so successive volleys interleave. The increment feeds the volley caps in attack().
	 */
	private void shortRangeAttack(int speed, int cx, int cy){
		int pad = (attackedCount % 3) * 10;
		Apple apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 0);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 20);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 40);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 60);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 80);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 100);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 120);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 140);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 160);
		appleList.add(apple);
		apple = new Apple(cx, cy, appleImage[1], oneSizeX, oneSizeY);
		apple.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pad + 180);
		appleList.add(apple);
		attackedCount++;
	}

	/**
	 * Activates the boss after the start delay, then draws it with its apples and children, or its
	 * fractions once dead, and advances bossFrame; before activation the canvas is returned
	 * untouched.
	 */
	@Override
	public Canvas draw(Canvas canvas) {
		//the boss becomes active once the start delay has passed
		if(System.currentTimeMillis() - time > startTime){
			move = true;
		}
		if(move){
			if(alive){
				canvas = CanvasUtility.drawBitmap(canvas, image, x, y, oneSizeX, oneSizeY);

				try{
					if(appleList != null){
						Iterator<Apple> it = appleList.iterator();
						Apple apple = null;
						while(it.hasNext()){
							apple = it.next();
							apple.draw(canvas);
							// Pruning here uses the canvas size plus a 100-pixel margin,
							// independent of the tile bounds used by move().
							if(apple.getX() < -100 ||
									apple.getY() < -100 ||
									apple.getX() >= canvas.getWidth() + 100 ||
									apple.getY() >= canvas.getHeight() + 100){
								it.remove();
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					if(bossList != null){
						Iterator<Boss> it = bossList.iterator();
						Boss boss = null;
						while(it.hasNext()){
							boss = it.next();
							boss.draw(canvas);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				canvas = CanvasUtility.drawCrashFraction(canvas,
						fractionList, divide, oneSizeX, oneSizeY);
			}

			// Counted only while active, including after death, so patterns keyed on bossFrame
			// start from 0 at activation.
			bossFrame++;
			// Wrapping past 100000 resets every modulo-based cadence and rotating pattern to its
			// start.
			if(bossFrame > 100000){
				bossFrame = 0;
			}
		}
		return canvas;
	}

	/**
	 * True if any apple hits the player, any corner of the player lies strictly inside the boss
	 * image, or any child reports a hit; the first hit found returns at once.
	 */
	@Override
	public boolean hit(IwannaKun player) {
		try{
			int px1;
			int py1;
			int px2;
			int py2;
			int px3;
			int py3;
			int px4;
			int py4;

			if(move == false){
				return false;
			}

			if(alive == false){
				return false;
			}

			if(player.isAlive() == false){
				return false;
			}


			// Apples are tested before the boss body, so a projectile hit is reported even when
			// the body also overlaps the player.
			if(appleList != null){
				Iterator<Apple> it = appleList.iterator();
				Apple apple = null;

				while(it.hasNext()){
					apple = it.next();
					if(apple.hit(player)){
						return true;
					}
				}
			}


			//check each corner of the player against the boss body
			px1 = (int)player.getX();
			py1 = (int)player.getY();
			px2 = (int)(player.getX() + player.getWidth());
			py2 = (int)player.getY();
			px3 = (int)player.getX();
			py3 = (int)(player.getY() + player.getHeight());
			px4 = (int)(player.getX() + player.getWidth());
			py4 = (int)(player.getY() + player.getHeight());

			if(detailCheck(px1, py1)){
				return true;
			}
			if(detailCheck(px2, py2)){
				return true;
			}
			if(detailCheck(px3, py3)){
				return true;
			}
			if(detailCheck(px4, py4)){
				return true;
			}

			try{
				if(bossList != null){
					Iterator<Boss> it = bossList.iterator();
					Boss boss = null;

					while(it.hasNext()){
						boss = it.next();

						if(boss.hit(player)){
							return true;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return false;
	}

	/**
	 * The strict inequalities mean a corner exactly on the image edge is not a hit; an exception
	 * such as a null image is swallowed and yields false.
	 */
	private boolean detailCheck(int px, int py){
		boolean judge = false;
		try{
			if(px > x && px < x + image.getWidth() &&
				py > y && py < y + image.getHeight()){
				judge = true;
			}
		}catch(Exception e){
		}
		return judge;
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

	/**
	 * Kills the boss once HP is below zero. The image is split into fractions first, because
	 * setFraction reads it, and only then recycled and cleared. It returns true on that single
	 * call; afterwards alive is false and every call returns false.
	 */
	@Override
	public boolean damage(Bullet[] bullets) {
		boolean killable = false;
		if(move){
			dameged = false;
			if(alive){
				if(HP < 0){
					fractionList = CanvasUtility.setFraction(image, x, y, divide);
					if(image != null && !image.isRecycled()){
						image.recycle();
					}
					image = null;
					alive = false;
					killable = true;
				}else{
					alive = true;
				}
			}
		}
		return killable;
	}

	/**
	 * Reports the flag that damage() resets on each active call.
	 */
	@Override
	public boolean isDameged() {
		return dameged;
	}

	@Override
	public boolean isAlive() {
		return alive;
	}
}

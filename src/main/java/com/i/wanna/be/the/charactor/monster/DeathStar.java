/*
 * A boss enemy that waits four seconds after construction, then draws itself, fires apple
 * projectiles, checks collisions with the player and loses HP to bullets until it shatters. draw()
 * acts as the clock: after 4000 ms it turns `move` on and from then on advances bossFrame on every
 * call, and attack() reads bossFrame with modulo tests to decide when to add apples to appleList.
 * move() and draw() both update and prune that shared list, and hit() tests the apples first and
 * the boss body second. When damage() drives HP below zero, it splits the image into fractions,
 * recycles the bitmap and clears alive, and later draw() calls render the fractions instead.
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

public class DeathStar implements Boss{
	
	/**
	 * Stays null until damage() kills the boss; only the dead branch of draw() reads it.
	 */
	List<Fraction> fractionList;
	
	/**
	 * Passed to both CanvasUtility.setFraction and drawCrashFraction, so the split and the drawing
	 * of the fractions always use the same count.
	 */
	private final int divide = 5;
	
	private int x;
	
	private int y;
	
	private int vx,vy;
	
	private int HP;
	
	/**
	 * Kept only for the phase switch in attack(), which compares the current HP against a fifth of
	 * it.
	 */
	private int MAX_HP;
	
	private Bitmap appleImage;
	
	/**
	 * A private copy made in the constructor; damage() recycles it and nulls it on death, so every
	 * use of it must come after an alive check.
	 */
	private Bitmap image;
	
	private short oneSizeX,oneSizeY;
	
	private boolean alive;
	
	/**
	 * Frame counter that drives every attack pattern; draw() advances it and wraps it back to 0
	 * after it passes 100000.
	 */
	private int bossFrame;
	
	private boolean yutori;
	
	List<Apple> appleList;
	
	/**
	 * False until 4000 ms after construction; while false, move, attack, hit and damage all return
	 * without doing anything.
	 */
	private boolean move;
	
	/**
	 * Records whether the most recent damage() call landed at least one bullet.
	 */
	private boolean dameged;
	
	private long time;
	
	public DeathStar(int x,int y,int HP,Bitmap image,Bitmap appleImage,short oneSizeX,short oneSizeY,boolean yutori) {
		this.x = x;
		this.y = y;
		this.HP = this.MAX_HP = HP;
		// Copying matters because the bitmap is recycled on death, and recycling the copy leaves
		// the caller's bitmap usable.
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
		// Start of the four-second intro that draw() measures against.
		this.time = System.currentTimeMillis();
		this.yutori = yutori;
	}
	
	@Override
	public void move(IwannaKun player) {
		// No apple updates happen during the intro.
		if(!move)return;
		if(appleList == null)return;
		Iterator<Apple> appleIt = appleList.iterator();
		while(appleIt.hasNext()){
			Apple apple = appleIt.next();
			apple.move(player);
			// Apples are dropped once they leave a fixed field extended by 100 on the low sides.
			// For example, with oneSizeX 40 an apple is removed past x 1120. draw() prunes against
			// the canvas size instead.
			if(apple.getX() < -100 || apple.getX() > oneSizeX*28 || apple.getY() < -100 || apple.getY() > oneSizeY*20){
				appleIt.remove();
			}
		}
	}

	@Override
	public boolean attack(IwannaKun player) {
		boolean result = false;
		try{
			if(!move)return result;
			if(!alive) return result;
			// Apple speed scales with the apple sprite, so a 50-pixel-wide apple moves at 10.
			int speed = appleImage.getWidth() / 5;
			// Phase switch by integer division. With MAX_HP 100, the first pattern runs while HP
			// is above 20. With MAX_HP 4 the threshold is 0.
			if(this.HP > MAX_HP / 5){
				// Aimed shots fire on frames 0, 3, 6, 9 and 12 of every 60-frame cycle, so there
				// are five per cycle. They spawn at the boss's top-left corner, not its centre,
				// and they do not set result.
				if(bossFrame % 3 == 0 && (bossFrame % 60 < 15)){
					//偏差
					Apple apple = new Apple(x,y,appleImage,oneSizeX,oneSizeY);
					apple.setSpeed(player, speed,true);
					
					appleList.add(apple);
				}
				// Every 50 frames a ring of twelve apples, 30 degrees apart, leaves the boss
				// centre. The ring rotates with bossFrame: at frame 100 the angles run 100, 130, …
				// 430%360 = 70.
				if(bossFrame % 50 == 0){
					//全方位
					Apple apple = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, bossFrame%360);
					appleList.add(apple);
					Apple apple1 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple1.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+30)%360);
					appleList.add(apple1);
					Apple apple2 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple2.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+60)%360);
					appleList.add(apple2);
					Apple apple3 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple3.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+90)%360);
					appleList.add(apple3);
					Apple apple4 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple4.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+120)%360);
					appleList.add(apple4);
					Apple apple5 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple5.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+150)%360);
					appleList.add(apple5);
					Apple apple6 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple6.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+180)%360);
					appleList.add(apple6);
					Apple apple7 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple7.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+210)%360);
					appleList.add(apple7);
					Apple apple8 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple8.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+240)%360);
					appleList.add(apple8);
					Apple apple9 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple9.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+270)%360);
					appleList.add(apple9);
					Apple apple10 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple10.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+300)%360);
					appleList.add(apple10);
					Apple apple11 = new Apple(x + image.getWidth()/2 - appleImage.getWidth()/2,y + image.getHeight() /2 - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple11.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, (bossFrame+330)%360);
					appleList.add(apple11);
					// Only a ring burst reports true.
					result = true;
				}
			}else{
				// In the low-HP phase, every 20 frames twelve apples leave the centre at random
				// angles. All twelve share one random offset of 0 to 9 pixels on each axis.
				if(bossFrame % 20 == 0){
					Random rand = new Random();
					int xran = rand.nextInt(10);
					int yran = rand.nextInt(10);
					int pran = rand.nextInt(360);
					Apple apple = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple);
					
					pran = rand.nextInt(360);
					Apple apple1 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple1.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple1);
					
					pran = rand.nextInt(360);
					Apple apple2 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple2.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple2);
					
					pran = rand.nextInt(360);
					Apple apple3 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple3.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple3);
					
					pran = rand.nextInt(360);
					Apple apple4 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple4.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple4);
					
					pran = rand.nextInt(360);
					Apple apple5 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple5.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple5);
					
					pran = rand.nextInt(360);
					Apple apple6 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple6.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple6);
					
					pran = rand.nextInt(360);
					Apple apple7 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple7.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple7);
					
					pran = rand.nextInt(360);
					Apple apple8 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple8.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple8);
					
					pran = rand.nextInt(360);
					Apple apple9 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple9.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple9);
					
					pran = rand.nextInt(360);
					Apple apple10 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple10.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple10);
					
					pran = rand.nextInt(360);
					Apple apple11 = new Apple(x + image.getWidth()/2 + xran - appleImage.getWidth()/2,y + image.getHeight() /2 + yran - appleImage.getHeight()/2,appleImage,oneSizeX,oneSizeY);
					apple11.setMoveParam(0, 0, oneSizeX*26, oneSizeY*16, speed, pran);
					appleList.add(apple11);
					result = true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Canvas draw(Canvas canvas) { 
		// Once four seconds have passed, move becomes true and nothing here sets it back.
		if((System.currentTimeMillis() - time) > 4000)move = true;
		if(move){
			if(alive){
				canvas = CanvasUtility.drawBitmap(canvas, image, x, y, oneSizeX, oneSizeY);
				if(appleList != null){
					Iterator<Apple> it = appleList.iterator();
					while(it.hasNext()){
						Apple apple = it.next();
						apple.draw(canvas);
						// Apples are drawn before pruning, so an apple is shown for one last time
						// on the call that removes it.
						if(apple.getX() < -100 || apple.getY() < -100 || apple.getX() >= canvas.getWidth() + 100 || apple.getY() >= canvas.getHeight() +100){
							it.remove();
						}
					}
				}
			}else{
				// After death the body is no longer drawn and the apples are neither drawn nor
				// pruned; only the fractions appear.
				canvas = CanvasUtility.drawCrashFraction(canvas, fractionList, divide, oneSizeX, oneSizeY);
			}
			//フレーム数加算
			bossFrame++;
			if(bossFrame > 100000)
				bossFrame = 0;
		}
		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		boolean result = false;
		try{
			if(!move) return result;
			if(!alive) return result;
			if(appleList != null){
				Iterator<Apple> appleIterator = appleList.iterator();
				while(appleIterator.hasNext()){
					Apple apple = appleIterator.next();
					// A hit by any single apple ends the check at once, so the body test runs only
					// when no apple touches the player.
					if(apple.hit(player))return true;
				}
			}
			// Body contact tests only the four corners of the player's box, truncated to int. An
			// overlap in which no player corner lies inside the boss image is not counted.
			int px1,py1,px2,py2,px3,py3,px4,py4;		
			px1 = (int)player.getX();
			py1 = (int)player.getY();
			px2 = (int)(player.getX() + player.getWidth());
			py2 = (int)player.getY();
			px3 = (int)player.getX();
			py3 = (int)(player.getY() + player.getHeight());
			px4 = (int)(player.getX() + player.getWidth());
			py4 = (int)(player.getY() + player.getHeight());
	
			// The order of the corners does not matter; the first corner inside the image returns
			// true.
			if(detailCheck(px1,py1)) return true;
			if(detailCheck(px2,py2)) return true;
			if(detailCheck(px3,py3)) return true;
			if(detailCheck(px4,py4)) return true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	private boolean detailCheck(int px, int py) {
		boolean result = false;
		try{
			// Inequalities are strict, so a corner lying exactly on the boss edge is not a hit. If
			// image is null, the exception is swallowed and the result stays false.
			if((px > x && px < x + image.getWidth()) && (py > y && py < y + image.getHeight())){
				result = true;
			}
		}catch(Exception e){
			
		}
		return result;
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
	public boolean damage(Bullet[] bullet) {
		boolean result = false;
		// During the intro, bullets pass through and dameged keeps its previous value.
		if(!move)return result;
		this.dameged = false;
		
		if(!alive)return result;
		for(int i=0;i<bullet.length;i++){
			if(bullet[i] == null)continue;
			int bx = bullet[i].getX();
			int by = bullet[i].getY();
			// Every bullet strictly inside the image costs one HP, so several bullets in the same
			// call can each count.
			if((x < bx && bx < x + image.getWidth()) && (y < by && by < y + image.getHeight())){					
				// 当たっていたら、HPを減らし、玉を消す。
				HP--;
				// Parking the bullet far off-screen with zero velocity stops it from hitting again
				// on the next call.
				bullet[i].setX(-1000);
				bullet[i].setY(-1000);
				
				bullet[i].setVx(0);
				bullet[i].setVy(0);
				this.dameged = true;
			}
		}
		// Death needs HP below zero, so an HP of 3 takes four hits. Only the call that causes
		// death returns true.
		if(HP < 0){
			// The fractions must be built before recycling, because setFraction reads the image.
			fractionList = CanvasUtility.setFraction(image,x,y,divide);										
			if (image != null && !image.isRecycled()) {
				image.recycle();
			}
			image = null;
			alive = false;
			result = true;
			return result;
		}
		alive = true;
		return result;
	}

	@Override
	public boolean isDameged() {
		// Reflects only the latest damage() call that got past the move check.
		return dameged;
	}

	@Override
	public boolean isAlive() {
		return alive;
	}
}

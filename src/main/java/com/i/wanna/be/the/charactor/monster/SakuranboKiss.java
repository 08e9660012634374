/*
 * Boss whose size follows its HP: it is drawn at three times its image size at full HP, shrinking
 * linearly to one times at zero. It stays still until a bullet first hits it. After that it
 * bounces between one cell and 25 columns by 12 rows of cells, and each hit that leaves HP even
 * spawns a bouncing apple from its centre in a random direction. Each hit starts a one-second
 * window in which bullets are ignored and the sprite flickers. The player is hurt by any apple or
 * by a circle around the boss. Once HP drops below zero, the sprite is broken into fragments that
 * draw() shows instead.
 */
package com.i.wanna.be.the.charactor.monster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.map.Apple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SakuranboKiss implements Boss{

	private float x;
	private float y;
	private short MAX_HP;
	private short HP;
	private final int divide = 5;
	private Bitmap image;
	private boolean alive; 
	private boolean dameged;
	private boolean damageAble;
	private long lastDamagedTime;
	
	private float vx;
	private float vy;
	private boolean move;
	private int frame;
	
	Bitmap extraImage;
	
	private short oneSizeX;
	private short oneSizeY;
	List<Apple> appleList;
	List<Fraction> fractionList;
	
	public SakuranboKiss(int x, int y, int HP,Bitmap image,Bitmap extraImage,short oneSizeX,short oneSizeY){
		this.x = (short) x;
		this.y = (short) y;
		this.HP = (short) HP;
		MAX_HP = (short) HP;
		// The boss works on its own copy of the bitmap, so recycling it on death leaves the
		// caller's bitmap untouched.
		this.image =  image.copy(image.getConfig(), false);
		alive = true;
		vx = 0;
		vy = 0;
		frame = 0;
		move = false;
		this.extraImage = extraImage;
		this.appleList = new ArrayList<Apple>();
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		damageAble = true;
		lastDamagedTime = System.currentTimeMillis();
	}
	
	public void setMoveParam(float vx,float vy){
		this.vx = vx;
		this.vy = vy;
	}
	
	/**
	 * 移動処理：りんごと本体を画面内で跳ね返らせながら動かす。
	 */
	@Override
	public void move(IwannaKun player) {
		frame++;
		// Wrapping keeps the counter small. Only frame % 3 is read from it, for the flicker.
		if(frame > 100000){
			frame = 0;
		}
		if(move){
			Iterator<Apple> it = appleList.iterator();
			while(it.hasNext()){
				Apple apple = it.next();
				apple.move(player);
				int ay = apple.getY();
				int ax = apple.getX();
				// Using the absolute value, rather than simply negating, sends an apple that is
				// still past the edge on the next frame back inward instead of flipping it again.
				if(ay < this.oneSizeY){
					apple.setVy(Math.abs(apple.getVy()));
				}
				else if(ay > this.oneSizeY * 12 - extraImage.getHeight() - 1){
					apple.setVy(-Math.abs(apple.getVy()));
				}
				if(ax < this.oneSizeX){
					apple.setVx(Math.abs(apple.getVx()));
				}
				else if(ax > this.oneSizeX * 25 - extraImage.getWidth() - 1){
					apple.setVx(-Math.abs(apple.getVx()));
				}
				// Apples are removed only beyond a wider box of 28 by 18 cells with a 100-pixel
				// margin, outside the bounce area.
				if(!(apple.getX() >= -100 && apple.getX() <= this.oneSizeX * 28 && apple.getY() >= -100 && apple.getY() <= this.oneSizeY * 18)){
					it.remove();
				}
			}
			// f grows from 0 at full HP to 2 at zero HP, so scale runs from 3 down to 1. Example:
			// MAX_HP 20, HP 15 gives f 0.5 and scale 2.5.
			float f = (float) (MAX_HP - HP) / MAX_HP * 2;
			float scale = 3f - f; 
			try{
				if(y < this.oneSizeY){
					vy = Math.abs(vy);
				}
				else if(y > this.oneSizeY * 12 - image.getHeight() * scale - 1){
					vy = -Math.abs(vy);
				}
				if(x < this.oneSizeX){
					vx = Math.abs(vx);
				}
				else if(x > this.oneSizeX * 25 - image.getWidth()* scale - 1){
					vx = -Math.abs(vx);
				}
				x = (short) (x + vx);
				y = (short) (y + vy);
			}catch(Exception e){
			}
		}

		
	}

	/**
	 * 攻撃処理
	 */
	@Override
	public boolean attack(IwannaKun player) {
		try {
			if(alive){
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public Canvas draw(Canvas canvas) {
		if(alive){
			canvas = CanvasUtility.drawHP(canvas, (int)this.HP, (int)this.MAX_HP, this.oneSizeX, (int)this.oneSizeX,(int)this.oneSizeY);
			float f = (float) (MAX_HP - HP) / MAX_HP * 2;
			float scale = 3f - f; 
			// The whole source bitmap is stretched into a destination rectangle anchored at (x, y)
			// and sized by the current scale.
			Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
			Rect dest = new Rect((int) x, (int) y, (int) (x + (image.getWidth() * scale)), (int) (y + (image.getHeight() * scale)));
			if(this.damageAble){
				canvas = CanvasUtility.drawBitmap(canvas, image, (int)x, (int)y, oneSizeX, oneSizeY,rect,dest);
			}
			else{
				// While hits are ignored, the sprite is drawn only every third frame, which makes
				// it blink.
				if(frame % 3 == 0){
					canvas = CanvasUtility.drawBitmap(canvas, image, (int)x, (int)y, oneSizeX, oneSizeY,rect,dest);
				}
			}
			Iterator<Apple> it = appleList.iterator();
			while(it.hasNext()){
				Apple apple = it.next();
				canvas = apple.draw(canvas);
			}
		}
		else{
			// fractionList is filled in damage() at the moment of death, before the image is
			// recycled.
			canvas = CanvasUtility.drawCrashFraction(canvas, fractionList, divide,oneSizeX,oneSizeY);
		}
		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		try {
			if(!this.alive){
				return false;
			}
			// These are the four corners of the player's bounding box, tested one by one against
			// the boss circle.
			int px1 = (int)player.getX();
			int py1 = (int)player.getY();
			int px2 = (int)player.getX() + player.getWidth();
			int py2 = (int)player.getY();
			int px3 = (int)player.getX();
			int py3 = (int)player.getY() + player.getHeight();
			int px4 = (int)player.getX() + player.getWidth();
			int py4 = (int)player.getY() + player.getHeight();
			
			Iterator<Apple> it = appleList.iterator();
			while(it.hasNext()){
				Apple apple = it.next();
				if(apple.hit(player)){
					return true;
				}
			}
			return (detailCheck(px1,py1)) ? true:
				(detailCheck(px2,py2)) ? true:
					(detailCheck(px3,py3)) ? true:
						(detailCheck(px4,py4));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean detailCheck(int px,int py){
		boolean flag = false;
		float f = (float) (MAX_HP - HP) / MAX_HP * 2;
		float scale = 3f - f; 
		try{
			// The circle is centred on the scaled sprite and its radius is (width + height) *
			// scale / 5. Example: a 40×40 image at scale 3 gives a centre 60 pixels in from (x, y)
			// and a radius of 48. Squared distances are compared, so no square root is needed.
			int cx = (int) (this.x + (this.image.getWidth() * scale  / 2));
			int cy = (int) (this.y + (this.image.getHeight() * scale  / 2));
			int r = (int) ((this.image.getWidth() * scale  + this.image.getHeight() * scale)/this.divide);
			long calced = (cx - px) * (cx - px) + (cy - py) * (cy - py);
			if((r * r) > calced){
				flag = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
		
	}
	
	
	
	public int getX() {
		return (int)x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public int getY() {
		return (int)y;
	}

	public void setY(float y) {
		this.y = y;
	}


	/**
	 * ダメージ処理
	 */
	@Override
	public boolean damage(Bullet[] bullets) {
		try{
			// Bullets are ignored until 1000 ms after the last hit.
			if(!this.damageAble){
				if(System.currentTimeMillis() - this.lastDamagedTime > 1000){
					this.damageAble = true;
				}
			}
			float f = (float) (MAX_HP - HP) / MAX_HP * 2;
			float scale = 3f - f; 
			dameged = false;
			if(alive){
				if(damageAble){
					for(int i = 0; i < bullets.length; i++){
						if(bullets[i] != null){
							int bx = bullets[i].getX();
							int by = bullets[i].getY();
								// The hit box is the scaled sprite rectangle, with strict bounds
								// on every side.
								if(this.x < bx && bx < this.x + this.image.getWidth() * scale ){
									if(this.y < by && by < this.y + this.image.getHeight() * scale ){
										HP--;
										// The bullet is parked off-screen with no speed so it
										// cannot count again.
										bullets[i].setX(-1000);
										bullets[i].setY(-1000);
										bullets[i].setVx(0);
										bullets[i].setVy(0);
										dameged = true;
										// The first hit also starts movement, and the timestamp
										// restarts the one-second window.
										this.damageAble = false;
										this.move = true;
										this.lastDamagedTime = System.currentTimeMillis();
										// An apple spawns when HP after the decrement is even.
										// Example: MAX_HP 20 gives apples at 18, 16 and so on down
										// to 0, and none at -1, where the boss dies.
										if(HP % 2 == 0){
											Random rand = new Random();
											int pran = rand.nextInt(360);
											// This offset puts the centre of the apple image on
											// the centre of the scaled sprite.
											int cx = (int)(this.x + (this.image.getWidth() * scale  / 2) - (this.extraImage.getWidth() / 2));
											int cy = (int)(this.y + (this.image.getHeight() * scale  / 2) - (this.extraImage.getHeight() / 2));
											Apple apple = new Apple(cx,cy,this.extraImage,this.oneSizeX,this.oneSizeY);
											// pran, a random whole number from 0 to 359, is passed
											// as the last argument.
											apple.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16, this.oneSizeX / 5, pran);
											this.appleList.add(apple);
										}
										// Only one bullet is taken per call, because damageAble
										// has just turned false.
										break;
									}
								}
					
					}
				}
				if(HP < 0){
					// The fragments are cut from the image before it is recycled and cleared.
					fractionList = CanvasUtility.setFraction(image, (int) x, (int) y, divide);
					if(image != null){
						if(!image.isRecycled()){
							image.recycle();
						}
					}
					image = null;
					this.alive = false;
					return true;
				}
				else{
					alive = true;
				}
			}
			}
			return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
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

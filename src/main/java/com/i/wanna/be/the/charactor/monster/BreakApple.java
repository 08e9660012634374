/*
 * A boss that flies in a straight line toward the point (dx, dy) and then bursts into a ring of
 * apple projectiles. The constructor aims the velocity at the target through setSpeed. Each move
 * call advances the body and the live apples; once both axes have reached the target, it sets the
 * one-shot stopper and breaking flags. The next attack call consumes breaking: it spawns six
 * apples from the body centre, recycles the body bitmap and clears breaking. After that the body
 * is neither drawn nor hit-tested, and only the apples in appleList can hit the player.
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

public class BreakApple implements Boss{

	private float x;
	private float y;
	private float vx;
	private float vy;
	private int dx;
	private int dy;

	private Bitmap image;
	private Bitmap[] appleImage;

	private short oneSizeX;
	private short oneSizeY;
	private float speed;
	List<Fraction> fractionList;
	List<Apple> appleList;

	private int bossFrame;

	//目標座標への到達フラグ
	private boolean xStopper;
	private boolean yStopper;
	/**
	 * Latches once both axes have arrived, so breaking is raised a single time and the body stops
	 * being drawn or colliding.
	 */
	private boolean stopper;

	private final int divide = 5;

	private boolean alive;
	private boolean breaking;

	public BreakApple(int x,int y,Bitmap image,Bitmap[] appleImage,short oneSizeX,short oneSizeY,int dx,int dy,float speed) {
		this.x = x;
		this.y = y;
		// Copied, so recycling it in attack leaves the caller's bitmap intact.
		this.image = image.copy(image.getConfig(), false);
		this.appleImage = appleImage;
		this.alive = true;
		this.vx = 10;
		this.vy = 0;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		this.bossFrame = 0;
		appleList = new ArrayList<Apple>();
		this.dx = dx;
		this.dy = dy;
		this.xStopper = false;
		this.yStopper = false;
		this.stopper = false;
		// Replaces the vx = 10 set above with a velocity aimed at (dx, dy).
		setSpeed(dx, dy, speed);
	}

	@Override
	public boolean attack(IwannaKun player) {
		try{
			if (alive && breaking) {
				int cx = (int)(x + image.getWidth() / 2 - appleImage[0].getWidth() / 2);
				int cy = (int)(y + image.getHeight() / 2 - appleImage[0].getHeight() / 2);
				int speed = (int) (this.speed);
				Random rand = new Random();
				int pran = rand.nextInt(360);
				int num = 6;
				// rand.nextInt(7) picks an index from 0 to 6, so appleImage needs at least seven
				// entries. The six apples are spaced 360/6 = 60 degrees apart from a random start
				// pran; for example, pran 15 gives 15, 75, 135, 195, 255 and 315.
				int c = rand.nextInt(7);
				for(int i = 0; i < num; i++){
					double p = 360.0 / num;
					Apple a = new Apple(cx,cy,appleImage[c],oneSizeX,oneSizeY);
					a.setMoveParam(0, 0, oneSizeX * 26, oneSizeY * 16, speed, pran + i * p);
					appleList.add(a);
				}

				// Releasing the body bitmap is safe for hit and draw because stopper was set
				// together with breaking, and both skip the body once stopper is true.
				if(null != image && !image.isRecycled()){
					image.recycle();
				}
				breaking = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Normalises the vector from the current position to (dx, dy) and scales it to speed. For
	 * example, from (0, 0) to (30, 40) at speed 5, s = 50 and the velocity becomes (3, 4).
	 */
	public void setSpeed(int dx,int dy,float speed){
		this.speed = speed;
		double px = dx;
		double py = dy;
		double vx = px - this.x;
		double vy = py - this.y;
		double s = (Math.sqrt((vx * vx) + (vy * vy)));
		double cos = vx / s;
		double sin = vy / s;
		this.vx = (float) (speed * cos);
		this.vy = (float) (speed * sin);
	}

	@Override
	public void move(IwannaKun player) {
		if(appleList != null){

			Iterator<Apple> appleIt = appleList.iterator();
			while(appleIt.hasNext()){
				Apple apple = appleIt.next();
				apple.move(player);

				// Apples far out in world coordinates are dropped here; draw also drops any apple
				// more than 100 px outside the canvas.
				if(apple.getX() < -10000 || apple.getX() > 10000 || apple.getY() < -10000 || apple.getY() > 10000 ) {
					appleIt.remove();
				}
			}
		}
		this.x = this.x + this.vx;
		this.y = this.y + this.vy;

		// An axis counts as reached once the position is at or past its target in the direction of
		// travel. With zero velocity the else branch applies, and since the position then equals
		// the target, that axis is reached at once.
		if(this.vx < 0){
			if(this.dx >= this.x){
				xStopper = true;
			}
		}else{
			if(this.dx <= this.x){
				xStopper = true;
			}
		}

		if(this.vy < 0){
			if(this.dy >= this.y){
				yStopper = true;
			}
		}else{
			if(this.dy <= this.y){
				yStopper = true;
			}
		}
		if(xStopper && yStopper && !stopper){
			stopper = true;
			breaking = true;
		}
	}

	@Override
	public Canvas draw(Canvas canvas) {
			if(appleList != null){

				Iterator<Apple> it = appleList.iterator();
				while(it.hasNext()){
					Apple apple = it.next();

					apple.draw(canvas);

					if(apple.getX() < -100 || apple.getY() < -100 || apple.getX() >= canvas.getWidth() + 100||
							apple.getY() >= canvas.getHeight() + 100){
						it.remove();
					}

				}
			}

			if(alive){
				if(!stopper)
				canvas = CanvasUtility.drawBitmap(canvas,image,(int)x,(int)y,oneSizeX,oneSizeY);
			}else{
				canvas = CanvasUtility.drawHorizonFraction(canvas,fractionList,divide,true,oneSizeX,oneSizeY);
			}

		bossFrame++;
		if(bossFrame > 100000) bossFrame = 0;

		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {

		boolean result = false;

		if(appleList != null){

			Iterator<Apple> appleIterator = appleList.iterator();
			while(appleIterator.hasNext()){
				Apple apple = appleIterator.next();

				if(apple.hit(player)){
					return true;
				}
			}
		}

		if(alive && !stopper){
			int px1 = (int)player.getX();
			int py1 = (int)player.getY();
			int px2 = (int)(player.getX() + player.getWidth());
			int py2 = (int)player.getY();
			int px3 = (int)player.getX();
			int py3 = (int)(player.getY() + player.getHeight());
			int px4 = (int)(player.getX() + player.getWidth());
			int py4 = (int)(player.getY() + player.getHeight());

			// Hit if any of the player's four corners lies strictly inside the body's image
			// rectangle.
			if(!detailCheck(px1, py1) &&
					!detailCheck(px2, py2) &&
					!detailCheck(px3, py3) &&
					!detailCheck(px4, py4)){
				result = false;
			}else{
				result =  true;
			}
		}

		return result;
	}

	private boolean detailCheck(int px,int py){
		float dx1 = x;
		float dx2 = x + image.getWidth();
		float dy1 = y;
		float dy2 = y + image.getHeight();

		if(px > dx1 && px < dx2){
			if(py > dy1 && py < dy2){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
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
	 * This boss takes no bullet damage.
	 */
	@Override
	public boolean damage(Bullet[] bullet) {
		return false;
	}

	@Override
	public boolean isDameged() {
		return false;
	}

	@Override
	public boolean isAlive() {
		return this.alive;
	}

}

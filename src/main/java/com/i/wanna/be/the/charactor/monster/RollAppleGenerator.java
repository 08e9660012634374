/*
 * Builds a straight line of apple sprites radiating from the anchor (x, y) and, once a start delay
 * has passed, spins that line around the anchor step by step. The constructor lays the apples out.
 * draw() switches movement on once startTime milliseconds have passed since construction, paints
 * the apples and drops any that leave the canvas by more than 100 pixels. move() then recomputes
 * every apple position from the frame counter. hit() checks the apples against the player only
 * while the line is active.
 */
package com.i.wanna.be.the.charactor.monster;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.map.Apple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RollAppleGenerator implements Boss{

	private int x;
	private int y;
	private int HP;
	private final int divide = 5;
	private Bitmap appleImage;
	private static final byte LINE = 1;
	private boolean alive;
	private boolean dameged;
	private int vx;
	private int vy;
	private byte attack;
	/**
	 * Construction timestamp in milliseconds, compared against startTime in draw() to start the
	 * rotation.
	 */
	private long time;
	private boolean move;
	private short oneSizeX;
	private short oneSizeY;
	List<Apple> appleList;
	List<Fraction> fractionList;
	private boolean yutori;
	private long startTime;
	private int appleNum;
	/**
	 * Counts move() calls; the current angle in degrees is startPos + frame * speed.
	 */
	private int frame;
	private float speed;
	private int startPos;
	
	public RollAppleGenerator(int x,int y, int HP,Bitmap appleImage,short oneSizeX,short oneSizeY,boolean yutori,long startTime,int appleNum,float speed,int startPos){
		this.x = x;
		this.y = y;
		this.HP = HP;
		this.appleImage = appleImage;
		this.alive = true;
		vx = 10;
		vy = 0;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		this.appleList = new ArrayList<Apple>();
		move = false;
		time = System.currentTimeMillis();
		this.yutori = yutori;
		attack = LINE;
		this.startTime = startTime;
		this.appleNum = appleNum;
		this.frame = 0;
		this.speed = speed;
		this.startPos = startPos;
		createAppleCircle(appleNum,startPos);
	}
	
	/**
	 * Apple i is placed i cells from the anchor along the startPos direction, so apple 0 sits on
	 * (x, y) and the result is a ray, not a ring. Example: startPos 0, oneSizeX 32, appleNum 3
	 * gives x offsets 0, 32 and 64 with no y offset. Because x uses oneSizeX and y uses oneSizeY,
	 * non-square cells make the rotating ray trace an ellipse.
	 */
	public void createAppleCircle(int appleNum,float startPos){
		float defx, defy; //x,yの差分
		for(int i = 0; i < appleNum; i++){
			defx = (float) (Math.cos(Math.toRadians(startPos)) * i * this.oneSizeX);
			defy = (float) (Math.sin(Math.toRadians(startPos)) * i * this.oneSizeY);
			Apple apple = new Apple((int)(this.x + defx),(int)(this.y + defy),this.appleImage,this.oneSizeX,this.oneSizeY);
			this.appleList.add(apple);
		}
	}
	
	public void setVx(){}
	public void setVy(){}
	
	public void setAttack(byte attack){
		this.attack = attack;
	}
	
	/**
	 * りんごを(x,y)を中心に一列に並べたまま回転させる。
	 */
	@Override
	public void move(IwannaKun player){
		// The counter advances even before move is true, so rotation starts at an angle that
		// already includes the waiting frames. Example: speed 2 with 60 frames of delay starts at
		// startPos + 120 degrees.
		this.frame++;
		if(move){
			int count = 0;
			if(appleList != null){
				Iterator<Apple> appleIt = appleList.iterator();
				while(appleIt.hasNext()){
					Apple apple = appleIt.next();
					float defx, defy; //x,yの差分
					// count is the apple's position in the list rather than a stored index. Once
					// draw() removes an apple, every later apple moves one cell closer to the
					// anchor.
					defx = (float) (Math.cos(Math.toRadians(this.startPos + this.frame * this.speed)) * count * this.oneSizeX);
					defy = (float) (Math.sin(Math.toRadians(this.startPos + this.frame * this.speed)) * count * this.oneSizeY);
					apple.setX((int) (this.x + defx));
					apple.setY((int) (this.y + defy));
					count++;
				}
			}
		}
	}

	/**
	 * 敵キャラクターの攻撃
	 */
	@Override
	public boolean attack(IwannaKun player) {
		
		
		return false;
	}

	/**
	 * 敵キャラクター描画
	 */
	@Override
	public Canvas draw(Canvas canvas) {
		// Once the delay has elapsed, move stays true for the rest of this object's life.
		if(System.currentTimeMillis() - this.time > this.startTime){
			this.move = true;
		}
		if(this.move && alive){
			if(this.appleList != null){
				Iterator<Apple> it = this.appleList.iterator();
				while(it.hasNext()){
					Apple apple = it.next();
					apple.draw(canvas);
					// Keeps apples within a 100-pixel margin around the canvas. Removal goes
					// through the iterator so the list can shrink during the loop.
					if(!(apple.getX() >= -100 && apple.getY() >= -100 && apple.getX() < canvas.getWidth() + 100 && apple.getY() < canvas.getHeight() + 100)){
						it.remove();
					}
				}
			}
		}
		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		boolean flag = false;
		try{
			if(this.move && alive){
				if(this.appleList != null){
					Iterator<Apple> it = this.appleList.iterator();
					while(it.hasNext()){
						Apple apple = it.next();
						if(apple.hit(player)){
							flag = true;
							// One colliding apple is enough, so the remaining apples are not
							// checked.
							break;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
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
	 * 敵キャラクターのダメージ処理
	 */
	@Override
	public boolean damage(Bullet[] bullets) {
		boolean flag = false;
		// The bullets argument is not read. alive turns false only when HP is already negative,
		// and true is returned only on that call.
		if(this.move){
				dameged = false;
				if(alive){
					if(HP < 0){
						alive = false;
						flag = true;
					}
					else{
					alive = true;
					}
				}
		}
		return flag;
	}

	
	
	

	 /**
     * メモリの開放
     */
    public void clearResource(){
    	// The bitmap is recycled only if it has not been recycled already. The field is then
    	// cleared, so a second call does nothing.
    	if(this.appleImage != null){
        	if(!this.appleImage.isRecycled()){
        		this.appleImage.recycle();
        	}
        }
    	this.appleImage = null;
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

/*
 * A boss made of a ring of apples that waits for a delay and then spins around a fixed centre. The
 * constructor places appleNum apples evenly on a circle of radius r around (x, y). draw starts the
 * spin once startTime milliseconds have passed since construction; until then nothing is drawn and
 * hit reports no contact. After that, move recomputes each apple's place on the circle every
 * frame. draw renders the apples and discards those that leave the canvas, and hit reports contact
 * with any apple.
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

/**
 * りんごを円形に並べ、開始時間の経過後に中心の周りを回転させるボス。
 */
public class CircleAppleGenerator implements Boss{

	private int vx;
	private int vy;
	private int x;
	private int y;

	private Bitmap appleImage;
	private short oneSizeX;
	private short oneSizeY;
	List<Fraction> fractionList;
	List<Apple> appleList;

	private final int divide = 5;
	private boolean alive;
	private boolean dameged;
	private boolean move;
	private long time;
	private long startTime;
	private boolean yutori;
	private int HP;
	private static final byte LINE = 1;
	private byte attack;

	private int appleNum;
	private float r;
	private int frame;
	private float speed;

	public CircleAppleGenerator(int x, int y, int HP, Bitmap appleImage, short oneSizeX, short oneSizeY,boolean yutori,long startTime,int appleNum,float r,float speed) {
		this.x = x;
		this.y = y;
		this.HP = HP;
		this.appleImage = appleImage;
		this.alive = true;
		this.vx = 10;
		this.vy = 0;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		appleList = new ArrayList<Apple>();
		this.move = false;
		this.time = System.currentTimeMillis();
		this.yutori = yutori;
		this.attack = LINE;
		this.startTime = startTime;
		this.appleNum = appleNum;
		this.r = r;
		this.frame = 0;
		this.speed = speed;
		createAppleCircle(appleNum, r);
	}

	public void createAppleCircle(int appleNum , float r){
		// Angles step by 360/appleNum degrees. For example, appleNum 4 and r 100 put apples at
		// (x+100, y), (x, y+100), (x-100, y) and (x, y-100), with positive y pointing down on a
		// Canvas.
		for(int i = 0; i < appleNum; i++){
			float deg = 360f / appleNum;
			float defx = (float) (r * (Math.cos(Math.toRadians(deg * i))));
			float defy = (float) (r * (Math.sin(Math.toRadians(deg * i))));
			Apple a = new Apple((int)(x + defx),(int)(y + defy),appleImage,oneSizeX,oneSizeY);
			appleList.add(a);
		}
	}

	public void setVx(){

	}

	public void setVy(){

	}

	public void setAttack(byte attack){
		this.attack = attack;
	}

	@Override
	public void move(IwannaKun player) {
		// frame counts from construction, including the waiting period, and feeds the rotation
		// angle below.
		frame++;

		if(!move)return ;
			int count = 0;
			if(appleList != null){

				Iterator<Apple> appleIt = appleList.iterator();
				while(appleIt.hasNext()){
					Apple apple = appleIt.next();
					float deg = 360f / appleNum;
					// Each apple keeps its slot angle deg * count and adds frame * speed degrees,
					// so speed is in degrees per frame; with speed 2 the ring turns 2 degrees per
					// call.
					float defx = (float) (r * (Math.cos(Math.toRadians(deg * count + frame * speed))));
					float defy = (float) (r * (Math.sin(Math.toRadians(deg * count + frame * speed))));
					apple.setX((int)(x + defx));
					apple.setY((int)(y + defy));
					count++;
				}
			}

	}

	@Override
	public boolean attack(IwannaKun player) {
		return false;
	}

	@Override
	public Canvas draw(Canvas canvas) {
		// time is the construction timestamp, so startTime acts as a delay in milliseconds; once
		// move is set, nothing here clears it.
		if(System.currentTimeMillis() - time > startTime){
			move = true;
		}

		if(!move || !alive){
			return canvas;
		}

		if(appleList != null && alive){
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

		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		boolean result = false;

		try{
			if(!move || !alive)return result;

			if(appleList != null){
				Iterator<Apple> appleIterator = appleList.iterator();
				while(appleIterator.hasNext()){
					Apple apple = appleIterator.next();

					if(apple.hit(player)){
						result = true;
						break;
					}
				}

			}else{
				result = false;
			}

		}catch(Exception e){
			e.printStackTrace();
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
		boolean killed = false;

		// The result depends only on HP being below zero; the bullets are not examined.
		if(move){
			dameged = false;
			if(alive){
				if(this.HP < 0){
					alive = false;
					killed = true;
				}else{
					alive = true;
				}
			}
		}else{
			killed = false;
		}
		return killed;
	}

	/**
	 * The same Bitmap was passed to every Apple built in createAppleCircle, so recycling it
	 * affects all of them.
	 */
	public void clearResource(){
		if(appleImage != null && !appleImage.isRecycled()){
			appleImage.recycle();
		}
		appleImage = null;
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

/*
 * Boss that keeps a fixed x and chases the player's height, changing its vertical speed by 3 each
 * frame toward the player. That speed is capped at half the height of its first image. It stays
 * still until a bullet first hits it. From then on, every 30th frame spawns a HittableBlock: above
 * half HP one of the first three block images is used, placed left of the bird at its mid-height,
 * and below or at half HP any of four is used at the bird's top-left. Blocks move on their own and
 * are dropped once they leave a 28 by 18 cell box. Once HP drops below zero, the first image is
 * broken into fragments that draw() shows instead.
 */
package com.i.wanna.be.the.charactor.monster;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.HittableBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ToriBird implements Boss{

	private short x;
	private short y;
	private short MAX_HP;
	private short HP;
	private final int divide = 5;
	private Bitmap[] image;
	private boolean alive; 
	private boolean dameged;
	
	private int vx;
	private int vy;
	private boolean move;
	private int frame;
	
	Bitmap[] extraImage;
	
	private short oneSizeX;
	private short oneSizeY;
	List<HittableBlock> hittableBlockList;
	List<Fraction> fractionList;
	
	public ToriBird(int x, int y, int HP,Bitmap[] image,Bitmap[] extraImage,short oneSizeX,short oneSizeY){
		this.x = (short) x;
		this.y = (short) y;
		this.HP = (short) HP;
		MAX_HP = (short) HP;
		// Each frame is copied, so recycling on death affects only these copies.
		this.image = new Bitmap[image.length];
		for(int i = 0; i < image.length; i++){
			this.image[i] =  image[i].copy(image[i].getConfig(), false);
		}
		alive = true;
		vx = 0;
		vy = 0;
		frame = 0;
		move = false;
		this.extraImage = extraImage;
		this.hittableBlockList = new ArrayList<HittableBlock>();
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
	}
	
	/**
	 * Only the starting vertical speed is set. vx stays zero from the constructor, and nothing in
	 * this class changes it.
	 */
	public void setMoveParam(int speed){
		this.vy = speed;
	}
	
	/**
	 * 移動処理：プレイヤーの高さに向かって上下に加速しながら動く。
	 */
	@Override
	public void move(IwannaKun player) {
		// Wrapping keeps the counter small. attack() reads it modulo 30.
		frame++;
		if(frame > 100000){
			frame = 0;
		}
		if(move){
			Iterator<HittableBlock> it = hittableBlockList.iterator();
			while(it.hasNext()){
				HittableBlock hb = it.next();
				hb.move(player);
				if(!(hb.getX() >= -100 && hb.getX() <= this.oneSizeX * 28 && hb.getY() >= -100 && hb.getY() <= this.oneSizeY * 18)){
					it.remove();
				}
			}
			try{
				// The position moves before the bounds check. Past the top (y < 0) or below row
				// 13, vy is zeroed, but the steering just below still adds ±3 in the same call.
				this.x += this.vx;
				this.y += this.vy;
				if(this.y < 0){
					vy = 0;
				}
				else if(this.y > this.oneSizeY * 13){
					vy = 0;
				}
				// A larger y means the bird is lower than the player, so it accelerates upward,
				// and otherwise downward.
				if(this.y > player.getY()){
					this.vy -= 3;
				}
				else{
					this.vy+=3;
				}
				// The speed is clamped to half the first image's height. Example: a 64-pixel image
				// limits vy to the range -32 to 32.
				if(this.vy > image[0].getHeight() / 2){
					this.vy = image[0].getHeight() / 2;
				}
				else if(this.vy < -(image[0].getHeight() / 2)){
					this.vy = -(image[0].getHeight() / 2);
					
				}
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
				// At most one block is spawned per 30 frames, and only after the first hit has set
				// move.
				if(frame % 30 == 0){
					if(move){
						if(HP > MAX_HP/2){
							// ブロック落とす処理
							try{
								Random r = new Random();
								int num = r.nextInt(3);
								// Centres the chosen block vertically on the bird.
								int blockY = this.y + image[0].getHeight() / 2 - extraImage[num].getHeight() /2;
								// When the player's bottom is below 11.5 rows, the fourth block
								// image is used at row 8 instead.
								if(player.getY() + player.getHeight() > this.oneSizeY * 11.5){
									blockY = this.oneSizeY * 8;
									num = 3;
								}
									// The block starts just left of the bird, one block width
									// before x.
									HittableBlock hb = new HittableBlock((getX() - extraImage[num].getWidth()),blockY,extraImage[num],oneSizeX,oneSizeY);
									hb.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16, this.oneSizeX / 10, 180);
									this.hittableBlockList.add(hb);
									return true;
							}catch(Exception e){
								
							}
							
						}
						else{
							try{
								Random r = new Random();
								int num = r.nextInt(4);
								// Below or at half HP, the block starts at the bird's top-left
								// corner.
								HittableBlock hb = new HittableBlock(getX(),getY(),extraImage[num],oneSizeX,oneSizeY);
								hb.setMoveParam(0, 0, this.oneSizeX * 26, this.oneSizeY * 16, this.oneSizeX / 10, 180);
								this.hittableBlockList.add(hb);
								return true;
							}catch(Exception e){
								
							}
						}
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public Canvas draw(Canvas canvas) {
		if(alive){
			// vx is never negative in this class, so image[0] is drawn whenever the bird is alive.
			if(this.vx >= 0){
				canvas = CanvasUtility.drawBitmap(canvas, image[0], this.x, this.y, this.oneSizeX, this.oneSizeY);
			}
			Iterator<HittableBlock> it = hittableBlockList.iterator();
			while(it.hasNext()){
				HittableBlock hb = it.next();
				canvas = hb.draw(canvas);
			}
		}
		else{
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
			int px1 = (int)player.getX();
			int py1 = (int)player.getY();
			int px2 = (int)player.getX() + player.getWidth();
			int py2 = (int)player.getY();
			int px3 = (int)player.getX();
			int py3 = (int)player.getY() + player.getHeight();
			int px4 = (int)player.getX() + player.getWidth();
			int py4 = (int)player.getY() + player.getHeight();
			
			Iterator<HittableBlock> it = hittableBlockList.iterator();
			while(it.hasNext()){
				HittableBlock hb = it.next();
				if(hb.hit(player)){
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
		// The player corner must lie strictly inside the first image's rectangle.
		return (px > x && px < x + image[0].getWidth() && py > y && py < y + image[0].getHeight());
		
	}
	
	
	
	public int getX() {
		return (int)x;
	}

	public void setX(int x) {
		this.x = (short) x;
	}

	public int getY() {
		return (int)y;
	}

	public void setY(int y) {
		this.y = (short) y;
	}


	/**
	 * ダメージ処理
	 */
	@Override
	public boolean damage(Bullet[] bullets) {
		try{
			dameged = false;
			if(alive){
				for(int i = 0; i < bullets.length; i++){
					if(bullets[i] != null){
						int bx = bullets[i].getX();
						int by = bullets[i].getY();
						// There is no invulnerability window and no break here, so every bullet
						// inside the box in one call removes one HP.
						if(this.x < bx && bx < this.x + this.image[0].getWidth() ){
							if(this.y < by && by < this.y + this.image[0].getHeight() ){
								HP--;
								bullets[i].setX(-1000);
								bullets[i].setY(-1000);
								bullets[i].setVx(0);
								bullets[i].setVy(0);
								dameged = true;
								this.move = true;
							}
						}
					}
				}
				if(HP < 0){
					// The fragments come from the first image before every frame is recycled.
					fractionList = CanvasUtility.setFraction(image[0], (int) x, (int) y, divide);
					if(image != null){
						for(int i = 0; i < image.length; i++){
							if(image[i] != null){
								if(!image[i].isRecycled()){
									image[i].recycle();	
								}
							}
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

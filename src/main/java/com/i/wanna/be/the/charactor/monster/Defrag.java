/*
 * A boss that stays idle until a bullet first hits it, then walks sideways under gravity, bouncing
 * off blocks and screen edges. Every tenth frame it spawns a projectile, dropping from the top
 * while HP is above half and sweeping from the left after that. move advances the frame counter,
 * the projectiles and the boss position, and attack adds to the same projectile list that draw and
 * hit read. damage uses up bullets, and once HP falls below zero it builds debris fragments,
 * recycles its sprites and marks itself dead, so draw shows the debris instead.
 */
package com.i.wanna.be.the.charactor.monster;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.HittableBlock;
import com.i.wanna.be.the.mapelements.MapCanvas;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class Defrag implements Boss {
	//最大HPを決める
	private short MAX_HP;
	
	//キャラのパラメータ設定
	private short HP;
	private Bitmap[] image;
	private short x;
	private short y;
	private int vx;
	private int vy;
	private int frame;
	private boolean dameged;
	private boolean alive; 	//生死
	private boolean move;
	private boolean jumpable;
	Bitmap[] extraImage;	//飛び道具
	List<HittableBlock> hittableBlockList;
	List<Fraction> fractionList;
	private short oneSizeX;
	private short oneSizeY; 
	
	/**
	 * Piece count passed both to setFraction and to drawCrashFraction, so the debris is built and
	 * drawn with the same split.
	 */
	private final int divide = 5;//自分を何分割するか
	
	
	public Defrag(int x , int y , int HP , Bitmap[] image ,
			Bitmap[] extraImage, short oneSizeX , short oneSizeY){
		this.x = (short)x;
		this.y = (short)y;
		this.HP = (short)HP;
		this.MAX_HP = (short)HP;
		// Copies are taken because damage recycles these bitmaps, and recycling the caller's
		// originals would break them.
		this.image = new Bitmap[image.length];
		for(int i=0 ; i<image.length ; i++){
			this.image[i] = image[i].copy(image[i].getConfig(), false);
		}
		alive = true;
		vx = 0;
		vy = 0;
		frame = 0;
		move = false;
		jumpable = true;
		this.extraImage = extraImage;
		this.hittableBlockList = new ArrayList<HittableBlock>();
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		
	}
	
	//x軸で何ピクセル移動するか調整する関数
	public void setMoveParam(int speed){
		vx = speed;
	}

	@Override
	public void move(IwannaKun player) {
		frame++;
		// Keeps the counter bounded; attack only needs frame%10 and draw needs frame%16, and
		// 100000 is a multiple of both.
		if(frame>100000){
			frame =0;
		}
		if(!move){
			return;
		}
		//飛び道具を動かす
		Iterator<HittableBlock> it = hittableBlockList.iterator();
		HittableBlock hb;
		while(it.hasNext()){
			hb =it.next();
			hb.move(player);//自分も動かす
			// Projectiles are dropped once they pass 100 pixels beyond the top or left edge, or 28
			// tiles right or 18 tiles down.
			if(
	    			hb.getX()<-100||
	    			hb.getX()>oneSizeX*28||
	    			hb.getY()<-100||
	    			hb.getY()>oneSizeY*18
	    	){
	    		it.remove();
	    	}
		}
		
		// Any exception from the tile lookups is swallowed, leaving the position as far as it got.
		try {
			//横移動
			x+=vx;
			int ix =x/oneSizeX;
			int iy =y/oneSizeY;
			// Top-left corner inside a solid tile pushes the boss to that tile's right edge, e.g.
			// oneSizeX=32, x=70 gives ix=2 and x=96, then reverses direction.
			if(MapCanvas.checkBlock(ix,iy)){
				x = (short)((ix+1)*oneSizeX);
				vx=-vx;
			}	
			// Same test for the right edge, placing the sprite's right side flush against the
			// tile's left side.
			ix =(x+image[0].getWidth())/oneSizeX;
			iy =y/oneSizeY;
			if(MapCanvas.checkBlock(ix,iy)){
				x =(short)(oneSizeX*ix-image[0].getWidth());
				vx=-vx;
			}
			//縦移動
			y+=vy;
			// Reverses between column 1 and column 26 without clamping x, so the boss turns back
			// before leaving the screen.
			if(x<oneSizeX){
				//画面外に消えて急に現れるのを防ぐ
				vx=-vx;
			}else if(x>oneSizeX*26){
				vx=-vx;
			}
			//落下
			vy+=2;
			if(vy>oneSizeY*0.8){
				vy=(int)(oneSizeY*0.8);
			}
			ix =x/oneSizeX;
			// Landing is tested only at the bottom-left corner, snapping the feet onto the tile
			// top.
			iy =(y+image[0].getHeight())/oneSizeY;
			if(MapCanvas.checkBlock(ix,iy)){
				y =(short)(oneSizeY*iy-image[0].getHeight());
				vy=0;
				jumpable = true;
			}
			
		} catch (Exception e) {
		
		}
		
	}

	@Override
	//飛び道具を投げる
	public boolean attack(IwannaKun player) {
		boolean attacked = false;
		try {
			if(!alive){
				attacked = false;
			}else if(frame%10==0&&move){
				// Integer division sets the phase, e.g. MAX_HP=11 gives 5, so drops from above
				// continue while HP is 6 or more.
				if(HP>MAX_HP/2){
					try {
						Random rand = new Random();
						int x = rand.nextInt(oneSizeX*26);
						// Picks a random projectile image index in range of extraImage.
						int imageNum = rand.nextInt(100)%extraImage.length;
						HittableBlock hb = new HittableBlock(x , 0, extraImage[imageNum] , oneSizeX, oneSizeY );
						
						hb.setMoveParam(0 , 0, 	oneSizeX*26,oneSizeY*16, oneSizeY/10, 90);
						hittableBlockList.add(hb);
						attacked =true;
					} catch (Exception e) {
					}
				}else{
					try {
						Random rand = new Random();
						// Horizontal phase: spawns at the left edge at a random height within 13
						// tiles.
						int y = rand.nextInt(oneSizeY*13);
						int imageNum = rand.nextInt(100)%extraImage.length;
						HittableBlock hb = new HittableBlock(0, y, extraImage[imageNum] , oneSizeX, oneSizeY );
						hb.setMoveParam(0 , 0, 	oneSizeX*26,oneSizeY*16, oneSizeX/10, 0);
						hittableBlockList.add(hb);
						attacked =true;
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attacked;
	}

	@Override
	public Canvas draw(Canvas canvas) {
		
		if(alive){
			// A vx of zero counts as facing right.
			if(vx>=0){
				// (frame%16)%4 equals frame%4, giving the walk cycle 0,1,2,1 to the right and
				// 3,4,5,4 to the left, so at least six images are needed.
				if((frame%16) % 4 ==0){		//右に動くanimation
					canvas = CanvasUtility.drawBitmap(canvas, image[0], x , y, oneSizeX , oneSizeY);
				}else if((frame%16) % 4 ==1){
					canvas = CanvasUtility.drawBitmap(canvas, image[1], x , y, oneSizeX , oneSizeY);
				}else if((frame%16) % 4 ==2){
					canvas = CanvasUtility.drawBitmap(canvas, image[2], x , y, oneSizeX , oneSizeY);
				}else{
					canvas = CanvasUtility.drawBitmap(canvas, image[1], x , y, oneSizeX , oneSizeY);
				}
			}else{
				if((frame%16) % 4 ==0){		//左に動くanimation
					canvas = CanvasUtility.drawBitmap(canvas, image[3], x , y, oneSizeX , oneSizeY);
				}else if((frame%16) % 4 ==1){
					canvas = CanvasUtility.drawBitmap(canvas, image[4], x , y, oneSizeX , oneSizeY);
				}else if((frame%16) % 4 ==2){
					canvas = CanvasUtility.drawBitmap(canvas, image[5], x , y, oneSizeX , oneSizeY);
				}else{
					canvas = CanvasUtility.drawBitmap(canvas, image[4], x , y, oneSizeX , oneSizeY);
				}
			}
			Iterator<HittableBlock> it = hittableBlockList.iterator();
			HittableBlock hb;
			while(it.hasNext()){
				hb =it.next();
				canvas = hb.draw(canvas);
			}
		}else{
			// Once dead only the debris is drawn, and the projectiles are no longer shown.
			canvas = CanvasUtility.drawCrashFraction(canvas, fractionList, divide, oneSizeX, oneSizeY);
			
		}
		
		return canvas;
	}

	@Override
	//プレイヤーが使う関数
	//プレイヤーが受けるダメージの判定を行う
	//とどのつまり、当たり判定の関数
	public boolean hit(IwannaKun player) {
		boolean result=false;
		if(!alive){
			result =false;
		}else{
			try {
				// The player's four box corners, each tested against the boss rectangle.
				int px1 =(int)player.getX();
				int py1 =(int)player.getY();
				int px2 =(int)player.getX()+player.getWidth();
				int py2 =(int)player.getY();
				int px3 =(int)player.getX();
				int py3 =(int)player.getY()+player.getHeight();
				int px4 =(int)player.getX()+player.getWidth();
				int py4 =(int)player.getY()+player.getHeight();
				
				Iterator<HittableBlock> it = hittableBlockList.iterator();
				HittableBlock hb;
				while(it.hasNext()){
					hb =it.next();
					// Projectile contact is checked before the boss body.
					if(hb.hit(player)){
	        			return true;
	        		}
				}
				if(detailCheck(px1,py1)){
					return true;
				}else if(detailCheck(px2,py2)){
					return true;
				}else if(detailCheck(px3,py3)){
					return true;
				}else if(detailCheck(px4,py4)){
					return true;
				}else{
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return result;
	}
	
	private boolean detailCheck(int px,int py){
    	// Strict bounds, so a point exactly on the border is not a hit.
    	if(px>x&&px<x+image[0].getWidth()&&py>y&&py<y+image[0].getHeight()){
    		return true;
    	}else{
    		return false;
    	}
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x =(short)x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y =(short)y;
	}

	@Override
	//ダメージを受け付ける
	public boolean damage(Bullet[] bullet) {
		boolean killed =true;
		try {
			dameged =false;
			if(alive){
				for(int i=0;i<bullet.length;i++){
					if(bullet[i]!=null){
						int bx =bullet[i].getX();
		    			int by =bullet[i].getY();
						// A bullet counts when its point lies strictly inside the sprite.
						if(x<bx&&bx<x+image[0].getWidth()&&
			    				y<by&&by<y+image[0].getHeight()){
			    				HP--;
			    				// Sending the bullet off-screen and stopping it makes each bullet
			    				// hit only once.
			    				bullet[i].setX(-1000);
			    				bullet[i].setY(-1000);
			    				bullet[i].setVx(0);
			    				bullet[i].setVy(0);
			    				dameged =true;
			    				// The first hit wakes the boss, enabling move and attack.
			    				move =true;
			    		}
					}
					
				}
				// Death needs HP below zero, so a boss started at 10 HP dies on the 11th hit.
				if(HP<0){
					//残骸描写用のFractionを生成
					fractionList = CanvasUtility.setFraction(image[0], x , y, divide);
					if(image!=null){
						for(int i=0 ; i< image.length ; i++){
							if(image[i]!=null&&!image[i].isRecycled()){
								image[i].recycle();
							}
						}
					}
					image=null;
					alive =false;
					killed =true;
				}else{
					killed =false;
				}
				
			}else{
				killed =false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			killed =false;
		}
		return killed;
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

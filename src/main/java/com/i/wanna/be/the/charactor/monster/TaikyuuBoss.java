/*
 * Runs a timed boss fight: the boss shakes inside a small box of grid units and fires volleys of
 * Apple projectiles, picked by elapsed time, until a timeout 185 s after it starts defeats it.
 * Nothing happens until draw sees that startTime ms have passed since construction and sets move;
 * from then on draw advances bossFrame once per call, and that counter paces every volley and sets
 * many of the angles. attack chooses the pattern for the current time window and appends apples to
 * appleList; move steps them and drops far-off ones, draw paints and prunes them, and hit checks
 * them, the boss body and the children against the player. Child bosses in bossList get move,
 * attack, draw and hit forwarded. Once attack makes HP negative, the next damage call breaks the
 * image into fragments and marks the boss dead, after which draw shows only the fragments.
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

public class TaikyuuBoss implements Boss{
	/**
	 * The only value the switch in attack handles; any other value set through setAttack makes the
	 * boss fire no apples of its own, though children still attack.
	 */
	private static final byte RANDOM=0;
	private int MAX_HP;
	private Bitmap image;
	/**
	 * Stored by reference, not copied; the patterns index entries 0, 1, 3, 4, 5 and 6, so the
	 * array needs at least seven bitmaps.
	 */
	private Bitmap[] appleImage;
	private int x;
	private int y;
	private boolean alive;
	private boolean dameged;
	private int vx;
	private int vy;
	private int HP;
	/**
	 * Unit lengths of the grid: spawn points, the movement box and the bounds passed to
	 * setMoveParam (26 by 16 units) are all multiples of these.
	 */
	private short oneSizeX;
	private short oneSizeY;
	/**
	 * Counts draw calls after the start; it gates every volley through bossFrame % n and feeds
	 * several angles.
	 */
	private int bossFrame;
	/**
	 * Projectiles owned by this boss, filled by the attack patterns and pruned in both move and
	 * draw.
	 */
	List<Apple> appleList;
	/**
	 * Stays false until draw finds the start delay has passed; move, attack, hit and damage all do
	 * nothing before then.
	 */
	private boolean move;
	/**
	 * Construction timestamp; the schedule compares currentTimeMillis() - time against offsets
	 * shifted by startTime.
	 */
	private long time;
	private boolean yutori;
	private byte attack;
	private long startTime;
	/**
	 * Holds BreakApple children spawned in the 167 to 175 s window; each gets move, attack, draw
	 * and hit forwarded.
	 */
	private List<Boss> bossList;
	/**
	 * Base angle for streamAttack, advanced by 20 per volley and never reset.
	 */
	private int stream;
	List<Fraction> fractionList;
	/**
	 * Volleys fired by shortRangeAttack since the last reset; it caps those windows and sets each
	 * volley's angle offset.
	 */
	private int attackedCount;
	
	/**
	 * Fragment count passed to setFraction and drawCrashFraction when the boss breaks.
	 */
	private final int divide =5;
	
	/**
	 * コンストラクタ
	 * @param setX ボスの初期X座標
	 * @param setY ボスの初期Y座標
	 * @param initParticle ボスのHP(MAX)
	 * @param image ボスのゲーム画面上の姿(Bitmapのコピー)
	 */
	public TaikyuuBoss(int setX,int setY,int initParticle,
			Bitmap image,Bitmap[] appleImage,
			short oneSizeX,short oneSizeY,
			boolean yutori,long startTime) {
		this.x=setX;
		this.y=setY;
		this.HP=initParticle; //初期パーティクル数
		this.MAX_HP=initParticle;
		// A private immutable copy, so recycling it in damage leaves the caller's bitmap
		// untouched.
		this.image=image.copy(image.getConfig(), false);
		this.appleImage=appleImage;
		this.alive=true;
		this.vx=10;
		this.vy=0;
		this.oneSizeX=oneSizeX;
		this.oneSizeY=oneSizeY;
		this.bossFrame=0;
		
		appleList=new ArrayList<Apple>();
		this.move=false;
		this.time=System.currentTimeMillis();
		this.yutori=yutori;
		this.attack=RANDOM;
		this.startTime=startTime;
		
		this.bossList=new ArrayList<Boss>();
		this.stream=0;
		attackedCount=0;
	}
	
	public void setAttack(byte attack){
		this.attack=attack;
	}
	
	@Override
	public void move(IwannaKun player) {
		if(move){  //ボスがスタート
			//画面外に出たリンゴを消す
			if(appleList!=null){
				Iterator<Apple> appleIt=appleList.iterator();
				while(appleIt.hasNext()){
					Apple apple=appleIt.next();
					apple.move(player);
					// Bounds are fixed multiples of the grid (28 by 20 units, with a 100-pixel
					// margin above and to the left), not the canvas size; draw prunes again
					// against the real canvas.
					if(!(apple.getX()>=-100&&apple.getX()<=oneSizeX*28&&
							apple.getY()>=-100&&apple.getY()<=oneSizeY*20))
						appleIt.remove();
				}
			}
			//子ボスを動かす
			try{
				if(bossList!=null){
					Iterator<Boss> it=bossList.iterator();
					while(it.hasNext()){
						Boss boss=it.next();
						boss.move(player);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			//ランダムに揺れながら一定範囲内を移動
			Random rand=new Random();
			// Each tick draws a fresh step of 0 to 4 pixels per axis with a random sign, so the
			// boss shakes rather than glides.
			vx=rand.nextInt(5);
			vy=rand.nextInt(5);
			if(rand.nextInt(2)%2==0)vx=-vx;
			if(rand.nextInt(2)%2==0)vy=-vy;
			// Any step heading further out of the box x 12 to 14 units, y 1 to 3 units is
			// reversed, so a boss outside drifts back at most 4 pixels per tick. Example with
			// oneSizeX 32: x 380 is below 384, so a step of -3 becomes +3.
			if(y<oneSizeY*1&&vy<0)vy=-vy;
			if(x<oneSizeX*12&&vx<0)vx=-vx;
			if(y>oneSizeY*3&&vy>0)vy=-vy;
			if(x>oneSizeX*14&&vx>0)vx=-vx;
			x+=vx;
			y+=vy;
		}
	}

	@Override
	public boolean attack(IwannaKun player) {
		try{
			if(!move)return false;
			if(!alive)return false; //攻撃側が死んでたら反応もしない
			if(!player.isAlive())return false;
			
			// Spawn point that centres an apple on the boss: boss centre minus half the apple
			// size. A 64-pixel boss at x 400 with a 16-pixel apple gives cx 400+32-8=424.
			int cx=x+image.getWidth()/2-appleImage[0].getWidth()/2;
			int cy=y+image.getHeight()/2-appleImage[0].getHeight()/2;
			try{
				if(bossList!=null){
					Iterator<Boss> it=bossList.iterator();
					while(it.hasNext()){
						Boss boss=it.next();
						boss.attack(player);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Each window adds startTime, so the first one ends 13 s after the boss appears.
			// Windows are tested in order and the first match wins; a time that falls in none,
			// such as 183 to 185 s, fires nothing.
			switch(attack){
				case RANDOM:
					//経過時間に応じて攻撃パターンを切り替える
					int speed;
					// Default speed; only the 157 to 167 s window uses it without overwriting it.
					speed=appleImage[0].getWidth()/5;
					if(System.currentTimeMillis()-time<13000+startTime){
						attackedCount=0;
						// Every third frame drops a spread of five apples; on frames with
						// bossFrame%10<5 a six-apple fan is added, so frame 0 fires both.
						if(bossFrame%3==0){
							speed=appleImage[0].getWidth()/2;
							underAttack(speed,cx,cy);
						}
						if(bossFrame%10<5){
							speed=appleImage[0].getWidth()/2;
							nanameAttack(speed,cx,cy,appleImage[1]);
						}
					}else if((System.currentTimeMillis()-time<25000+startTime
							&&System.currentTimeMillis()-time>=13000+startTime)
							||(System.currentTimeMillis()-time<85000+startTime
							&&System.currentTimeMillis()-time>=73500+startTime)){
						attackedCount=0;
						if(bossFrame%3==0){
							speed=appleImage[0].getWidth()/3;
							// With playerAttack's own bossFrame%30<12 gate, aimed shots go out on
							// frames 0, 3, 6 and 9 of every 30.
							playerAttack(player,speed,cx,cy);
						}
						if(bossFrame%10==0){
							speed=appleImage[0].getWidth()/5;
							randRangeAttack(speed,cx,cy,10);
						}
					}else if((System.currentTimeMillis()-time<36500+startTime
							&&System.currentTimeMillis()-time>=25000+startTime)
							||(System.currentTimeMillis()-time<96500+startTime
							&&System.currentTimeMillis()-time>=85000+startTime)){
						attackedCount=0;
						if(bossFrame%15==0){
							speed=appleImage[0].getWidth()/5;
							randRangeAttack(speed,cx,cy,15);
						}
						if(bossFrame%5==0){
							speed=appleImage[0].getWidth()/2;
							randomAttack(speed,cx,cy);
						}
					}else if(System.currentTimeMillis()-time<48000+startTime
							&&System.currentTimeMillis()-time>=36500+startTime){
						attackedCount=0;
						if(bossFrame%15==0){
							speed=appleImage[0].getWidth()/4;
							lineAttack(speed,20,appleImage[1]);
						}
						if(bossFrame%15==0){
							speed=appleImage[0].getWidth()/5;
							randRangeAttack(speed,cx,cy,15);
						}
					}else if((System.currentTimeMillis()-time<60000+startTime
							&&System.currentTimeMillis()-time>=48000+startTime)
							||(System.currentTimeMillis()-time<120000+startTime
							&&System.currentTimeMillis()-time>=109000+startTime)
							||(System.currentTimeMillis()-time<144000+startTime
							&&System.currentTimeMillis()-time>=132000+startTime)){
						attackedCount=0;
						if(bossFrame%10==0){
							speed=appleImage[0].getWidth()/2;
							allRangeAttack(speed,cx,cy);
						}
						if(bossFrame%15==0){
							speed=appleImage[0].getWidth()/4;
							meteoAttack(speed,image);
						}
					}else if((System.currentTimeMillis()-time<67000+startTime
							&&System.currentTimeMillis()-time>=60000+startTime)
							||(System.currentTimeMillis()-time<127000+startTime
							&&System.currentTimeMillis()-time>=120000+startTime)
							||(System.currentTimeMillis()-time<150000+startTime
							&&System.currentTimeMillis()-time>=144000+startTime)){
						attackedCount=0;
						if(bossFrame%3==0){
							speed=appleImage[0].getWidth()/2;
							streamAttack(speed,cx,cy,image);
						}
						if(bossFrame%3==0){
							speed=appleImage[0].getWidth()/3;
							playerAttack(player,speed,cx,cy);
						}
					}else if(System.currentTimeMillis()-time<73500+startTime
							&&System.currentTimeMillis()-time>=67000+startTime){
						// attackedCount is reset in every other active window, so here it caps
						// the volleys: 3 in this window, 5 in 127000-131000. It is not reset
						// between these two windows and 150000-157000.
						if(attackedCount<3){
							if(bossFrame%5==0){
								speed=appleImage[0].getWidth()/2;
								shortRangeAttack(speed,cx,cy);
							}
						}
					}else if(System.currentTimeMillis()-time<108000+startTime
							&&System.currentTimeMillis()-time>=96500+startTime){
						attackedCount=0;
						if(bossFrame%15==0){
							speed=appleImage[0].getWidth()/4;
							sideLineAttack(speed,20,appleImage[1]);
						}
						if(bossFrame%15==0){
							speed=appleImage[0].getWidth()/5;
							randRangeAttack(speed,cx,cy,15);
						}
					}else if(System.currentTimeMillis()-time<131000+startTime
							&&System.currentTimeMillis()-time>=127000+startTime){
						// Five volleys here give angle offsets 0, 10, 20, 0, 10.
						if(attackedCount<5){
							if(bossFrame%5==0){
								speed=appleImage[0].getWidth()/2;
								shortRangeAttack(speed,cx,cy);
							}
						}
					}else if(System.currentTimeMillis()-time<157000+startTime
							&&System.currentTimeMillis()-time>=150000+startTime){
						if(bossFrame%10==0){
							speed=appleImage[0].getWidth()/2;
							allRangeAttack(speed,cx,cy);
						}
					}else if(System.currentTimeMillis()-time<167000+startTime
							&&System.currentTimeMillis()-time>=157000+startTime){
						attackedCount=0;
						if(bossFrame%10==0){
							// Uses speed as set at the top of the case, the apple width divided by
							// 5.
							int num=3;
							randAttack(speed,cx,cy,num,appleImage[0]);
						}
					}else if(System.currentTimeMillis()-time<175000+startTime
							&&System.currentTimeMillis()-time>=167000+startTime){
						attackedCount=0;
						if(bossFrame%8==0){
							speed=appleImage[0].getWidth()/3;
							// These locals shadow the boss's x and y, so the boss itself does not
							// move. The child starts one unit above the top at a random column in
							// 0 to 24 units plus one unit; its later arguments are that column and
							// a y between 3 and 6 units.
							int y=oneSizeY*-1;
							Random rand=new Random();
							int x=rand.nextInt(oneSizeX*24);
							int dx=oneSizeX;
							int dy=rand.nextInt(oneSizeY*3);
							
							BreakApple ba=new BreakApple(x+dx,y,image,appleImage,oneSizeX,oneSizeY,x,oneSizeY*3+dy,speed);
							bossList.add(ba);
						}
					}else if(System.currentTimeMillis()-time<183000+startTime
							&&System.currentTimeMillis()-time>=175000+startTime){
						attackedCount=0;
					}else if(System.currentTimeMillis()-time>185000+startTime){ //時間切れでボスを倒す
						// A negative HP makes the next damage call break the boss.
						HP=-1;
					}
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		// attack returns false on every path; the apples it spawns reach the player through hit.
		return false;
	}
	
	/**
	 * Fires num apples from the centre, each with its own random angle from 30 to 149.
	 */
	public void randAttack(int speed,int cx,int cy,int num,Bitmap image){
		int pran;
		for(int i=0;i<num;i++){
			pran=new Random().nextInt(120);
			Apple apple=new Apple(cx,cy,image,oneSizeX,oneSizeY);
			// Every pattern passes the same bounds 0, 0, 26 and 16 units; the last argument is the
			// heading in degrees, as the edge patterns show: 0 for apples entering at the left, 90
			// for those dropped from the top and 270 for those rising from the bottom.
			apple.setMoveParam(0,
					0,
					oneSizeX*26,
					oneSizeY*16,
					speed,
					pran+30);
			appleList.add(apple);
		}
	}
	
	/**
	 * Four apples 90 degrees apart; stream grows by 20 each call, so the cross turns 20 degrees
	 * per volley. Example: stream 40 gives 40, 130, 220 and 310.
	 */
	public void streamAttack(int speed,int cx,int cy,Bitmap image){
		Apple apple=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				stream);
		appleList.add(apple);
		Apple apple1=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple1.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				stream+90);
		appleList.add(apple1);
		Apple apple2=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple2.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				stream+180);
		appleList.add(apple2);
		Apple apple3=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple3.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				stream+270);
		appleList.add(apple3);
		stream+=20;
	}
	
	/**
	 * Five falling apples spread from cx minus one unit to cx plus one unit in half-unit steps,
	 * each at a random fraction of speed floored at one half: speed 16 with a draw of 0.3 gives
	 * (int)(16*0.5)=8, and a draw of 0.9 gives 14.
	 */
	public void underAttack(int speed,int cx,int cy){
		double sScale;
		Random rand=new Random();
		
		sScale=rand.nextDouble();
		if(sScale<0.5)sScale=0.5;
		int c=4;
		Apple apple=new Apple(cx-oneSizeX,cy,appleImage[c],oneSizeX,oneSizeY);
		apple.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				(int)(speed*sScale),
				90.0);
		appleList.add(apple);
		
		sScale=rand.nextDouble();
		if(sScale<0.5)sScale=0.5;
		Apple apple1=new Apple(cx-oneSizeX/2,cy,appleImage[c],oneSizeX,oneSizeY);
		apple1.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				(int)(speed*sScale),
				90.0);
		appleList.add(apple1);
		
		sScale=rand.nextDouble();
		if(sScale<0.5)sScale=0.5;
		Apple apple2=new Apple(cx,cy,appleImage[c],oneSizeX,oneSizeY);
		apple2.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				(int)(speed*sScale),
				90.0);
		appleList.add(apple2);
		
		sScale=rand.nextDouble();
		if(sScale<0.5)sScale=0.5;
		Apple apple3=new Apple(oneSizeX/2+cx,cy,appleImage[c],oneSizeX,oneSizeY);
		apple3.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				(int)(speed*sScale),
				90.0);
		appleList.add(apple3);
		
		sScale=rand.nextDouble();
		if(sScale<0.5)sScale=0.5;
		Apple apple4=new Apple(oneSizeX+cx,cy,appleImage[c],oneSizeX,oneSizeY);
		apple4.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				(int)(speed*sScale),
				90.0);
		appleList.add(apple4);
	}
	
	/**
	 * Six apples in two fans, 20/40/60 and 120/140/160, all shifted by bossFrame%20; called only
	 * when bossFrame%10<5, the shift is 0 to 4 or 10 to 14, so frame 12 gives 32, 52, 72, 132, 152
	 * and 172.
	 */
	private void nanameAttack(int speed,int cx,int cy,Bitmap image){
		Apple apple=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				bossFrame%20+20);
		appleList.add(apple);
		Apple apple1=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple1.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				bossFrame%20+40);
		appleList.add(apple1);
		Apple apple2=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple2.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				bossFrame%20+60);
		appleList.add(apple2);
		
		Apple apple3=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple3.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				bossFrame%20+120);
		appleList.add(apple3);
		Apple apple4=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple4.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				bossFrame%20+140);
		appleList.add(apple4);
		Apple apple5=new Apple(cx,cy,image,oneSizeX,oneSizeY);
		apple5.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				bossFrame%20+160);
		appleList.add(apple5);
	}
	
	/**
	 * A row at the top edge from column 1 to 24 with a three-column gap at rx1+1 to rx1+3; rx1
	 * runs 0 to 20, so the gap stays within columns 1 to 23.
	 */
	private void randLineAttack(int speed){
		int rx1=new Random().nextInt(21);
		for(int i=1;i<25;i++){
			if(i!=(rx1+1)&&i!=(rx1+2)&&i!=(rx1+3)){
				Apple apple=new Apple(oneSizeX*i,0,appleImage[5],oneSizeX,oneSizeY);
				apple.setMoveParam(0,
						0,
						oneSizeX*26,
						oneSizeY*16,
						speed,
						90.0);
				appleList.add(apple);
			}
		}
	}
	
	/**
	 * Thirteen apples in the even columns 0 to 24, all shifted right by bossFrame/d mod oneSizeX
	 * pixels; with d 20 the row slides one pixel every 20 frames and wraps after one unit.
	 */
	private void lineAttack(int speed,int d,Bitmap image){
		for(int i=0;i<25;i++){
			if(i%2==0){
				int pad=bossFrame/d%(oneSizeX);
				Apple apple=new Apple(oneSizeX*i+pad,0,image,oneSizeX,oneSizeY);
				apple.setMoveParam(0,
						0,
						oneSizeX*26,
						oneSizeY*16,
						speed,
						90.0);
				appleList.add(apple);
			}
		}
	}
	
	/**
	 * Five apples from one unit above the top at a random x in 0 to 25 units, each heading 45 or
	 * 135 at random.
	 */
	private void meteoAttack(int speed,Bitmap image){
		int x=0,dir=0;
		
		for(int i=0;i<5;i++){
			Random rand=new Random();
			x=rand.nextInt(oneSizeX*25);
			dir=rand.nextInt(2);
			Apple apple=new Apple(x,oneSizeY*-1,appleImage[3],oneSizeX,oneSizeY);
			if(dir==0){
				apple.setMoveParam(0,
						0,
						oneSizeX*26,
						oneSizeY*16,
						speed,
						135.0);
			}else{
				apple.setMoveParam(0,
						0,
						oneSizeX*26,
						oneSizeY*16,
						speed,
						45.0);
			}
			appleList.add(apple);	
		}
	}
	
	/**
	 * Five apples entering at x 0 in rows 0, 3, 6, 9 and 12 units, each pushed down by a random 0
	 * to oneSizeY-1 pixels.
	 */
	private void sideLineAttack(int speed,int d,Bitmap image){
		Random rand=new Random();
		for(int i=0;i<13;i++){
			if(i%3==0){
				int pad=rand.nextInt(oneSizeY);
				Apple apple=new Apple(0,oneSizeY*i+pad,image,oneSizeX,oneSizeY);
				apple.setMoveParam(0,
						0,
						oneSizeX*26,
						oneSizeY*16,
						speed,
						0.0);
				appleList.add(apple);
			}
		}
	}
	
	/**
	 * Thirteen apples in the even columns rising from the bottom edge, 16 units down.
	 */
	private void underLineAttack(int speed,int d,Bitmap image){
		for(int i=0;i<25;i++){
			if(i%2==0){
				Apple apple=new Apple(oneSizeX*i,oneSizeY*16,image,oneSizeX,oneSizeY);
				apple.setMoveParam(0,
						0,
						oneSizeX*26,
						oneSizeY*16,
						speed,
						270.0);
				appleList.add(apple);
			}
		}
	}
	
	/**
	 * Two apples from the centre: one from appleImage[5] at 0 to 179 degrees, one from
	 * appleImage[6] at 0 to 119.
	 */
	private void randomAttack(int speed,int cx,int cy){
		Random rand=new Random();
		int pran=rand.nextInt(180);
		Apple apple=new Apple(cx,cy,appleImage[5],oneSizeX,oneSizeY);
		apple.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				pran);
		appleList.add(apple);
		pran=rand.nextInt(120);
		Apple apple1=new Apple(cx,cy,appleImage[6],oneSizeX,oneSizeY);
		apple1.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				pran);
		appleList.add(apple1);
	}
	
	/**
	 * Four apples 5 degrees apart at pran-10 to pran+5, pran 0 to 89; range adds 90 when
	 * bossFrame/d is even, so the cluster switches halves every d frames. Example with d 10: frame
	 * 20 with pran 40 gives 120, 125, 130, 135, while frame 30 gives 30, 35, 40, 45.
	 */
	private void randRangeAttack(int speed,int cx,int cy,int d){
		int pran=new Random().nextInt(90);
		int range=0;
		if(bossFrame/d%2==0)range=90;
		Apple apple=new Apple(cx,cy,appleImage[3],oneSizeX,oneSizeY);
		apple.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				pran+range-10);
		appleList.add(apple);
		Apple apple1=new Apple(cx,cy,appleImage[3],oneSizeX,oneSizeY);
		apple1.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				pran+range-5);
		appleList.add(apple1);
		Apple apple2=new Apple(cx,cy,appleImage[3],oneSizeX,oneSizeY);
		apple2.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				pran+range);
		appleList.add(apple2);
		Apple apple3=new Apple(cx,cy,appleImage[3],oneSizeX,oneSizeY);
		apple3.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				pran+range+5);
		appleList.add(apple3);
	}
	
	/**
	 * Aims one apple at the player through setSpeed, only in the first 12 frames of each 30.
	 */
	private void playerAttack(IwannaKun player,int speed,int cx,int cy){
		if(bossFrame%30<12){
			Apple apple=new Apple(cx,cy,appleImage[0],oneSizeX,oneSizeY);
			apple.setSpeed(player,speed,move);
			appleList.add(apple);
		}
	}
	
	/**
	 * Twelve apples: six from appleImage[1] 60 degrees apart starting at bossFrame%360, and six
	 * from appleImage[4] at 360 minus those angles. Called every 10 frames, the two rings turn 10
	 * degrees per volley in opposite directions; frame 30 gives 30, 90 up to 330, and 330, 270
	 * down to 30.
	 */
	private void allRangeAttack(int speed,int cx,int cy){
		Apple apple=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				bossFrame%360);
		appleList.add(apple);
		Apple apple1=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple1.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				(bossFrame+60)%360);
		appleList.add(apple1);
		Apple apple2=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple2.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				(bossFrame+120)%360);
		appleList.add(apple2);
		Apple apple3=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple3.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				(bossFrame+180)%360);
		appleList.add(apple3);
		Apple apple4=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple4.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				(bossFrame+240)%360);
		appleList.add(apple4);
		Apple apple5=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple5.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				(bossFrame+300)%360);
		appleList.add(apple5);
		
		Apple apple6=new Apple(cx,cy,appleImage[4],oneSizeX,oneSizeY);
		apple6.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				360-bossFrame%360);
		appleList.add(apple6);
		Apple apple7=new Apple(cx,cy,appleImage[4],oneSizeX,oneSizeY);
		apple7.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				360-(bossFrame+60)%360);
		appleList.add(apple7);
		Apple apple8=new Apple(cx,cy,appleImage[4],oneSizeX,oneSizeY);
		apple8.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				360-(bossFrame+120)%360);
		appleList.add(apple8);
		Apple apple9=new Apple(cx,cy,appleImage[4],oneSizeX,oneSizeY);
		apple9.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				360-(bossFrame+180)%360);
		appleList.add(apple9);
		Apple apple10=new Apple(cx,cy,appleImage[4],oneSizeX,oneSizeY);
		apple10.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				360-(bossFrame+240)%360);
		appleList.add(apple10);
		Apple apple11=new Apple(cx,cy,appleImage[4],oneSizeX,oneSizeY);
		apple11.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				360-(bossFrame+300)%360);
		appleList.add(apple11);
	}
	
	/**
	 * Ten apples 20 degrees apart from 0 to 180, offset by 0, 10 or 20 as attackedCount cycles;
	 * the count goes up after each volley.
	 */
	private void shortRangeAttack(int speed,int cx,int cy){
		int pad=attackedCount%3*10;
		Apple apple=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				0+pad);
		appleList.add(apple);
		Apple apple1=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple1.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				20+pad);
		appleList.add(apple1);
		Apple apple2=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple2.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				40+pad);
		appleList.add(apple2);
		Apple apple3=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple3.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				60+pad);
		appleList.add(apple3);
		Apple apple4=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple4.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				80+pad);
		appleList.add(apple4);
		Apple apple5=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple5.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				100+pad);
		appleList.add(apple5);
		Apple apple6=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple6.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				120+pad);
		appleList.add(apple6);
		Apple apple7=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple7.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				140+pad);
		appleList.add(apple7);
		Apple apple8=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple8.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				160+pad);
		appleList.add(apple8);
		Apple apple9=new Apple(cx,cy,appleImage[1],oneSizeX,oneSizeY);
		apple9.setMoveParam(0,
				0,
				oneSizeX*26,
				oneSizeY*16,
				speed,
				180+pad);
		appleList.add(apple9);
		attackedCount++;
	}
	
	@Override
	public Canvas draw(Canvas canvas) {
		// The start check lives here, so the other methods stay idle until draw has been called
		// after the delay.
		if(System.currentTimeMillis()-time>startTime)move=true;
		if(move){
			if(alive){
				canvas=CanvasUtility.drawBitmap(canvas, image, x, y,oneSizeX,oneSizeY);
				try{
				if(appleList!=null){
					Iterator<Apple> it=appleList.iterator();
					while(it.hasNext()){
						Apple apple=it.next();
						apple.draw(canvas);
						// Pruned against the real canvas with a 100-pixel margin on every side,
						// unlike move's fixed grid bounds.
						if(!(apple.getX()>=-100&&apple.getY()>=-100&&
							 apple.getX()<canvas.getWidth()+100&&
							 apple.getY()<canvas.getHeight()+100))
							it.remove();
					}
				}
				}catch(Exception e1){
					e1.printStackTrace();
				}
				try{
					if(bossList!=null){
						Iterator<Boss> it=bossList.iterator();
						while(it.hasNext()){
							Boss boss=it.next();
							boss.draw(canvas);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				// image is null after death, so this branch draws only the fragments made in
				// damage.
				canvas=CanvasUtility.drawCrashFraction(canvas,fractionList,divide,oneSizeX,oneSizeY);
			}
			// Frames keep counting after death too; the wrap to 0 after 100000 keeps the counter
			// from growing without bound.
			bossFrame++;
			if(bossFrame>100000)bossFrame=0;
		}
		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		try{
			if(!move)return false;
			if(!alive)return false;
			if(!player.isAlive())return false;

			// Checks run in order: apples first, then the boss body, then children, and the first
			// hit returns true.
			if(appleList!=null){
				Iterator<Apple> appleIterator=appleList.iterator();
				while(appleIterator.hasNext()){
					Apple apple=appleIterator.next();
					if(apple.hit(player))return true;
				}
			}
			// プレイヤーの四隅の座標
			int px1=(int)player.getX();
			int py1=(int)player.getY();
			int px2=(int)(player.getX()+player.getWidth());
			int py2=(int)player.getY();
			int px3=(int)player.getX();
			int py3=(int)(player.getY()+player.getHeight());
			int px4=(int)(player.getX()+player.getWidth());
			int py4=(int)(player.getY()+player.getHeight());
			// A body hit needs one of the four player corners strictly inside the boss image.
			if(this.detailCheck(px1, py1))return true;
			if(this.detailCheck(px2, py2))return true;
			if(this.detailCheck(px3, py3))return true;
			if(this.detailCheck(px4, py4))return true;
			try{
				if(bossList!=null){
					Iterator<Boss> it=bossList.iterator();
					while(it.hasNext()){
						Boss boss=it.next();
						if(boss.hit(player))return true;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return false;

		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Strict inequalities mean a corner exactly on the boss edge misses; any exception leaves the
	 * result false.
	 */
	private boolean detailCheck(int px, int py){
		boolean ret=false;
		try{
			if(px>x&&px<x+image.getWidth()){	// X方向チェック
				if(py>y&&py<y+image.getHeight()){		// Y方向チェック
					ret=true;
				}
			}
		}catch(Exception e){

		}
		return ret;
	}

	/*
	 * Xのgetterです。
	 * @return x
	 */
	public int getX() {
		return x;
	}

	/*
	 * Xのsetterです。
	 */
	public void setX(int x) {
		this.x = x;
	}
	/*
	 * Yのgetterです。
	 * @return y
	 */
	public int getY() {
		return y;
	}

	/*
	 * Yのsetterです。
	 */
	public void setY(int y) {
		this.y = y;
	}

	/*
	 * HPが0未満になったらボスを破壊し、破片を作成する。
	 * @return 今回の呼び出しで倒れたかどうか
	 */
	@Override
	public boolean damage(Bullet[] bullets) {
		// The outcome depends only on HP, which attack sets negative at the timeout; true comes
		// back only from the call that kills the boss, and later calls stop at the alive check.
		boolean ret=false;
		if(!move)return ret;
		
		dameged=false;
		if(!alive)return ret; //すでに死んでいれば、判定をスキップ
		
			// Fragments are built from image before it is recycled; reversing these steps would
			// hand setFraction a recycled bitmap.
			if(this.HP<0){	// ＨＰが0未満ならfractionList作成
				fractionList=CanvasUtility.setFraction(image,
						this.x,
						this.y,
						this.divide);
				if(image!=null&&!image.isRecycled())image.recycle();
				image=null;
				this.alive=false;
				ret=true;
			}else{
				this.alive=true;
			}
		
		return ret;
	}

	/*
	 * ダメージを受けたかどうかを返す。
	 * @return dameged
	 */
	@Override
	public boolean isDameged() {
		return dameged;
	}

	/*
	 * 生存しているかどうかを返す。
	 */
	@Override
	public boolean isAlive(){
		return alive;
	}
}

/*
 * A boss that stands still, grows a larger hitbox as it loses HP and releases blocks from beside
 * itself. draw shows only the body until move has counted 80 frames, then sets move. After that,
 * move advances and prunes the blocks, attack adds one block per call, and draw adds an HP bar and
 * the blocks. damage spends bullets that land inside the scaled body. Once HP falls below zero, it
 * breaks the bitmap into fractions, which draw renders in place of the body.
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

public class Danrebo implements Boss{

	/**　座標 */
	private float x;
	private float y;
	private float vx;
	private float vy;
	private short HP;
	private short MAX_HP;
	private int frame;

	/**　画像 */
	private Bitmap image;
	Bitmap[] extraImage;

	/** ブロックサイズ */
	private short oneSizeX;
	private short oneSizeY;

	/**　フラグ */
	private boolean move;

	/**　破片の分割数 */
	private final int divide = 5;

	/**　リスト */
	List<Fraction> fractionList;
	List<HittableBlock> hittableBlockList;

	/**　フラグ */
	private boolean alive;
	private boolean dameged;

	public Danrebo(int x,int y,int HP,Bitmap image,Bitmap[] extraImage,short oneSizeX,short oneSizeY){
		this.x = (short)x;
		this.y = (short)y;
		this.HP = (short)HP;
		this.MAX_HP = (short)HP;
		// Copied, so recycling it on death leaves the caller's bitmap intact.
		this.image = image.copy(image.getConfig(), false);
		this.alive = true;
		vx = 0;
		vy = 0;
		frame = 0;
		move = false;
		this.extraImage = extraImage;
		hittableBlockList = new ArrayList<HittableBlock>();
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
	}

	public void setMoveParam(float vx,float vy){

		this.vx = vx;
		this.vy = vy;

	}

	@Override
	public void move(IwannaKun player) {

		// frame advances even while move is false, which is what lets draw end the intro after 80
		// frames; it wraps at 100000.
		frame++;

		if(frame > 100000) frame = 0;
		if(!move)return ;

			Iterator<HittableBlock> it = hittableBlockList.iterator();
			while(it.hasNext()){
				HittableBlock hb = it.next();

				hb.move(player);

				// Blocks are dropped once they are more than 100 px past the left or top edge, or
				// beyond a field 28 blocks wide and 18 blocks tall.
				if(hb.getX() < -100 || hb.getX() > (28 * oneSizeX)  || hb.getY() < -100 || hb.getY() > (18 * oneSizeY)){
					it.remove();
				}

			}
	}

	@Override
	public boolean attack(IwannaKun player) {
		try{

			if(alive){
				// Each block starts one extra-image width to the right of the body's x, 16 block
				// heights down, and every call uses the same move parameters.
				HittableBlock hb = new HittableBlock(((int)x) + extraImage[0].getWidth(),16 * oneSizeY,extraImage[0],oneSizeX,oneSizeY);
				hb.setMoveParam(0, 0, 26 * oneSizeX, 16 * oneSizeY, 2 * oneSizeY, 270);
				hittableBlockList.add(hb);

			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public Canvas draw(Canvas canvas) {
		// During the intro the body has no HP bar or blocks, and it takes no bullet damage because
		// damage also requires move.
		if(!move){
			canvas = CanvasUtility.drawBitmap(canvas,image,(int)x,(int)y,oneSizeX,oneSizeY);
			if(frame >= 80){
				move = true;
			}
		}else{
			if(alive){
				canvas = CanvasUtility.drawHP(canvas, HP, MAX_HP,oneSizeX, oneSizeX, oneSizeY);
				canvas = CanvasUtility.drawBitmap(canvas,image,(int)x,(int)y,oneSizeX, oneSizeY);
				Iterator<HittableBlock> it = hittableBlockList.iterator();
				while(it.hasNext()){
					HittableBlock hb = it.next();
					canvas = hb.draw(canvas);
				}
			}else{
				canvas = CanvasUtility.drawCrashFraction(canvas,fractionList, divide,oneSizeX, oneSizeY);
			}
		}

		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {

		boolean blockHit = false;
		boolean bodyHit = false;

		if(alive){
			try{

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
						blockHit = true;
						break;
					}
				}

				// True if any of the four player corners is inside the body.
				if(detailCheck(px1,py1) || detailCheck(px2,py2) ||
					detailCheck(px3,py3) || detailCheck(px4,py4))bodyHit = true;

			}catch(Exception e){
				blockHit = false;
				bodyHit = false;
				e.printStackTrace();
			}
		}
		return (blockHit || bodyHit);
	}

	private boolean detailCheck(int px,int py){
		// The hitbox scales by 1 plus the fraction of HP lost. For example, MAX_HP 10 and HP 4
		// give m = 1.6, so a 50 px image is tested as 80 px, grown from the top-left corner.
		float m = 1 + (((float)(MAX_HP - HP)/MAX_HP));
		float dx1 = x;
		float dx2 = x + (image.getWidth() * m);
		float dy1 = y;
		float dy2 = y + (image.getHeight() * m);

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

	@Override
	public boolean damage(Bullet[] bullet) {
		boolean killed = false;

		try{
			if(move){
				dameged = false;
				if(alive){
					for(int i = 0; i < bullet.length; i++){
						if(bullet[i] != null && detailCheck(bullet[i].getX(),bullet[i].getY())){
							HP--;
							// The spent bullet is parked at (-1000, -1000) with zero speed so it
							// cannot be counted again.
							bullet[i].setX(-1000);
							bullet[i].setY(-1000);
							bullet[i].setVx(0);
							bullet[i].setVy(0);
							dameged = true;
						}
					}
					// Death needs HP below zero, so a boss that starts with 10 HP dies on the
					// eleventh hit.
					if(HP < 0){
						// Fractions must be taken before the bitmap is recycled below. image is
						// null afterwards, and hit and draw avoid it by checking alive first.
						fractionList = CanvasUtility.setFraction(this.image, (int)x,(int)y,divide);
						if(null != image && !image.isRecycled()){
							image.recycle();
						}
						image = null;
						alive = false;
						killed = true;
					}else{
						alive = true;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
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

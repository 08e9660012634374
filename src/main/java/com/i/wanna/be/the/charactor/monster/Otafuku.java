/*
 * Runs a boss that first grows into view at a fixed screen point. It then bounces inside a fixed
 * box, fires one projectile every 30 frames, and grows larger as it loses HP. The caller's
 * per-frame calls share the frame counter and the move flag. move() advances frame, draw() turns
 * move on once the intro reaches 80 frames, and attack() and damage() do nothing until then. The
 * boss's own projectiles live in hittableBlockList and are moved, culled, drawn and hit-tested
 * along with the body. Once HP falls below zero the bitmaps are recycled and draw() shows the
 * shattered fragments instead.
 */
package com.i.wanna.be.the.charactor.monster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.Bullet;
import com.i.wanna.be.the.mapelements.HittableBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Otafuku implements Boss {
	private boolean alive;
	/**
	 * Cleared at the start of each damage() call after the intro, and set when any bullet struck
	 * the body during that call.
	 */
	private boolean dameged;
	private short HP;
	private short MAX_HP;
	private Bitmap[] image;
	/**
	 * False during the intro, while draw() places and scales the body itself; set to true when the
	 * intro ends and never cleared again.
	 */
	private boolean move;
	private float x;
	private float y;
	private float vx;
	private float vy;
	/**
	 * Advanced only by move() and wrapped to zero after 100000; it drives both the intro scale and
	 * the 30-frame firing rhythm.
	 */
	private int frame;

	/**
	 * Fragments cut from the body image at death; left unset while the boss is alive.
	 */
	List<Fraction> fractionList;
	private final int divide = 5;
	/** 弾画像 **/
	Bitmap extraImage;
	/** 弾格納用リスト **/
	List<HittableBlock> hittableBlockList;
	/**
	 * Grid unit in pixels; positions, bounds and speeds are all multiples or fractions of it.
	 */
	private short oneSizeX;
	private short oneSizeY;

	/**
	 * コンストラクタ キャラクター用
	 * 
	 * @param x
	 * @param y
	 * @param HP
	 * @param image
	 * @param extraImage
	 * @param oneSizeX
	 * @param oneSizeY
	 */
	public Otafuku(final int x, final int y, final int HP, Bitmap[] image, Bitmap extraImage, short oneSizeX,
			short oneSizeY) {
		this.x = (short) x;
		this.y = (short) y;
		this.HP = (short) HP;
		this.MAX_HP = (short) HP;
		// Each bitmap is copied so this object owns the copies it recycles on death; extraImage is
		// shared and never recycled here.
		this.image = new Bitmap[image.length];
		for (int i = 0; i < image.length; i++) {
			this.image[i] = image[i].copy(image[i].getConfig(), false);
		}
		this.alive = true;
		this.vx = 0;
		this.vy = 0;
		this.frame = 0;
		this.move = false;
		this.extraImage = extraImage;
		this.hittableBlockList = new ArrayList<HittableBlock>();
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
	}

	/**
	 * 移動量セッタ
	 * 
	 * @param vx
	 * @param vy
	 */
	public void setMoveParam(float vx, float vy) {
		this.vx = vx;
		this.vy = vy;
	}

	@Override
	public void move(IwannaKun player) {
		frame++;

		if (frame > 100000)
			frame = 0;

		if (move) {

			Iterator<HittableBlock> it = hittableBlockList.iterator();
			while (it.hasNext()) {
				HittableBlock hb = it.next();
				hb.move(player);

				// Projectiles outside the area from -100 pixels to 28 units across or 18 units
				// down are dropped, so the list does not keep growing.
				if (hb.getX() < -100 || hb.getX() > 28 * oneSizeX || hb.getY() < -100 || hb.getY() > 18 * oneSizeY)
					it.remove();
			}

			// The bounce bounds use a growth ratio of up to 0.9, while drawing and hits grow by up
			// to 1.0. With MAX_HP 100 and HP 50, the box check uses scale 1.45 while the drawn
			// body is 1.5 times its size.
			float ratio = (float) ((MAX_HP - HP)) / MAX_HP * 0.9f;

			try {
				float scale = 1.0f + ratio;

				// Reflecting by absolute value instead of negating keeps the body from flipping
				// back and forth while it is still past an edge. The box runs from one unit to 12
				// units down and 25 units across, minus the scaled image size.
				if (y < oneSizeY) {
					vy = Math.abs(vy);
				} else if (y > 12 * oneSizeY - image[0].getHeight() * scale - 1) {
					vy = -Math.abs(vy);
				}

				if (x < oneSizeX) {
					vx = Math.abs(vx);
				} else if (x > 25 * oneSizeX - image[0].getWidth() * scale - 1) {
					vx = -Math.abs(vx);
				}

				// Casting through short drops any fraction of the step, so positions stay whole
				// numbers.
				x = (short) (x + vx);
				y = (short) (y + vy);
			} catch (Exception e) {

			}

		}

	}

	@Override
	public boolean attack(IwannaKun player) {
		try {
			if (!alive)
				return false;

			// Fires once every 30 frames after the intro, passing the player to the new
			// projectile's setSpeed.
			if (frame % 30 == 0 && move) {

				// This is integer halving, so with MAX_HP 101 the faster shot starts once HP is 50
				// or less. Speed rises from a quarter to a third of a unit, for example from 12 to
				// 16 with a 48-pixel unit.
				if (HP > MAX_HP / 2) {
					try {
						float scale = 1.0f + (float) (MAX_HP - HP) / MAX_HP;

						// Centres the projectile image on the scaled body.
						int hx = (int) (x + image[0].getWidth() * scale / 2.0f - extraImage.getWidth() / 2);
						int hy = (int) (y + image[0].getHeight() * scale / 2.0f - extraImage.getHeight() / 2);
						int speed = oneSizeX / 4;

						HittableBlock hb = new HittableBlock(hx, hy, this.extraImage, oneSizeX, oneSizeY);
						hb.setSpeed(player, speed, true);
						hittableBlockList.add(hb);
					} catch (Exception e) {
					}
				} else {
					try {
						float scale = 1.0f + (float) (MAX_HP - HP) / MAX_HP;

						int hx = (int) (x + image[0].getWidth() * scale / 2.0f - extraImage.getWidth() / 2);
						int hy = (int) (y + image[0].getHeight() * scale / 2.0f - extraImage.getHeight() / 2);

						int speed = oneSizeX / 3;

						HittableBlock hb = new HittableBlock(hx, hy, this.extraImage, oneSizeX, oneSizeY);
						hb.setSpeed(player, speed, true);
						hittableBlockList.add(hb);
					} catch (Exception e) {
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

		if (!move) {

			Canvas canvas2 = canvas;

			// The intro grows the body from nothing to full size over 80 frames, re-centring it on
			// the point 13 units across and 6 units down each time. At frame 40, for example, it
			// is drawn at half size.
			float scale = (float) frame / 80.0f;

			x = (short) (oneSizeX * 13 - image[0].getWidth() * scale / 2.0f);
			y = (short) (oneSizeY * 6 - image[0].getHeight() * scale / 2.0f);

			Rect rect = new Rect(0, 0, image[0].getWidth(), image[0].getHeight());
			Rect dest = new Rect((int) x, (int) y, (int) (x + image[0].getWidth() * scale), (int) (y + image[0].getHeight() * scale));
			canvas = CanvasUtility.drawBitmap(canvas2, image[0], (int) x, (int) y, oneSizeX, oneSizeY, rect, dest);

			// The last intro position becomes the starting point for bouncing.
			if (frame >= 80)
				move = true;

		} else if (alive) {
			// Draws the HP bar, then the body at 1 plus the lost fraction of HP, so the body
			// approaches twice its size as HP nears zero.
			canvas = CanvasUtility.drawHP(canvas, HP, MAX_HP, oneSizeX, oneSizeX, oneSizeY);

			float scale = 1.0f + (float) (MAX_HP - HP) / MAX_HP;

			Rect rect = new Rect(0, 0, image[0].getWidth(), image[0].getHeight());
			Rect dest = new Rect((int) x, (int) y, (int) (x + image[0].getWidth() * scale), (int) (y + image[0].getHeight() * scale));
			canvas = CanvasUtility.drawBitmap(canvas, image[0], (int) x, (int) y, oneSizeX, oneSizeY, rect, dest);

			Iterator<HittableBlock> it = hittableBlockList.iterator();
			while (it.hasNext()) {
				HittableBlock hb = it.next();
				canvas = hb.draw(canvas);
			}
		} else {
			canvas = CanvasUtility.drawCrashFraction(canvas, fractionList, divide, oneSizeX, oneSizeY);
		}
		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		if (!alive)
			return false;

		try {
			int px1 = (int) player.getX();
			int py1 = (int) player.getY();
			int px2 = (int) player.getX() + player.getWidth();
			int py2 = (int) player.getY();
			int px3 = (int) player.getX();
			int py3 = (int) player.getY() + player.getHeight();
			int px4 = (int) player.getX() + player.getWidth();
			int py4 = (int) player.getY() + player.getHeight();

			// Projectiles are checked before the body, and the first hit ends the test.
			Iterator<HittableBlock> it = hittableBlockList.iterator();
			while (it.hasNext()) {
				HittableBlock hb = it.next();
				if (hb.hit(player))
					return true;
			}

			// Only the player's four corners are tested against the body, and the inequalities are
			// strict, so a corner lying exactly on an edge does not count.
			if (detailCheck(px1, py1))
				return true;
			else if (detailCheck(px2, py2))
				return true;
			else if (detailCheck(px3, py3))
				return true;
			else if (detailCheck(px4, py4))
				return true;
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean detailCheck(int px, int py) {
		// Uses the same scale as draw(), so the hit area matches the drawn size.
		float scale = 1.0f + (float) (MAX_HP - HP) / MAX_HP;

		if (px > x && px < x + image[0].getWidth() * scale && py > y && py < y + image[0].getHeight() * scale) {
			return true;
		} else
			return false;
	}

	public int getX() {
		return (int) x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public int getY() {
		return (int) y;
	}

	public void setY(float y) {
		this.y = y;
	}

	@Override
	public boolean damage(Bullet[] bullets) {
		boolean crushed = false;
		try {
			// Bullets are ignored during the intro.
			if (!move)
				return false;

			float scale = 1.0f + (float) (MAX_HP - HP) / MAX_HP;

			dameged = false;
			if (!alive) {
				return false;
			}

			for (int i = 0; i < bullets.length; i++) {
				if (bullets[i] == null) {
					continue;
				}
				int bx = bullets[i].getX();
				int by = bullets[i].getY();

				// Each bullet inside the scaled body takes one HP. It is then parked at
				// -1000,-1000 with no velocity so it cannot strike again.
				if (x < bx && bx < x + image[0].getWidth() * scale && y < by && by < y + image[0].getHeight() * scale) {
					HP--;
					bullets[i].setX(-1000);
					bullets[i].setY(-1000);
					bullets[i].setVx(0);
					bullets[i].setVy(0);
					dameged = true;
				}
			}

			// Death comes only below zero, so a boss built with HP 10 survives ten hits and falls
			// on the eleventh. The fragments are cut from image[0] before the bitmaps are
			// recycled, because a recycled bitmap can no longer be read.
			if (HP < 0) {
				fractionList = CanvasUtility.setFraction(image[0], (int) x, (int) y, divide);

				if (image != null) {
					for (int i = 0; i < image.length; i++) {
						if (image[i] != null && !image[i].isRecycled())
							image[i].recycle();
					}
				}
				image = null;
				alive = false;
				crushed = true;
			} else {
				alive = true;
				crushed = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crushed;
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

/*
 * Drives a boss that bounces inside a fixed tile rectangle, fires apples toward the player and
 * breaks into fragments once its HP falls below zero. move advances the frame counter, moves and
 * culls apples and reflects the ball off the rectangle's edges; attack uses that counter to spawn
 * apples; hit checks apples first and then a circle around the ball; damage spends bullets against
 * HP. The alive flag, bitmap and apple list are shared: after damage kills the ball it releases
 * the bitmap, hit and attack stop acting, and draw paints the fragments instead of the sprite and
 * apples.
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

public class Ball implements Boss {
	private float x;
	private float y;
	private short HP;
	private short MAX_HP;

	private Bitmap image;
	private boolean alive;
	private float vx;
	private float vy;

	private boolean attackable;
	private int frame;
	/**
	 * The same grid count goes to setFraction and drawCrashFraction, so the fragments are built
	 * and drawn with one division.
	 */
	private final int divide = 5;
	private boolean move;
	private boolean dameged;

	/**
	 * When true, attack spawns no apples at all.
	 */
	private boolean yutori;

	Bitmap appleImage;
	List<Apple> appleList;
	private short oneSizeX;
	private short oneSizeY;

	List<Fraction> fractionList;

	public Ball(int x, int y, int HP, Bitmap image, Bitmap appleImage, short oneSizeX, short oneSizeY, boolean yutori) {
		this.x = (short) x;
		this.y = (short) y;
		this.HP = (short) HP;
		this.MAX_HP = (short) HP;
		// The boss keeps its own copy, so recycling it in damage leaves the caller's bitmap
		// intact.
		this.image = image.copy(image.getConfig(), false);

		this.alive = true;

		this.vx = 0;
		this.vy = 0;

		this.frame = 0;

		this.move = true;

		this.appleImage = appleImage;
		this.appleList = new ArrayList<Apple>();

		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;

		this.attackable = false;

		this.yutori = yutori;
	}

	public void setAttackable(boolean attackable) {
		this.attackable = attackable;
	}

	/**
	 * phi is in degrees: speed 4 with phi 0 gives vx 4 and vy 0, and with phi 90 gives vx near 0
	 * and vy 4, which moves down on an Android canvas.
	 */
	public void setMoveParam(double speed, double phi) {
		this.setVx(speed, phi);
		this.setVy(speed, phi);
	}

	public void setVx(double speed, double phi) {
		this.vx = (float) (speed * Math.cos(Math.toRadians(phi)));
	}

	public void setVy(double speed, double phi) {
		this.vy = (float) (speed * Math.sin(Math.toRadians(phi)));
	}

	@Override
	public void move(IwannaKun player) {
		this.frame++;
		if (this.frame > 100000) {
			this.frame = 0;
		}

		if (this.move) {
			try {
				Iterator<Apple> appleIt = appleList.iterator();
				while (appleIt.hasNext()) {
					Apple apple = appleIt.next();
					apple.move(player);
					// Apples are dropped once they leave a band from -100 to 28 tiles wide and 18
					// tiles tall.
					if (apple.getX() < -100 || apple.getX() > oneSizeX * 28 || apple.getY() < -100 || apple.getY() > oneSizeY * 18) {
						appleIt.remove();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The sign is forced rather than flipped, so a ball already past an edge keeps
				// heading back instead of jittering. With oneSizeY 40 and an 80-pixel image, it
				// turns upward once y exceeds 480-80-1 = 399.
				if (this.y < oneSizeY) {
					this.vy = Math.abs(this.vy);
				} else if (this.y > oneSizeY * 12 - this.image.getHeight() - 1) {
					this.vy = -Math.abs(this.vy);
				}

				if (this.x < oneSizeX) {
					this.vx = Math.abs(this.vx);
				} else if (this.x > oneSizeX * 25 - this.image.getWidth() - 1) {
					this.vx = -Math.abs(this.vx);
				}

				// The cast drops the fraction toward zero, so a speed below 1 (for example
				// 0.9) never changes the position.
				this.x = (short) (this.x + this.vx);
				this.y = (short) (this.y + this.vy);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean attack(IwannaKun player) {
		try {
			if (this.alive && this.attackable && !yutori) {
				// The apple starts centred on the ball: the ball's centre minus half the apple's
				// size.
				int cx = (int) (this.x + this.image.getWidth() / 2 - this.appleImage.getWidth() / 2);
				int cy = (int) (this.y + this.image.getHeight() / 2 - this.appleImage.getHeight() / 2);
				// Integer division: oneSizeX 40 gives an apple speed of 10.
				int speed = this.oneSizeX / 4;

				if (!yutori) {
					playerAttack(player, speed, cx, cy);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public Canvas draw(Canvas canvas) {
		if (this.alive) {
			canvas = CanvasUtility.drawBitmap(canvas, this.image, (int) this.x, (int) this.y, oneSizeX, oneSizeY);
			Iterator<Apple> it = this.appleList.iterator();
			while (it.hasNext()) {
				Apple apple = it.next();
				canvas = apple.draw(canvas);
			}
		} else {
			// Once dead, only the fragments are drawn and the remaining apples are no longer
			// painted.
			canvas = CanvasUtility.drawCrashFraction(canvas, this.fractionList, this.divide, this.oneSizeX, this.oneSizeY);
		}
		return canvas;
	}

	@Override
	public boolean hit(IwannaKun player) {
		if (!this.alive) {
			return false;
		}
		try {
			// The four corners of the player's full width and height are tested, not the inset box
			// from getLx and getRx.
			int px1 = (int) player.getX();
			int py1 = (int) player.getY();
			int px2 = (int) player.getX() + player.getWidth();
			int py2 = (int) player.getY();
			int px3 = (int) player.getX();
			int py3 = (int) player.getY() + player.getHeight();
			int px4 = (int) player.getX() + player.getWidth();
			int py4 = (int) player.getY() + player.getHeight();
			Iterator<Apple> it = this.appleList.iterator();
			while (it.hasNext()) {
				Apple apple = it.next();
				if (apple.hit(player)) {
					return true;
				}
			}
			if (detailCheck(px1, py1)) {
				return true;
			} else if (detailCheck(px2, py2)) {
				return true;
			} else if (detailCheck(px3, py3)) {
				return true;
			} else {
				return detailCheck(px4, py4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private void playerAttack(IwannaKun player, int speed, int cx, int cy) {
		// Spawns on frame values 0, 1 and 2 of every 30, a burst of three apples per cycle when
		// attack runs once per frame.
		if (this.frame % 30 < 3) {
			Apple apple = new Apple(cx, cy, this.appleImage, this.oneSizeX, this.oneSizeY);
			apple.setSpeed(player, speed, this.move);
			apple.setStartTime(6000);

			appleList.add(apple);
		}
	}

	private boolean detailCheck(int px, int py) {
		try {
			int cx = (int) (this.x + this.image.getWidth() / 2);
			int cy = (int) (this.y + this.image.getHeight() / 2);
			// With a 100x100 image r is 40, so the hit circle is smaller than the sprite's
			// half-width of 50.
			int r = (this.image.getWidth() + this.image.getHeight()) / 5;
			long calced = ((cx - px) * (cx - px) + (cy - py) * (cy - py));
			// The comparison is strict, so a point exactly on the radius does not hit.
			if ((r * r) > calced) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	public boolean isAlive() {
		return this.alive;
	}

	@Override
	public boolean damage(Bullet[] bullets) {
		try {
			// Cleared on each call, so isDameged reports only this call's hits.
			this.dameged = false;
			if (this.alive) {
				for (int i = 0; i < bullets.length; i++) {
					if (bullets[i] != null) {
						int bx = bullets[i].getX();
						int by = bullets[i].getY();
						// Each bullet strictly inside the sprite box costs 1 HP and is parked at
						// -1000 with zero velocity.
						if (this.x < bx && bx < (this.x + this.image.getWidth()) && this.y < by && by < (this.y + this.image.getHeight())) {
							this.HP--;
							bullets[i].setX(-1000);
							bullets[i].setY(-1000);
							bullets[i].setVx(0);
							bullets[i].setVy(0);
							this.dameged = true;
						}
					}
				}
				// HP must go below zero, so a ball built with HP 3 dies on the fourth hit. The
				// fragments are built from the bitmap before it is recycled, and true is returned
				// only on the killing call.
				if (this.HP < 0) {
					this.fractionList = CanvasUtility.setFraction(this.image, (int) this.x, (int) this.y, divide);
					if (this.image != null && !this.image.isRecycled()) {
						this.image.recycle();
					}
					this.image = null;
					this.alive = false;
					return true;
				}
				this.alive = true;
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isDameged() {
		return this.dameged;
	}
}

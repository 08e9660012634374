/*
 * A moving spike that pauses when it passes its bounds and then resumes with one velocity
 * component reversed. move advances it through PrickleBlock only while it is not paused.
 * setStopper checks the bounds after each step and stamps the pause start, and a later move call
 * ends the pause once more than time milliseconds have passed.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;

import com.i.wanna.be.the.charactor.IwannaKun;

public class PrickeBlockRound extends PrickleBlock {
	private short higherStopPositionX = 5000;
	private short higherStopPositionY = 5000;
	private short lowerStopPositionX = -5000;
	private short lowerStopPositionY = -5000;
	private boolean stopper;
	private long stoppedTime;
	private long time;

	public PrickeBlockRound(int dir, int x, int y, Bitmap[] image, short oneSizeX, short oneSizeY) {
		super(dir, x, y, image, oneSizeX, oneSizeY);
	}

	public void setStopperParam(int hx, int hy, int lx, int ly, long time) {
		this.higherStopPositionX = (short) hx;
		this.higherStopPositionY = (short) hy;
		this.lowerStopPositionX = (short) lx;
		this.lowerStopPositionY = (short) ly;
		this.stopper = false;
		this.time = time;
	}

	@Override
	public void move(IwannaKun player) {
		if (!stopper) {
			super.move(player);
			setStopper();
		} else if (System.currentTimeMillis() - this.stoppedTime > this.time) {
			// the pause is over: move on in the turned direction
			this.stopper = false;
		}
	}

	public void setStopper() {
		// Passing a higher bound on either axis negates vx, and passing a lower bound on either
		// axis negates vy. The ±5000 defaults keep both checks off until setStopperParam is
		// called.
		if (this.higherStopPositionX < getX() || this.higherStopPositionY < getY()) {
			this.stoppedTime = System.currentTimeMillis();
			setVx((short) -getVx());
			this.stopper = true;
		}
		if (this.lowerStopPositionX > getX() || this.lowerStopPositionY > getY()) {
			this.stoppedTime = System.currentTimeMillis();
			setVy((short) -getVy());
			this.stopper = true;
		}
		if (this.stopper && System.currentTimeMillis() - this.stoppedTime > this.time) {
			this.stopper = false;
		}
	}
}

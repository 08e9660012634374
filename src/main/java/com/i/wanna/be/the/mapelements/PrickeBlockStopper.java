/*
 * A moving spike that halts for good once it passes one of its bounds. move steps it through
 * PrickleBlock and then checks the bounds. Once stopper is set, no further move has any effect
 * until setStopperParam clears it.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;

import com.i.wanna.be.the.charactor.IwannaKun;

public class PrickeBlockStopper extends PrickleBlock {
	private short higherStopPositionX = 5000;
	private short higherStopPositionY = 5000;
	private short lowerStopPositionX = -5000;
	private short lowerStopPositionY = -5000;
	private boolean stopper;

	public PrickeBlockStopper(int dir, int x, int y, Bitmap[] image, short oneSizeX, short oneSizeY) {
		super(dir, x, y, image, oneSizeX, oneSizeY);
	}

	public void setStopperParam(int hx, int hy, int lx, int ly) {
		this.higherStopPositionX = (short) hx;
		this.higherStopPositionY = (short) hy;
		this.lowerStopPositionX = (short) lx;
		this.lowerStopPositionY = (short) ly;
		this.stopper = false;
	}

	@Override
	public void move(IwannaKun player) {
		if (!stopper) {
			super.move(player);
			setStopper();
		}
	}

	public void setStopper() {
		// With the ±5000 defaults, nothing stops the block until setStopperParam narrows the
		// bounds.
		if (this.higherStopPositionX < getX() || this.higherStopPositionY < getY())
			this.stopper = true;
		if (this.lowerStopPositionX > getX() || this.lowerStopPositionY > getY())
			this.stopper = true;
	}
}

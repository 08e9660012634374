/*
 * Common contract for map elements: a position, a move step given the player, and drawing.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;

//基本的に当たらない、触れる
public interface Splite {
	public int getX();

	public void setX(int x);

	public int getY();

	public void setY(int y);

	public void move(IwannaKun player);

	public Canvas draw(Canvas canvas);
}

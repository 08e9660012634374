/*
 * Plain data holder whose public short fields are read and written directly by its users.
 */
package com.i.wanna.be.the.charactor;

/*
 * 破片クラス
 * 描写用の座標とアルファ、減少値をメンバとして持つ。
 */
public class Fraction {
	public short x;
	public short y;
	public short vx;
	public short vy;
	public short red;
	public short green;
	public short blue;
	public short alpha;
	public short countToCrush;
}

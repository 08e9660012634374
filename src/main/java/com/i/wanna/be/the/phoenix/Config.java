/*
 * Holds the player's settings as they are passed between screens. It is Serializable so it can
 * travel as an Intent extra. The constructor turns music on and swap off, and the other fields
 * keep their initialisers.
 */
package com.i.wanna.be.the.phoenix;

import java.io.Serializable;

public class Config implements Serializable {

	private static final long serialVersionUID = 1353133655247826695L;
	private boolean swap;
	/**
	 * When true, GameActivity loads from save slots 4 to 6 instead of 1 to 3.
	 */
	private boolean memoryMode = false;
	private int buttonSize = 1;
	private boolean yutori = false;
	private boolean music;
	public Config() {
		setMusic(true);
		setSwap(false);
	}
	public boolean isMemoryMode() {
		return memoryMode;
	}
	public void setMemoryMode(boolean memoryMode) {
		this.memoryMode = memoryMode;
	}
	public int getButtonSize() {
		return buttonSize;
	}
	public void setButtonSize(int buttonSize) {
		this.buttonSize = buttonSize;
	}
	public boolean isYutori() {
		return yutori;
	}
	public void setYutori(boolean yutori) {
		this.yutori = yutori;
	}
	public boolean isMusic() {
		return music;
	}
	public void setMusic(boolean music) {
		this.music = music;
	}
	public boolean isSwap() {
		return swap;
	}
	public void setSwap(boolean swap) {
		this.swap = swap;
	}
}

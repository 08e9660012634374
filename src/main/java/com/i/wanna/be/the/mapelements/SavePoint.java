package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.phoenix.ActionCallBack;
import com.i.wanna.be.the.phoenix.SaveElement;

/**
 * セーブポイント: a bullet on it stores the player's state in the slot and in save.txt.
 */
public class SavePoint {
	private int x;
	private int y;
	private Bitmap image;
	private Bitmap pressedImage;
	// Frames left to show the pressed image after a save.
	private int pressedFrame;

	// 画像サイズ
	private short oneSizeX;
	private short oneSizeY;

	public SavePoint(int x, int y, Bitmap image, Bitmap pressedImage, short oneSizeX, short oneSizeY) {
		this.x = x;
		this.y = y;
		this.image = image;
		this.pressedImage = pressedImage;
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
	}

	public boolean getInBlock(int px, int py) {
		return x <= px && px < x + image.getWidth() && y <= py && py < y + image.getHeight();
	}

	/**
	 * Saves when any bullet lies on this point; that bullet is used up. Returns whether it saved.
	 */
	public boolean save(Bullet[] bullets, IwannaKun player, ActionCallBack acb, int worldNum, int stageNum, int deathCount) {
		boolean saved = false;
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] != null && getInBlock(bullets[i].getX(), bullets[i].getY())) {
				bullets[i] = null;
				saved = true;
			}
		}
		if (saved) {
			SaveElement save = acb.getSave();
			if (save == null) {
				save = new SaveElement(0, 0);
				acb.setSave(save);
			}
			save.setPlayerX((int) player.getX());
			save.setPlayerY((int) player.getY());
			save.setPlayerDir(player.isDir());
			save.setWorldNum(worldNum);
			save.setStageNum(stageNum);
			save.setDeathCount(deathCount);
			acb.saveState();
			ActionCallBack.writeSaveState("save.txt", save);
			pressedFrame = 10;
		}
		return saved;
	}

	public Canvas draw(Canvas canvas) {
		Bitmap bitmap = image;
		if (pressedFrame > 0) {
			pressedFrame--;
			bitmap = pressedImage;
		}
		return CanvasUtility.drawBitmap(canvas, bitmap, x, y, oneSizeX, oneSizeY);
	}
}

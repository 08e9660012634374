package com.i.wanna.be.the.mapelements.map;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.i.wanna.be.the.charactor.monster.Boss;
import com.i.wanna.be.the.mapelements.FloorBlock;
import com.i.wanna.be.the.mapelements.HittableSplite;
import com.i.wanna.be.the.mapelements.InvisibleFloorBlock;
import com.i.wanna.be.the.mapelements.JumpElement;
import com.i.wanna.be.the.mapelements.NoMoveBlock;
import com.i.wanna.be.the.mapelements.SavePoint;
import com.i.wanna.be.the.phoenix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ワールド1: its stages' tiles, elements, bosses and exits. Positions are in pixels from the cell
 * size.
 */
public class World1 implements Map {
	// mobImages (MapCanvas.MOB_IMAGE_NAMES)
	private static final int APPLE = 0;
	private static final int KINOKO = 7;
	private static final int TOGE = 8;
	private static final int JUMP = 12;
	private static final int WARP = 13;
	private static final int SAVE = 14;
	private static final int PRESSED_SAVE = 15;
	private static final int CATCH = 16;
	private static final int HATENA = 17;

	/**
	 * Tiles, one string a row: '#' block, '=' second block, '.' air.
	 */
	private static final String[][] STAGES = {
			// 1: start
			{"..........................",
			 "..........................",
			 "..........................",
			 "..........................",
			 "..........................",
			 "..........................",
			 "..........................",
			 "..........................",
			 "..........................",
			 "..........................",
			 "..........................",
			 "..........................",
			 "##########################",
			 "##########################",
			 "##########################",
			 "##########################"},
	};

	/**
	 * Exits of each stage: left, right, up, down as {world, stage}, or null.
	 */
	private static final int[][][] EXITS = {
			{null, null, null, null},
	};

	private short oneSizeX;
	private short oneSizeY;
	private boolean yutori;
	private int stage;
	private float friction;
	private byte[][] mapByte;
	private boolean trapDialog;

	private Bitmap blockImage;
	private Bitmap characterImage;
	private Bitmap bulletImage;
	private Bitmap[] mobImages;
	private Bitmap[] bossImages;
	private Bitmap[] exImages;

	private List<FloorBlock> floorBlockList = new ArrayList<FloorBlock>();
	private List<Boss> bossList = new ArrayList<Boss>();
	private List<NoMoveBlock> noMoveBlockList = new ArrayList<NoMoveBlock>();
	private List<HittableSplite> hittableSpliteList = new ArrayList<HittableSplite>();
	private List<Kinoko> kinokoList = new ArrayList<Kinoko>();
	private List<JumpElement> jumpElementList = new ArrayList<JumpElement>();
	private List<InvisibleFloorBlock> invisibleFloorBlockList = new ArrayList<InvisibleFloorBlock>();
	private SavePoint savePoint;

	public World1(short oneSizeX, short oneSizeY, boolean yutori) {
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		this.yutori = yutori;
		this.stage = 1;
	}

	private int cx(double cells) {
		return (int) (cells * oneSizeX);
	}

	private int cy(double cells) {
		return (int) (cells * oneSizeY);
	}

	@Override
	public int getUpperBlockNumber() {
		return R.drawable.upperblock;
	}

	@Override
	public int[] getBlockNumber(int index) {
		return new int[] {R.drawable.block1, R.drawable.block2 + index % 3};
	}

	@Override
	public int getStartPositionX() {
		return cx(1);
	}

	@Override
	public int getStartPositionY() {
		return cy(11);
	}

	@Override
	public float getFriction() {
		return friction;
	}

	@Override
	public void setFriction(int fri) {
		this.friction = fri;
	}

	@Override
	public int getBgmNumber(int index) {
		return index;
	}

	@Override
	public void setStage(int i) {
		this.stage = i;
		// 重力
		setFriction(Math.max(1, oneSizeY / 20));
		createMapByte(i);
		floorBlockList = new ArrayList<FloorBlock>();
		bossList = new ArrayList<Boss>();
		noMoveBlockList = new ArrayList<NoMoveBlock>();
		hittableSpliteList = new ArrayList<HittableSplite>();
		kinokoList = new ArrayList<Kinoko>();
		jumpElementList = new ArrayList<JumpElement>();
		invisibleFloorBlockList = new ArrayList<InvisibleFloorBlock>();
		savePoint = null;
		createAppleList(i);
		createKinokoList(i);
		createPrickleBlockList(i);
		createNoMoveBlockList(i);
		createInvisibleFloorBlockList(i);
		createFloorBlockList(i);
	}

	@Override
	public int[] getLeftStage() {
		return EXITS[stage - 1][0];
	}

	@Override
	public int[] getRightStage() {
		return EXITS[stage - 1][1];
	}

	@Override
	public int[] getUpStage() {
		return EXITS[stage - 1][2];
	}

	@Override
	public int[] getDownStage() {
		return EXITS[stage - 1][3];
	}

	@Override
	public boolean isLight(int index) {
		return true;
	}

	@Override
	public boolean isTurnLight() {
		return false;
	}

	@Override
	public boolean isEarth() {
		return true;
	}

	@Override
	public boolean isAlert(int index) {
		return false;
	}

	@Override
	public boolean isLoop(int index) {
		return true;
	}

	@Override
	public int[][] getControllerIntMap() {
		// centre cells of L, R, Jump, Shot
		return new int[][] {{1, 14}, {4, 14}, {24, 14}, {21, 14}};
	}

	@Override
	public boolean[] getBlockClearing(int index) {
		return new boolean[] {false, false};
	}

	@Override
	public boolean[] getExtendImageClearing(int index) {
		return new boolean[0];
	}

	@Override
	public String[] getExtendImageName(int index) {
		return new String[0];
	}

	@Override
	public int getBgNumber() {
		return stage;
	}

	@Override
	public int getBulletColor(int index) {
		return Color.YELLOW;
	}

	@Override
	public String[] getBossImageName(int j) {
		return new String[0];
	}

	@Override
	public List<FloorBlock> getFloorBlock() {
		return floorBlockList;
	}

	@Override
	public List<Boss> getBossList() {
		return bossList;
	}

	@Override
	public List<NoMoveBlock> getNoMoveBlockList() {
		return noMoveBlockList;
	}

	@Override
	public List<HittableSplite> getHittableSpliteList() {
		return hittableSpliteList;
	}

	@Override
	public List<Kinoko> getKinokoList() {
		return kinokoList;
	}

	@Override
	public List<JumpElement> getJumpElementList() {
		return jumpElementList;
	}

	@Override
	public List<InvisibleFloorBlock> getInvisibleFloorBlockList() {
		return invisibleFloorBlockList;
	}

	@Override
	public SavePoint getSavePoint() {
		return savePoint;
	}

	@Override
	public void createAppleList(int s) {
	}

	@Override
	public void createKinokoList(int s) {
	}

	@Override
	public void createPrickleBlockList(int c) {
	}

	@Override
	public void createNoMoveBlockList(int s) {
	}

	@Override
	public void createInvisibleFloorBlockList(int s) {
	}

	@Override
	public void createFloorBlockList(int s) {
	}

	@Override
	public void createMapByte(int s) {
		String[] rows = STAGES[s - 1];
		byte[][] tiles = new byte[rows.length][];
		for (int row = 0; row < rows.length; row++) {
			tiles[row] = new byte[rows[row].length()];
			for (int col = 0; col < tiles[row].length; col++) {
				char c = rows[row].charAt(col);
				tiles[row][col] = (byte) (c == '#' ? 1 : c == '=' ? 2 : 0);
			}
		}
		setMapByte(tiles);
	}

	@Override
	public byte[][] getMapByte() {
		return mapByte;
	}

	@Override
	public void setMapByte(byte[][] mapByte) {
		this.mapByte = mapByte;
	}

	@Override
	public void setTrap(int t) {
		trapDialog = false;
	}

	@Override
	public boolean isTrapDialog() {
		return trapDialog;
	}

	@Override
	public void setImage(Bitmap blockImage, Bitmap characterImage, Bitmap bulletImage, Bitmap[] mobImages, Bitmap[] bossImages, Bitmap[] exImages) {
		this.blockImage = blockImage;
		this.characterImage = characterImage;
		this.bulletImage = bulletImage;
		this.mobImages = mobImages;
		this.bossImages = bossImages;
		this.exImages = exImages;
	}
}

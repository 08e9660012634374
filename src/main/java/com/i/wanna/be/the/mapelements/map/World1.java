/*
 * Describes the eighteen stages of world 1 for MapCanvas. setStage resets every element list,
 * builds the tiles from the STAGES strings, and rebuilds one stage's traps, blocks, floors, save
 * point and bosses from the cell size. The stage field set there drives the answers that take no
 * stage number (exits, gravity direction, turning light, background), while the others answer for
 * the number passed. setImage has to run before setStage, because the create methods build
 * elements from the images it stores, and bossImages must follow getBossImageName's order for that
 * stage.
 */
package com.i.wanna.be.the.mapelements.map;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.i.wanna.be.the.charactor.monster.Ball;
import com.i.wanna.be.the.charactor.monster.BigApple;
import com.i.wanna.be.the.charactor.monster.Boss;
import com.i.wanna.be.the.charactor.monster.BossApple;
import com.i.wanna.be.the.charactor.monster.CircleAppleGenerator;
import com.i.wanna.be.the.charactor.monster.Danrebo;
import com.i.wanna.be.the.charactor.monster.DeathStar;
import com.i.wanna.be.the.charactor.monster.Defrag;
import com.i.wanna.be.the.charactor.monster.DoroidKun;
import com.i.wanna.be.the.charactor.monster.DummySave;
import com.i.wanna.be.the.charactor.monster.Fannel;
import com.i.wanna.be.the.charactor.monster.HittableBlockGenerator1;
import com.i.wanna.be.the.charactor.monster.HittableBlockGenerator2;
import com.i.wanna.be.the.charactor.monster.Kakun;
import com.i.wanna.be.the.charactor.monster.Otafuku;
import com.i.wanna.be.the.charactor.monster.Pentagon;
import com.i.wanna.be.the.charactor.monster.RollAppleGenerator;
import com.i.wanna.be.the.charactor.monster.SakuranboKiss;
import com.i.wanna.be.the.charactor.monster.TaikyuuBoss;
import com.i.wanna.be.the.charactor.monster.TaikyuuBoss_Normal;
import com.i.wanna.be.the.charactor.monster.ToriBird;
import com.i.wanna.be.the.mapelements.FloorBlock;
import com.i.wanna.be.the.mapelements.HittableBlock;
import com.i.wanna.be.the.mapelements.HittableBlockRound;
import com.i.wanna.be.the.mapelements.HittableSplite;
import com.i.wanna.be.the.mapelements.InvisibleFloorBlock;
import com.i.wanna.be.the.mapelements.JumpElement;
import com.i.wanna.be.the.mapelements.NoMoveBlock;
import com.i.wanna.be.the.mapelements.PrickeBlockRound;
import com.i.wanna.be.the.mapelements.PrickeBlockStopper;
import com.i.wanna.be.the.mapelements.PrickleBlock;
import com.i.wanna.be.the.mapelements.SavePoint;
import com.i.wanna.be.the.mapelements.TimerMoveBlock;
import com.i.wanna.be.the.mapelements.WarpBlock;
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
	/**
	 * Indices into mobImages, matching positions in MOB_IMAGE_NAMES: the apples fill 0 to 6, and
	 * toge() takes TOGE to TOGE + 3.
	 */
	private static final int KINOKO = 7;
	private static final int TOGE = 8;
	private static final int JUMP = 12;
	private static final int WARP = 13;
	private static final int SAVE = 14;
	private static final int PRESSED_SAVE = 15;
	private static final int CATCH = 16;

	/**
	 * Every row string is 26 characters, one per column. PIT leaves columns 8 to 19 open, and STEP
	 * has blocks at columns 12 and 13.
	 */
	private static final String AIR = "..........................";
	private static final String FLOOR = "##########################";
	private static final String PIT = "########............######";
	private static final String STEP = "............##............";

	/**
	 * A boss arena: open air over a three-row floor.
	 */
	private static final String[] ARENA = {AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR,
			FLOOR, FLOOR, FLOOR};

	/**
	 * Tiles of each stage, one string a row: '#' block, '=' second block, '.' air.
	 */
	private static final String[][] STAGES = {
			// 1: start
			{AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, STEP, STEP, FLOOR, FLOOR, FLOOR},
			// 2: spikes and falling traps; the error dialog
			ARENA,
			// 3: moving floors over a pit; the alert
			{AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, AIR, PIT, PIT, PIT},
			// 4: gravity turned over, in the dark; the '=' wall is hidden
			{FLOOR, FLOOR, FLOOR, AIR, AIR, "......=...................", AIR, AIR, AIR, AIR, AIR, AIR, AIR, FLOOR,
					FLOOR, FLOOR},
			// 5-18: bosses
			ARENA, ARENA, ARENA, ARENA, ARENA, ARENA, ARENA, ARENA, ARENA, ARENA, ARENA, ARENA, ARENA, ARENA,
	};

	/**
	 * The number of stages and the length of STAGES. The right exit stops here, and this stage's
	 * music does not loop.
	 */
	private static final int LAST_STAGE = 18;

	private short oneSizeX;
	private short oneSizeY;
	private boolean yutori;
	private int stage;
	/**
	 * Pixels a frame added to the vertical speed, set for each stage by setStage.
	 */
	private float gravity;
	private byte[][] mapByte;
	private boolean trapDialog;

	private Bitmap blockImage;
	private Bitmap[] mobImages;
	private Bitmap[] bossImages;
	private Bitmap[] exImages;

	/**
	 * setStage replaces these lists rather than clearing them, and MapCanvas reads them again each
	 * frame through the getters.
	 */
	private List<FloorBlock> floorBlockList = new ArrayList<FloorBlock>();
	private List<Boss> bossList = new ArrayList<Boss>();
	private List<NoMoveBlock> noMoveBlockList = new ArrayList<NoMoveBlock>();
	private List<HittableSplite> hittableSpliteList = new ArrayList<HittableSplite>();
	private List<Kinoko> kinokoList = new ArrayList<Kinoko>();
	private List<JumpElement> jumpElementList = new ArrayList<JumpElement>();
	private List<InvisibleFloorBlock> invisibleFloorBlockList = new ArrayList<InvisibleFloorBlock>();
	private SavePoint savePoint;

	/**
	 * stage is 1 and gravity 0 until setStage runs.
	 */
	public World1(short oneSizeX, short oneSizeY, boolean yutori) {
		this.oneSizeX = oneSizeX;
		this.oneSizeY = oneSizeY;
		this.yutori = yutori;
		this.stage = 1;
	}

	/**
	 * Converts cells to pixels, truncating. Half cells are allowed: cx(16.5) with 73 px cells is
	 * 1204.
	 */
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
	public int[] getBlockNumber(int stageNum) {
		// The main tile cycles through four images by stageNum % 4, so stage 1 gets block5 and
		// stage 4 gets block1. The second tile is always block2.
		int[] blocks = {R.drawable.block1, R.drawable.block5, R.drawable.block9, R.drawable.block13};
		return new int[] {blocks[stageNum % blocks.length], R.drawable.block2};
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
	public float getGravity() {
		return gravity;
	}

	@Override
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	@Override
	public int getBgmNumber(int stageNum) {
		// Stage n plays field n through MapCanvas.getFieldBgmName.
		return stageNum;
	}

	@Override
	public void setStage(int stageNum) {
		this.stage = stageNum;
		// 重力
		setGravity(Math.max(1, oneSizeY / 20));
		// The tiles come first, then each list is replaced before the create methods add to it.
		// The create order sets the list order, so apples precede prickle blocks in
		// hittableSpliteList.
		createMapByte(stageNum);
		floorBlockList = new ArrayList<FloorBlock>();
		bossList = new ArrayList<Boss>();
		noMoveBlockList = new ArrayList<NoMoveBlock>();
		hittableSpliteList = new ArrayList<HittableSplite>();
		kinokoList = new ArrayList<Kinoko>();
		jumpElementList = new ArrayList<JumpElement>();
		invisibleFloorBlockList = new ArrayList<InvisibleFloorBlock>();
		savePoint = null;
		createAppleList(stageNum);
		createKinokoList(stageNum);
		createPrickleBlockList(stageNum);
		createNoMoveBlockList(stageNum);
		createInvisibleFloorBlockList(stageNum);
		createFloorBlockList(stageNum);
		createBossList(stageNum);
	}

	@Override
	public int[] getLeftStage() {
		// Exits go by stage number within world 1: stage 1 has no left exit and stage 18 no right
		// one.
		return (stage > 1) ? new int[] {1, stage - 1} : null;
	}

	@Override
	public int[] getRightStage() {
		return (stage < LAST_STAGE) ? new int[] {1, stage + 1} : null;
	}

	@Override
	public int[] getUpStage() {
		// No stage has an up or down exit, so hitBackGround treats leaving through the bottom as
		// death on every stage.
		return null;
	}

	@Override
	public int[] getDownStage() {
		return null;
	}

	@Override
	public boolean isLight(int stageNum) {
		// Only stage 4 is dark, and it is also the stage with the turning light and reversed
		// gravity. isLight uses the stage passed in, while isTurnLight and isEarth use the stage
		// last set.
		return stageNum != 4;
	}

	@Override
	public boolean isTurnLight() {
		return stage == 4;
	}

	@Override
	public boolean isEarth() {
		return stage != 4;
	}

	@Override
	public boolean isAlert(int stageNum) {
		return stageNum == 3;
	}

	@Override
	public boolean isLoop(int stageNum) {
		// the last fight's music plays once
		return stageNum != LAST_STAGE;
	}

	@Override
	public int[][] getControllerIntMap() {
		// centre cells of L, R, Jump, Shot
		return new int[][] {{1, 14}, {4, 14}, {24, 14}, {21, 14}};
	}

	@Override
	public boolean[] getBlockClearing(int stageNum) {
		// stage 4 hides its second block
		return new boolean[] {false, stageNum == 4};
	}

	@Override
	public boolean[] getExtendImageClearing(int stageNum) {
		// stage 2's falling block comes unseen
		return new boolean[] {false, stageNum == 2};
	}

	/**
	 * Images of the stage's elements: 0 floors, 1 falling blocks.
	 */
	@Override
	public String[] getExtendImageName(int stageNum) {
		// The same two names for every stage. Index 1 is the image stage 2 clears for its falling
		// block.
		return new String[] {"catchmblock", "catchblock"};
	}

	@Override
	public int getBgNumber() {
		// The background number comes from the current stage: stage 4 gives 12 % 56 + 1 = 13, so
		// bg13 is loaded, and stage 18 gives 54 + 1 = 55.
		return stage * 3 % 56 + 1;
	}

	@Override
	public int getBulletColor(int stageNum) {
		return (stageNum == 4) ? Color.WHITE : Color.YELLOW;
	}

	@Override
	public String[] getBossImageName(int stageNum) {
		// createBossList indexes bossImages in this order for each stage. Stage 10's first six are
		// the Defrag frames and its last two the extra images, and stages 1, 3 and 4 get no boss
		// images.
		switch (stageNum) {
		case 2:
			return new String[] {"save"};
		case 5:
			return new String[] {"kakun0"};
		case 6:
			return new String[] {"ball"};
		case 7:
			return new String[] {"rupi", "chan"};
		case 8:
			return new String[] {"danrebo", "block20"};
		case 9:
			return new String[] {"star"};
		case 10:
			return new String[] {"defrag1", "defrag2", "defrag3", "rdefrag1", "rdefrag2", "rdefrag3", "syuriken", "bomb"};
		case 11:
			return new String[] {"android", "manemane"};
		case 12:
			return new String[] {"zonbie"};
		case 13:
			return new String[] {"otahuku", "syuriken"};
		case 14:
			return new String[] {"pentagon", "ball"};
		case 15:
			return new String[] {"persona"};
		case 16:
			return new String[] {"admin1", "admin2", "admin3", "block10", "block11", "block12", "block13"};
		case 17:
			return new String[] {"android3"};
		case 18:
			return new String[] {"android2"};
		default:
			return new String[0];
		}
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
	public void createAppleList(int stageNum) {
		if (stageNum == 1) {
			// falls on the player walking under the tree
			Apple apple = new Apple(cx(20), 0, mobImages[APPLE], oneSizeX, oneSizeY);
			apple.setMoveParam(cx(19), 0, cx(22), cy(16), oneSizeY / 2, 90);
			hittableSpliteList.add(apple);
		}
	}

	@Override
	public void createKinokoList(int stageNum) {
		if (stageNum == 2) {
			// comes up out of the floor
			Kinoko kinoko = new Kinoko(cx(17), cy(13), mobImages[KINOKO], oneSizeX, oneSizeY);
			kinoko.setMoveParam(cx(16.5), 0, cx(18), cy(16), oneSizeY / 3, 270);
			kinokoList.add(kinoko);
		}
	}

	private Bitmap[] toge() {
		// The four spike images in mobImages order: toge, togef, toget, togeti.
		return new Bitmap[] {mobImages[TOGE], mobImages[TOGE + 1], mobImages[TOGE + 2], mobImages[TOGE + 3]};
	}

	@Override
	public void createPrickleBlockList(int stageNum) {
		// Row 12 sits just above ARENA's floor at row 13, so these blocks start on the ground,
		// except the stopper, which starts at row 13 inside it.
		if (stageNum == 2) {
			hittableSpliteList.add(new PrickleBlock(0, cx(5), cy(12), toge(), oneSizeX, oneSizeY));
			// rises out of the floor and stays
			PrickeBlockStopper stopper = new PrickeBlockStopper(0, cx(8), cy(13), toge(), oneSizeX, oneSizeY);
			stopper.setMoveParam(cx(7), 0, cx(9), cy(16), oneSizeY / 3, 270);
			stopper.setStopperParam(5000, 5000, -5000, cy(12));
			hittableSpliteList.add(stopper);
			// flies right, waits, and comes back
			PrickeBlockRound round = new PrickeBlockRound(3, cx(11), cy(12), toge(), oneSizeX, oneSizeY);
			round.setMoveParam(cx(10), 0, cx(15), cy(16), oneSizeX / 3, 0);
			round.setStopperParam(cx(16), 5000, -5000, -5000, 500);
			hittableSpliteList.add(round);
			// Starts one cell above the field and uses exImages[1], which getExtendImageClearing
			// blanks on stage 2.
			HittableBlock block = new HittableBlock(cx(20), -cy(1), exImages[1], oneSizeX, oneSizeY);
			block.setMoveParam(cx(19), 0, cx(21), cy(16), oneSizeY / 2, 90);
			hittableSpliteList.add(block);
			// Uses mobImages[CATCH], the catchblock image, at column 25 on the right edge.
			HittableBlockRound round2 = new HittableBlockRound(cx(25), cy(12), mobImages[CATCH], oneSizeX, oneSizeY);
			round2.setMoveParam(cx(23), 0, cx(24), cy(16), oneSizeX / 3, 180);
			hittableSpliteList.add(round2);
		} else if (stageNum == 4) {
			// hangs under the ceiling the player walks on
			hittableSpliteList.add(new PrickleBlock(2, cx(12), cy(3), toge(), oneSizeX, oneSizeY));
		}
	}

	@Override
	public void createNoMoveBlockList(int stageNum) {
		if (stageNum == 1) {
			noMoveBlockList.add(new NoMoveBlock((short) cx(7), (short) cy(10), blockImage, oneSizeX, oneSizeY));
		} else if (stageNum == 3) {
			// a wall that comes after three seconds, and a warp back to the start
			noMoveBlockList.add(new TimerMoveBlock((short) cx(22), (short) cy(12), blockImage, oneSizeX, oneSizeY, 75));
			// The warp sends the player to column 1, row 11, the same place as getStartPositionX
			// and getStartPositionY.
			noMoveBlockList.add(new WarpBlock(cx(24), cy(12), mobImages[WARP], oneSizeX, oneSizeY, cx(1), cy(11)));
		} else if (stageNum == 4) {
			noMoveBlockList.add(new NoMoveBlock((short) cx(9), (short) cy(3), blockImage, oneSizeX, oneSizeY));
		}
	}

	@Override
	public void createInvisibleFloorBlockList(int stageNum) {
		if (stageNum == 3) {
			// hidden until the player bumps it
			invisibleFloorBlockList.add(new InvisibleFloorBlock(cx(4), cy(10), true, blockImage, oneSizeX, oneSizeY));
			// looks like the pit's edge and vanishes under the player
			invisibleFloorBlockList.add(new InvisibleFloorBlock(cx(19), cy(13), false, blockImage, oneSizeX, oneSizeY));
		} else if (stageNum == 4) {
			invisibleFloorBlockList.add(new InvisibleFloorBlock(cx(21), cy(4), true, blockImage, oneSizeX, oneSizeY));
		}
	}

	@Override
	public void createFloorBlockList(int stageNum) {
		if (stageNum == 1) {
			// Stage 1's jump element is built here, alongside the floors.
			jumpElementList.add(new JumpElement(cx(17), cy(12), oneSizeX, oneSizeY, mobImages[JUMP]));
		} else if (stageNum == 3) {
			// A floor moving on x between columns 8 and 13 over stage 3's pit. The second floor's
			// range runs on y from row 13 down to row 20, below the field's 16 rows.
			floorBlockList.add(new FloorBlock(cx(8), cy(13), cx(8), cx(13), false, oneSizeX / 8, exImages[0], oneSizeX, oneSizeY));
			// waits until stepped on, then sinks
			FloorBlock sinking = new FloorBlock(cx(16), cy(13), cy(13), cy(20), true, oneSizeY / 6, exImages[0], oneSizeX, oneSizeY);
			sinking.setOnBlock();
			floorBlockList.add(sinking);
		} else if (stageNum == 4) {
			floorBlockList.add(new FloorBlock(cx(16), cy(3), cy(3), cy(8), true, oneSizeY / 8, exImages[0], oneSizeX, oneSizeY));
		}
		// Every boss stage gets a save point at column 3, row 12, on top of ARENA's floor.
		if (stageNum >= 5) {
			// a save point on the way in to each boss
			savePoint = new SavePoint(cx(3), cy(12), mobImages[SAVE], mobImages[PRESSED_SAVE], oneSizeX, oneSizeY);
		}
	}

	/**
	 * Returns the first n apple images. n can be at most 7, since mobImages holds apple0 to apple6
	 * before kinoko.
	 */
	private Bitmap[] apples(int n) {
		Bitmap[] apples = new Bitmap[n];
		for (int i = 0; i < n; i++) {
			apples[i] = mobImages[APPLE + i];
		}
		return apples;
	}

	/**
	 * The bossImages indexes here follow getBossImageName for the same stage, so both must change
	 * together.
	 */
	private void createBossList(int stageNum) {
		switch (stageNum) {
		case 2:
			// a save point that is not one
			bossList.add(new DummySave(cx(23), cy(12), 3, bossImages[0], oneSizeX, oneSizeY));
			break;
		case 5:
			bossList.add(new Kakun(cx(18), cy(2), 30, bossImages[0], apples(5), oneSizeX, oneSizeY, yutori));
			break;
		case 6:
			Ball ball = new Ball(cx(14), cy(3), 15, bossImages[0], mobImages[APPLE], oneSizeX, oneSizeY, yutori);
			ball.setMoveParam(oneSizeX / 4, 30);
			ball.setAttackable(true);
			bossList.add(ball);
			// yutori halves this count argument from 12 to 6.
			bossList.add(new CircleAppleGenerator(cx(13), cy(6), 0, mobImages[APPLE + 1], oneSizeX, oneSizeY, yutori, 2000, yutori ? 6 : 12, cx(5), 2));
			break;
		case 7:
			bossList.add(new BigApple(cx(16), cy(2), 30, bossImages[0], mobImages[APPLE + 2], oneSizeX, oneSizeY));
			bossList.add(new BossApple(cx(1), cy(1), 1, bossImages[1], mobImages[APPLE + 3], oneSizeX, oneSizeY));
			break;
		case 8:
			Danrebo danrebo = new Danrebo(cx(18), cy(7), 20, bossImages[0], new Bitmap[] {bossImages[1]}, oneSizeX, oneSizeY);
			danrebo.setMoveParam(0, 0);
			bossList.add(danrebo);
			bossList.add(new HittableBlockGenerator2(0, 0, 0, mobImages[APPLE + 4], oneSizeX, oneSizeY, yutori, 2000));
			break;
		case 9:
			bossList.add(new DeathStar(cx(16), cy(2), 30, bossImages[0], mobImages[APPLE + 5], oneSizeX, oneSizeY, yutori));
			bossList.add(new RollAppleGenerator(cx(13), cy(6), 0, mobImages[APPLE + 6], oneSizeX, oneSizeY, yutori, 2000, 6, 2, 0));
			break;
		case 10:
			// Defrag gets the six defrag and rdefrag frames and, separately, syuriken and bomb.
			Bitmap[] frames = {bossImages[0], bossImages[1], bossImages[2], bossImages[3], bossImages[4], bossImages[5]};
			Defrag defrag = new Defrag(cx(18), cy(11), 20, frames, new Bitmap[] {bossImages[6], bossImages[7]}, oneSizeX, oneSizeY);
			defrag.setMoveParam(oneSizeX / 6);
			bossList.add(defrag);
			break;
		case 11:
			bossList.add(new DoroidKun(cx(16), cy(3), 30, bossImages[0], apples(7), oneSizeX, oneSizeY, yutori, 2000));
			bossList.add(new Fannel(0, mobImages[APPLE], bossImages[1], oneSizeX, oneSizeY, yutori, 4, cx(3), 3));
			break;
		case 12:
			bossList.add(new HittableBlockGenerator1(cx(17), cy(4), 20, bossImages[0], mobImages[APPLE + 1], oneSizeX, oneSizeY, yutori, 2000));
			break;
		case 13:
			bossList.add(new Otafuku(cx(13), cy(6), 30, new Bitmap[] {bossImages[0]}, bossImages[1], oneSizeX, oneSizeY));
			break;
		case 14:
			bossList.add(new Pentagon(cx(9), cy(1), 30, bossImages[0], apples(5), bossImages[1], oneSizeX, oneSizeY, yutori));
			break;
		case 15:
			bossList.add(new SakuranboKiss(cx(16), cy(3), 20, bossImages[0], mobImages[APPLE + 2], oneSizeX, oneSizeY));
			break;
		case 16:
			Bitmap[] blocks = {bossImages[3], bossImages[4], bossImages[5], bossImages[6]};
			ToriBird bird = new ToriBird(cx(21), cy(5), 20, new Bitmap[] {bossImages[0], bossImages[1], bossImages[2]}, blocks, oneSizeX, oneSizeY);
			bird.setMoveParam(0);
			bossList.add(bird);
			break;
		case 17:
			bossList.add(new TaikyuuBoss_Normal(cx(13), cy(2), 30, bossImages[0], apples(7), oneSizeX, oneSizeY, yutori, 2000));
			break;
		case 18:
			bossList.add(new TaikyuuBoss(cx(13), cy(2), 30, bossImages[0], apples(7), oneSizeX, oneSizeY, yutori, 2000));
			break;
		default:
			break;
		}
	}

	@Override
	public void createMapByte(int stageNum) {
		// stageNum must be 1 to 18, since STAGES is indexed from 0. '#' becomes 1, '=' 2 and
		// anything else 0; MapCanvas draws these with blockImages[0], blockImages[1] and nothing.
		// Stage 4's '=' is therefore a solid tile drawn blank.
		String[] rows = STAGES[stageNum - 1];
		// A fresh array is made on each call, so stages that share ARENA never share tile bytes.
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
	public void setTrap(int stageNum) {
		// stage 2 shows the error dialog on the first touch
		trapDialog = (stageNum == 2);
	}

	@Override
	public boolean isTrapDialog() {
		return trapDialog;
	}

	@Override
	public void setImage(Bitmap blockImage, Bitmap characterImage, Bitmap bulletImage, Bitmap[] mobImages, Bitmap[] bossImages, Bitmap[] exImages) {
		// blockImage is the stage's first tile image, which the plain, timer and invisible blocks
		// draw with.
		this.blockImage = blockImage;
		this.mobImages = mobImages;
		this.bossImages = bossImages;
		this.exImages = exImages;
	}
}

/*
 * Runs one screen of play. The constructor sizes a 26 x 16 cell field from the display and loads
 * the images that no stage changes. setStage builds a stage from the world's Map, and restoreSave
 * can call it. Each frame, touches reach setPlayerMove, movePlayer and moveSplite step the world,
 * hitBackGround and clear test for death and exits, and drawBackGround with createGameCanvas
 * draws. Movement and collision read the tiles through the static mapByte, which setStage
 * replaces, so checkBlock answers for the stage set last. Touches reach the frame methods only
 * through the pressed and request flags, and the frame methods need a stage set before they run.
 */
package com.i.wanna.be.the.mapelements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.i.wanna.be.the.charactor.Fraction;
import com.i.wanna.be.the.charactor.IwannaKun;
import com.i.wanna.be.the.charactor.monster.Boss;
import com.i.wanna.be.the.constants.CanvasUtility;
import com.i.wanna.be.the.mapelements.map.Kinoko;
import com.i.wanna.be.the.mapelements.map.Map;
import com.i.wanna.be.the.mapelements.map.World1;
import com.i.wanna.be.the.phoenix.ActionCallBack;
import com.i.wanna.be.the.phoenix.Config;
import com.i.wanna.be.the.phoenix.SaveElement;

import java.util.List;

/**
 * The game field: 26 x 16 cells sized from the screen. Holds the stage's Map, the player and the
 * bullets, moves them each frame for ActionCallBack and draws them.
 */
public class MapCanvas {
	/**
	 * Images every Map gets as mobImages, in this order (World1 indexes them).
	 */
	public static final String[] MOB_IMAGE_NAMES = {"apple0", "apple1", "apple2", "apple3", "apple4", "apple5",
			"apple6", "kinoko", "toge", "togef", "toget", "togeti", "jumpelement", "warp0", "save", "pressedsave",
			"catchblock"};
	// 画像は40px角のセルで描かれている
	private static final int IMAGE_CELL = 40;
	/**
	 * Bullets on the field at once. shot() fills the first free slot and does nothing when all
	 * four are taken, and setStage empties them.
	 */
	private static final int BULLET_MAX = 4;

	/**
	 * Tile map of the current stage, [row][column]; read by Defrag through checkBlock.
	 */
	private static byte[][] mapByte;

	private ActionCallBack acb;
	private Context context;
	private Config config;
	private Map map;
	private int worldNum;
	private int stageNum;
	/**
	 * Pixel size of one cell, from the display split into 26 columns and 16 rows with integer
	 * division. A 1920 x 1080 screen gives 73 x 67, so the field is 1898 x 1072 and the leftover
	 * strip stays black.
	 */
	private short oneSizeX;
	private short oneSizeY;
	private int fieldWidth;
	private int fieldHeight;

	private IwannaKun player;
	private Bitmap[] playerImages;
	private Bitmap[] mobImages;
	private Bitmap[] blockImages;
	private Bitmap upperBlockImage;
	private Bitmap bgImage;
	private Bitmap bulletImage;
	private Bitmap[] bossImages;
	private Bitmap[] exImages;
	private Bitmap gameOverImage;
	// L, R, Jump, Shot and the pressed L and R
	private Bitmap[] buttonImages;
	private Rect[] buttonRects;

	private Bullet[] bullets;
	private List<Fraction> fractionList;
	/**
	 * Written into a save by SavePoint and read back by restore.
	 */
	private int deathCount;
	/**
	 * Frames since setStage. It drives TimerMoveBlock placement, the run animation and the turning
	 * light.
	 */
	private int stageFrame;
	/**
	 * Frames since the death, counted by moveFraction; createGameCanvas shows the game-over image
	 * once it passes 25.
	 */
	private int gameOverFrame;

	// 押されているボタン
	private boolean leftPressed;
	private boolean rightPressed;
	private boolean jumpPressed;
	private boolean shotPressed;
	// set by a touch-down, used up by the next frame
	private boolean jumpRequest;
	private boolean shotRequest;

	public MapCanvas(ActionCallBack acb, Context context, Config config) {
		this.acb = acb;
		this.context = context;
		// A null config falls back to defaults, so getButtonSize, isSwap and isYutori can be read
		// without checks.
		this.config = (config != null) ? config : new Config();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		this.oneSizeX = (short) (width / 26);
		this.oneSizeY = (short) (height / 16);
		this.fieldWidth = oneSizeX * 26;
		this.fieldHeight = oneSizeY * 16;
		this.bullets = new Bullet[BULLET_MAX];
		this.playerImages = new Bitmap[10];
		for (int i = 0; i < playerImages.length; i++) {
			playerImages[i] = Bitmap.createScaledBitmap(decode("player" + i), oneSizeX, oneSizeY, true);
		}
		this.mobImages = loadImages(MOB_IMAGE_NAMES, null);
		this.gameOverImage = loadImage("gameover");
		// button size 0 takes the s* images, 2 the l* ones; the small size has no pressed images
		int size = this.config.getButtonSize();
		// Any other size uses the unprefixed names: size 1 loads lbutton to abutton with lpbutton
		// and rpbutton. Slots 4 and 5 are the pressed L and R that createGameCanvas swaps in.
		String prefix = (size == 0) ? "s" : (size == 2) ? "l" : "";
		String[] buttons = {prefix + "lbutton", prefix + "rbutton", prefix + "jbutton", prefix + "abutton",
				(size == 0) ? "slbutton" : (size == 2) ? "lpdbutton" : "lpbutton",
				(size == 0) ? "srbutton" : (size == 2) ? "rpdbutton" : "rpbutton"};
		this.buttonImages = loadImages(buttons, null);
	}

	private Bitmap decode(String name) {
		Resources res = context.getResources();
		// getIdentifier finds the drawable by name at run time, which is how built names such as
		// player0 to player9, bg13 or the button names reach resources.
		int id = res.getIdentifier(name, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(res, id);
	}

	/**
	 * Loads a drawable scaled from its 40 px cell to this screen's cell.
	 */
	private Bitmap loadImage(String name) {
		Bitmap bitmap = decode(name);
		// Scales both sides by cell/40, with a floor of 1 px. A 40 x 80 drawable on a 73 x 67 cell
		// becomes 73 x 134.
		int w = Math.max(1, bitmap.getWidth() * oneSizeX / IMAGE_CELL);
		int h = Math.max(1, bitmap.getHeight() * oneSizeY / IMAGE_CELL);
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * A cleared image keeps its size but shows nothing.
	 */
	private Bitmap[] loadImages(String[] names, boolean[] clearing) {
		Bitmap[] images = new Bitmap[names.length];
		for (int i = 0; i < names.length; i++) {
			images[i] = loadImage(names[i]);
			// A clearing array shorter than names leaves the rest as loaded. The replacement
			// ARGB_8888 bitmap starts fully transparent.
			if (clearing != null && i < clearing.length && clearing[i]) {
				images[i] = Bitmap.createBitmap(images[i].getWidth(), images[i].getHeight(), Bitmap.Config.ARGB_8888);
			}
		}
		return images;
	}

	private Map createMap(int worldNum) {
		// only one world so far
		return new World1(oneSizeX, oneSizeY, config.isYutori());
	}

	/**
	 * Loads the world's Map, hands it the images and builds the stage. The player keeps its place;
	 * it is made at the stage's start position when there is none yet.
	 */
	public void setStage(int worldNum, int stageNum) {
		// The Map is rebuilt only when the world changes. Moving between stages of one world keeps
		// the same World1, and its own setStage resets the elements.
		if (map == null || this.worldNum != worldNum) {
			map = createMap(worldNum);
		}
		this.worldNum = worldNum;
		this.stageNum = stageNum;
		int[] blockNumber = map.getBlockNumber(stageNum);
		blockImages = new Bitmap[blockNumber.length];
		for (int i = 0; i < blockNumber.length; i++) {
			// blockNumber holds resource ids rather than names, so these images go through
			// decodeResource and are scaled to exactly one cell.
			blockImages[i] = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), blockNumber[i]), oneSizeX, oneSizeY, true);
			// A cleared block becomes a transparent cell. The tile stays solid in mapByte but
			// draws nothing.
			if (blockClearing(i)) {
				blockImages[i] = Bitmap.createBitmap(oneSizeX, oneSizeY, Bitmap.Config.ARGB_8888);
			}
		}
		upperBlockImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), map.getUpperBlockNumber()), oneSizeX, oneSizeY, true);
		bossImages = loadImages(map.getBossImageName(stageNum), null);
		exImages = loadImages(map.getExtendImageName(stageNum), map.getExtendImageClearing(stageNum));
		// The bullet is a plain rectangle a quarter cell wide and high, at least 2 px, filled with
		// the stage's colour.
		bulletImage = Bitmap.createBitmap(Math.max(2, oneSizeX / 4), Math.max(2, oneSizeY / 4), Bitmap.Config.ARGB_8888);
		bulletImage.eraseColor(map.getBulletColor(stageNum));
		// setImage has to come before map.setStage, because the Map's create methods build
		// elements from these arrays.
		map.setImage(blockImages[0], playerImages[0], bulletImage, mobImages, bossImages, exImages);
		map.setStage(stageNum);
		bgImage = Bitmap.createScaledBitmap(decode("bg" + map.getBgNumber()), fieldWidth, fieldHeight, true);
		// Publishes the new tiles to the static grid that checkBlock and other classes read.
		mapByte = map.getMapByte();
		// An existing player keeps its position, which clear() has already shifted to the far edge
		// for the new stage.
		if (player == null) {
			player = new IwannaKun(map.getStartPositionX(), map.getStartPositionY(), true, oneSizeX, oneSizeY);
		}
		setButtonRects();
		// Bullets from the previous stage are dropped.
		bullets = new Bullet[BULLET_MAX];
		stageFrame = 0;
		map.setTrap(stageNum);
		// The dialog flag is only raised here, never lowered.
		if (map.isTrapDialog()) {
			acb.setTrapDialog(true);
		}
	}

	/**
	 * The controller map gives each button's centre cell: L, R, Jump, Shot.
	 */
	private void setButtonRects() {
		int[][] controller = map.getControllerIntMap();
		buttonRects = new Rect[4];
		for (int i = 0; i < 4; i++) {
			// Pixel centre of the button's cell. With cell {1, 14} and 73 x 67 cells that is (109,
			// 971), and the rect takes the image's own size around it.
			int cx = (int) ((controller[i][0] + 0.5f) * oneSizeX);
			int cy = (int) ((controller[i][1] + 0.5f) * oneSizeY);
			int w = buttonImages[i].getWidth();
			int h = buttonImages[i].getHeight();
			buttonRects[i] = new Rect(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
		}
		// With swap on, the Jump and Shot touch areas trade places; setPlayerMove still treats
		// index 2 as Jump and 3 as Shot.
		if (config.isSwap()) {
			Rect jump = buttonRects[2];
			buttonRects[2] = buttonRects[3];
			buttonRects[3] = jump;
		}
	}

	public String getFieldBgmName() {
		return "field" + map.getBgmNumber(stageNum);
	}

	public boolean isAlert() {
		return map.isAlert(stageNum);
	}

	public boolean isLoop() {
		return map.isLoop(stageNum);
	}

	/**
	 * Whether the tile at column ix, row iy is solid; false outside the field.
	 */
	public static boolean checkBlock(int ix, int iy) {
		// The static field is read once into a local, so every test below sees the same array even
		// if setStage replaces it meanwhile.
		byte[][] tiles = mapByte;
		// Each row's length is checked on its own, so a ragged grid is fine. A negative cell from
		// checkPixel lands here and answers false.
		if (tiles == null || iy < 0 || iy >= tiles.length || ix < 0 || ix >= tiles[iy].length) {
			return false;
		}
		return tiles[iy][ix] != 0;
	}

	private boolean checkPixel(int px, int py) {
		// floorDiv keeps pixels left of or above the field in negative cells: px -1 gives cell -1,
		// where plain division would give 0 and test a real tile.
		return checkBlock(Math.floorDiv(px, oneSizeX), Math.floorDiv(py, oneSizeY));
	}

	/**
	 * Records which buttons are held, for every finger; a finger coming down on Jump or Shot asks
	 * for one jump or one shot.
	 */
	public void setPlayerMove(MotionEvent me) {
		int action = me.getActionMasked();
		// On an up event the lifting pointer is still part of the event, so its index is skipped
		// when rebuilding the held set.
		int upIndex = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) ? me.getActionIndex() : -1;
		boolean[] held = new boolean[4];
		// A cancel leaves every button released.
		if (action != MotionEvent.ACTION_CANCEL) {
			for (int i = 0; i < me.getPointerCount(); i++) {
				int button = buttonAt((int) me.getX(i), (int) me.getY(i));
				if (i != upIndex && button >= 0) {
					held[button] = true;
				}
			}
		}
		leftPressed = held[0];
		rightPressed = held[1];
		jumpPressed = held[2];
		shotPressed = held[3];
		// Only a new finger sets a request, so holding Jump or Shot gives one jump or one shot.
		// movePlayer and moveSplite clear the requests as they use them.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			int button = buttonAt((int) me.getX(me.getActionIndex()), (int) me.getY(me.getActionIndex()));
			if (button == 2) {
				jumpRequest = true;
			} else if (button == 3) {
				shotRequest = true;
			}
		}
	}

	private int buttonAt(int x, int y) {
		// When rects overlap, the first one containing the point wins, in L, R, Jump, Shot order.
		for (int i = 0; i < buttonRects.length; i++) {
			if (buttonRects[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Landing state: both jumps are restored and a jump element's boost is dropped.
	 */
	private void standing() {
		player.setJumpable1(true);
		player.setJumpable2(true);
		player.setPlusJump(0);
		player.setVY(0);
	}

	public void movePlayer() {
		if (player == null || !player.isAlive()) {
			return;
		}
		// On a reversed-gravity stage every vertical value is mirrored by sign: gravity pulls up
		// and jumps push down.
		boolean rev = !map.isEarth();
		float gravity = rev ? -map.getGravity() : map.getGravity();
		float sign = rev ? -1 : 1;
		// Launch speed for a 3.3-cell rise, from v = sqrt(2gh). With gravity 3 and 67 px cells,
		// sqrt(2*3*3.3*67) is about 36.4 px a frame.
		float jumpSpeed = (float) Math.sqrt(2 * map.getGravity() * 3.3f * oneSizeY);
		// Fall speed is capped at 0.6 cell a frame (40.2 px at 67 px cells). Each vertical step
		// stays under one cell, so the bottom edge cannot pass a whole tile row in one frame.
		float maxFall = oneSizeY * 0.6f;
		player.setPrevX(player.getX());
		player.setPrevY(player.getY());

		// 左右移動
		float vx = 0;
		// Opposite keys cancel out. The walking speed is a sixth of a cell a frame, about 12 px at
		// 73 px cells.
		if (leftPressed && !rightPressed) {
			vx = -oneSizeX / 6.0f;
			player.setDir(false);
		} else if (rightPressed && !leftPressed) {
			vx = oneSizeX / 6.0f;
			player.setDir(true);
		}
		player.setVX(vx);

		// ジャンプ
		if (jumpRequest) {
			jumpRequest = false;
			// The first jump comes from the ground; otherwise the one mid-air jump fires at 85%
			// speed. With neither left, the request is simply used up.
			if (player.isJumpable1()) {
				player.setJumpable1(false);
				player.setStart1(true);
				player.setVY(-sign * (jumpSpeed + player.getPlusJump()));
				acb.setJumpSeStart(true);
			} else if (player.isJumpable2()) {
				player.setJumpable2(false);
				player.setStart2(true);
				player.setVY(-sign * (jumpSpeed * 0.85f + player.getPlusJump()));
				acb.setJumpSeStart(true);
			}
		}
		int cx = (int) player.getX() + player.getWidth() / 2;
		int cy = (int) player.getY() + player.getHeight() / 2;
		// The element test uses the player's centre, and setUseable runs on every element each
		// frame before its test.
		for (JumpElement je : map.getJumpElementList()) {
			je.setUseable();
			if (je.getInBlock(cx, cy)) {
				// the element lifts the player and gives the double jump back
				player.setPlusJump(je.getPlusJump());
				player.setJumpable2(true);
				player.setVY(-sign * (jumpSpeed + je.getPlusJump()));
				acb.setJumpSeStart(true);
			}
		}
		// Gravity is added after any jump, so a jump loses g on its very first frame. The cap
		// compares speed along gravity, so it works for either sign.
		float vy = player.getVY() + gravity;
		if (vy * sign > maxFall) {
			vy = maxFall * sign;
		}
		player.setVY(vy);
		// standing() on a tile or a block sets this again
		player.setJumpable1(false);

		// x方向
		player.setX(player.getX() + vx);
		// x is moved and resolved before y, so a corner hit is pushed out sideways first and the y
		// pass sees the corrected x.
		collideTileX(vx);
		for (NoMoveBlock block : map.getNoMoveBlockList()) {
			if (isPlaced(block)) {
				block.movePlayerX(player);
			}
		}
		for (FloorBlock block : map.getFloorBlock()) {
			block.movePlayerX(player);
		}
		for (InvisibleFloorBlock block : map.getInvisibleFloorBlockList()) {
			block.movePlayerX(player);
		}
		boolean leftExit = map.getLeftStage() != null;
		boolean rightExit = map.getRightStage() != null;
		// The field edge only stops the player where the Map gives no neighbour. With an exit, the
		// player may walk off for clear() to catch.
		if (!leftExit && player.getX() < 0) {
			player.setX(0);
		}
		if (!rightExit && player.getX() > fieldWidth - player.getWidth()) {
			player.setX(fieldWidth - player.getWidth());
		}

		// y方向
		player.setY(player.getY() + player.getVY());
		// collideTileY is where landing happens: on the floor for normal gravity and on the
		// ceiling for reversed gravity, both through standing().
		collideTileY(rev);
		for (NoMoveBlock block : map.getNoMoveBlockList()) {
			if (isPlaced(block)) {
				block.movePlayerY(player, player.getVY(), rev);
			}
		}
		for (FloorBlock block : map.getFloorBlock()) {
			// a waiting block starts once the player's feet are on it
			block.setMove((int) player.getX() + player.getWidth() / 2, (int) player.getY() + player.getHeight());
			block.movePlayer(player, player.getVY(), rev);
		}
		for (InvisibleFloorBlock block : map.getInvisibleFloorBlockList()) {
			// A true result from doInvisible plays the sound; the block then collides like the
			// others.
			if (block.doInvisible(player)) {
				acb.setInvisibleSeStart(true);
			}
			block.movePlayerY(player, player.getVY(), rev);
		}
		// jumpable1 is true again only if some tile or block stood the player this frame, so the
		// jump-start flags are cleared only on landing.
		if (player.isJumpable1()) {
			standing();
			player.setStart1(false);
			player.setStart2(false);
		}
		setPlayerState();
	}

	/**
	 * A TimerMoveBlock is in place once the stage has run its frames.
	 */
	private boolean isPlaced(NoMoveBlock block) {
		// Other blocks are always in place. A timer block counts once stageFrame reaches its time,
		// such as 75 for stage 3's wall.
		return !(block instanceof TimerMoveBlock) || stageFrame >= ((TimerMoveBlock) block).getTime();
	}

	private void collideTileX(float vx) {
		int top = (int) player.getY();
		int bottom = (int) player.getY() + player.getHeight() - 1;
		// Tests the leading edge at its top and bottom pixel rows and sets the player flush
		// against the hit cell. Moving right with right = 150 and 73 px cells hits cell 2, so x
		// becomes 146 minus the width; moving left puts x on the right side of the hit cell.
		if (vx > 0) {
			int right = (int) player.getX() + player.getWidth() - 1;
			if (checkPixel(right, top) || checkPixel(right, bottom)) {
				player.setX(Math.floorDiv(right, oneSizeX) * oneSizeX - player.getWidth());
			}
		} else if (vx < 0) {
			int left = (int) player.getX();
			if (checkPixel(left, top) || checkPixel(left, bottom)) {
				player.setX((Math.floorDiv(left, oneSizeX) + 1) * oneSizeX);
			}
		}
	}

	/**
	 * Uses the same snapping on y, and rev decides which side is floor. Hitting a tile from above
	 * stands the player on earth stages but is a head bump on reversed ones, and the other way
	 * round from below.
	 */
	private void collideTileY(boolean rev) {
		int left = (int) player.getX();
		int right = (int) player.getX() + player.getWidth() - 1;
		if (player.getVY() > 0) {
			int bottom = (int) player.getY() + player.getHeight() - 1;
			if (checkPixel(left, bottom) || checkPixel(right, bottom)) {
				player.setY(Math.floorDiv(bottom, oneSizeY) * oneSizeY - player.getHeight());
				if (rev) {
					player.setVY(0);
					player.setHitupper(true);
				} else {
					standing();
				}
			}
		} else if (player.getVY() < 0) {
			int top = (int) player.getY();
			if (checkPixel(left, top) || checkPixel(right, top)) {
				player.setY((Math.floorDiv(top, oneSizeY) + 1) * oneSizeY);
				if (rev) {
					standing();
				} else {
					player.setVY(0);
					player.setHitupper(true);
				}
			}
		}
	}

	/**
	 * Picks the sprite: 0-4 face right, 5-9 face left (stand, run, run, rise, fall).
	 */
	private void setPlayerState() {
		int pose;
		if (player.getVY() != 0) {
			// Pose 3 is rising against gravity and pose 4 is falling with it. On earth, vy < 0
			// makes (true != true) false, giving 3; on a reversed stage the same vy means falling
			// toward the ceiling and gives 4.
			pose = (player.getVY() < 0) != map.isEarth() ? 4 : 3;
		} else if (player.getVX() != 0) {
			// Running flips between poses 1 and 2 every 4 frames.
			pose = 1 + (stageFrame / 4) % 2;
		} else {
			pose = 0;
		}
		// Facing left adds 5, so a left-facing fall is sprite 9.
		player.setPlayerState((player.isDir() ? 0 : 5) + pose);
	}

	/**
	 * Moves the stage's elements, the bullets and the bosses, and lets a bullet on the save point
	 * save.
	 */
	public void moveSplite() {
		// stageFrame grows here, once per call, so the light, timer blocks and run animation all
		// count moveSplite calls.
		stageFrame++;
		for (HittableSplite splite : map.getHittableSpliteList()) {
			splite.move(player);
		}
		for (Kinoko kinoko : map.getKinokoList()) {
			kinoko.move(player);
		}
		for (FloorBlock block : map.getFloorBlock()) {
			block.move(player);
		}
		// 弾
		if (shotRequest) {
			// The request is used up even while the player is dead.
			shotRequest = false;
			if (player.isAlive()) {
				shot();
			}
		}
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] != null) {
				bullets[i].move();
				// A bullet is removed once its centre point leaves the field or sits in a solid
				// tile.
				if (!bullets[i].isInField() || checkPixel(bullets[i].getX(), bullets[i].getY())) {
					bullets[i] = null;
				}
			}
		}
		// ボス
		for (Boss boss : map.getBossList()) {
			// Each boss call is guarded on its own. A throw from move still lets attack and damage
			// run, and one boss throwing does not stop the rest.
			try {
				boss.move(player);
			} catch (Exception e) {
			}
			try {
				if (boss.attack(player)) {
					acb.setAttackSeStart(true);
				}
			} catch (Exception e) {
			}
			try {
				// The bosses get the live bullet array. A bullet a boss parks off the field fails
				// isInField on the next moveSplite and is removed.
				if (boss.damage(bullets)) {
					acb.setDefeatSeStart(true);
				}
				if (boss.isDameged()) {
					acb.setDamagedSeStart(true);
				}
			} catch (Exception e) {
			}
		}
		// The save point runs last, after the bullets have moved, so only a bullet that survived
		// the tile and boss checks can save.
		SavePoint savePoint = map.getSavePoint();
		if (savePoint != null && player.isAlive()) {
			savePoint.save(bullets, player, acb, worldNum, stageNum, deathCount);
		}
	}

	/**
	 * Fires from the player's centre along its facing at 0.6 cell a frame, 43 px at 73 px cells.
	 * When the array is full there is no shot and no sound.
	 */
	private void shot() {
		for (int i = 0; i < bullets.length; i++) {
			if (bullets[i] == null) {
				int speed = (int) (oneSizeX * 0.6f);
				bullets[i] = new Bullet((int) player.getX() + player.getWidth() / 2, (int) player.getY() + player.getHeight() / 2,
						player.isDir() ? speed : -speed, 0, bulletImage, oneSizeX, oneSizeY);
				acb.setGunshotSeStart(true);
				return;
			}
		}
	}

	/**
	 * False once the player dies: a hazard, a boss or a fall where the Map gives no exit.
	 */
	public boolean hitBackGround() {
		if (player == null || !player.isAlive()) {
			return false;
		}
		boolean dead = false;
		// Once dead is true, the || skips the remaining hit() calls, so later hazards are not
		// tested that frame.
		for (HittableSplite splite : map.getHittableSpliteList()) {
			dead = dead || splite.hit(player);
		}
		for (Kinoko kinoko : map.getKinokoList()) {
			dead = dead || kinoko.hit(player);
		}
		for (Boss boss : map.getBossList()) {
			try {
				dead = dead || boss.hit(player);
			} catch (Exception e) {
			}
		}
		// Leaving through the bottom kills only when there is no stage below. Leaving through the
		// top kills only on reversed gravity, where up is the falling direction.
		if (player.getY() > fieldHeight && map.getDownStage() == null) {
			dead = true;
		}
		if (player.getY() + player.getHeight() < 0 && !map.isEarth() && map.getUpStage() == null) {
			dead = true;
		}
		if (dead) {
			acb.setGameOverSeStart(true);
			// The pieces are built from the current sprite before alive is cleared.
			setFraction();
			player.setAlive(false);
		}
		return !dead;
	}

	/**
	 * The next {world, stage} when the player has left the field through an exit, else null.
	 */
	public int[] clear() {
		if (player == null || !player.isAlive()) {
			return null;
		}
		float cx = player.getX() + player.getWidth() / 2.0f;
		float cy = player.getY() + player.getHeight() / 2.0f;
		int[] next = null;
		// The centre must cross the edge, and the player is shifted by one field so it enters the
		// next stage at the opposite side. A centre at -5 on a 1898 px field adds 1898 to x, which
		// puts it near the right edge. Only one exit is taken, tested in the order left, right,
		// up, down.
		if (cx < 0 && map.getLeftStage() != null) {
			next = map.getLeftStage();
			player.setX(player.getX() + fieldWidth);
		} else if (cx >= fieldWidth && map.getRightStage() != null) {
			next = map.getRightStage();
			player.setX(player.getX() - fieldWidth);
		} else if (cy < 0 && map.getUpStage() != null) {
			next = map.getUpStage();
			player.setY(player.getY() + fieldHeight);
		} else if (cy >= fieldHeight && map.getDownStage() != null) {
			next = map.getDownStage();
			player.setY(player.getY() - fieldHeight);
		}
		return next;
	}

	public void setFraction() {
		if (player != null) {
			// Breaks the current sprite into pieces a sixth of a cell across, at least 2 px,
			// placed where the player stood.
			fractionList = CanvasUtility.setFraction(playerImages[player.getPlayerState()], (int) player.getX(), (int) player.getY(), Math.max(2, oneSizeX / 6));
		}
	}

	/**
	 * Counts the frames since the death; the pieces fly as they are drawn.
	 */
	public void moveFraction() {
		// Builds the pieces here when no death path has set them.
		if (fractionList == null) {
			setFraction();
		}
		gameOverFrame++;
	}

	public void setPlayerAlive(boolean alive) {
		if (player != null) {
			player.setAlive(alive);
		}
	}

	public void plusDeathCount() {
		deathCount++;
	}

	public int getDeathCount() {
		return deathCount;
	}

	/**
	 * Puts the player where the slot's save says; a slot never written starts a new game at world 1
	 * stage 1, written back into the save.
	 */
	public void restoreSave() {
		// A missing slot is created and stored with world -999, which marks a slot never written.
		SaveElement save = acb.getSave();
		if (save == null) {
			save = new SaveElement(0, 0);
			save.setWorldNum(-999);
			acb.setSave(save);
		}
		// For a new game the player is dropped so setStage builds one at the start position, and
		// that position then goes into the save for restore to read back.
		if (save.getWorldNum() == -999) {
			player = null;
			setStage(1, 1);
			save.setWorldNum(1);
			save.setStageNum(1);
			save.setPlayerX(map.getStartPositionX());
			save.setPlayerY(map.getStartPositionY());
			save.setPlayerDir(true);
		}
		restore(save);
	}

	public void restoreQuickSave() {
		restore(acb.getQuickSave());
	}

	/**
	 * Makes a fresh player from the save and resets the death effects and pending taps. The stage
	 * itself is left as it was set.
	 */
	private void restore(SaveElement save) {
		player = new IwannaKun(save.getPlayerX(), save.getPlayerY(), save.isPlayerDir(), oneSizeX, oneSizeY);
		deathCount = save.getDeathCount();
		fractionList = null;
		gameOverFrame = 0;
		jumpRequest = false;
		shotRequest = false;
	}

	public Canvas drawBackGround(SurfaceHolder holder, boolean clear) {
		Canvas canvas = null;
		try {
			// When lockCanvas throws, null is returned, and createGameCanvas hands a null canvas
			// back untouched.
			canvas = holder.lockCanvas();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (canvas != null && clear) {
			canvas.drawColor(Color.BLACK);
		}
		return canvas;
	}

	/**
	 * Draws the frame: background, tiles, elements, bosses, bullets, save point, the player or its
	 * pieces, darkness, game over and the buttons.
	 */
	public Canvas createGameCanvas(Canvas canvas) {
		if (canvas == null || map == null) {
			return canvas;
		}
		// the screen's edge beyond the field keeps no trails
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bgImage, 0, 0, null);
		for (int row = 0; row < mapByte.length; row++) {
			for (int col = 0; col < mapByte[row].length; col++) {
				int tile = mapByte[row][col];
				if (tile > 0) {
					// A '#' tile with no solid tile above uses the top-edge image unless block 0
					// is cleared; row 0 always counts as open above. Tile 2 uses blockImages[1],
					// and larger values clamp to the last image.
					Bitmap image = (tile == 1 && !checkBlock(col, row - 1) && !blockClearing(0)) ? upperBlockImage : blockImages[Math.min(tile, blockImages.length) - 1];
					canvas.drawBitmap(image, col * oneSizeX, row * oneSizeY, null);
				}
			}
		}
		for (NoMoveBlock block : map.getNoMoveBlockList()) {
			if (isPlaced(block)) {
				block.draw(canvas);
			}
		}
		for (FloorBlock block : map.getFloorBlock()) {
			block.draw(canvas);
		}
		for (InvisibleFloorBlock block : map.getInvisibleFloorBlockList()) {
			block.draw(canvas);
		}
		for (JumpElement element : map.getJumpElementList()) {
			element.draw(canvas);
		}
		for (HittableSplite splite : map.getHittableSpliteList()) {
			splite.draw(canvas);
		}
		for (Kinoko kinoko : map.getKinokoList()) {
			kinoko.draw(canvas);
		}
		if (map.getSavePoint() != null) {
			map.getSavePoint().draw(canvas);
		}
		for (Boss boss : map.getBossList()) {
			try {
				boss.draw(canvas);
			} catch (Exception e) {
			}
		}
		for (Bullet bullet : bullets) {
			if (bullet != null) {
				bullet.draw(canvas);
			}
		}
		// player must exist by now, since only the map is checked above.
		if (player.isAlive()) {
			canvas.drawBitmap(playerImages[player.getPlayerState()], player.getX(), player.getY(), null);
		} else {
			CanvasUtility.drawCrashFraction(canvas, fractionList, Math.max(2, oneSizeX / 6), oneSizeX, oneSizeY);
		}
		// Darkness covers the world but goes under the game-over image and the buttons, which stay
		// visible in the dark.
		drawLight(canvas);
		// the pieces fly for a second before the game over shows
		if (!player.isAlive() && gameOverFrame > 25) {
			canvas.drawBitmap(gameOverImage, (fieldWidth - gameOverImage.getWidth()) / 2, (fieldHeight - gameOverImage.getHeight()) / 2, null);
		}
		boolean[] held = {leftPressed, rightPressed, jumpPressed, shotPressed};
		for (int i = 0; i < 4; i++) {
			// L and R show their pressed image while held; Jump and Shot always draw the plain one
			// into their rect.
			Bitmap image = (i < 2 && held[i]) ? buttonImages[4 + i] : buttonImages[i];
			canvas.drawBitmap(image, null, buttonRects[i], null);
		}
		return canvas;
	}

	private boolean blockClearing(int index) {
		// A null or short clearing array means the block is not cleared.
		boolean[] clearing = map.getBlockClearing(stageNum);
		return clearing != null && index < clearing.length && clearing[index];
	}

	/**
	 * A stage without light is dark but for a circle around the player; a turning light goes on
	 * and off every two seconds.
	 */
	private void drawLight(Canvas canvas) {
		// With 50-frame halves, a turning stage flips its light on frames 50-99, 150-199 and so
		// on.
		boolean light = map.isLight(stageNum);
		if (map.isTurnLight() && (stageFrame / 50) % 2 == 1) {
			light = !light;
		}
		if (!light) {
			Path path = new Path();
			// EVEN_ODD makes the circle a hole in the field rectangle, so only the area outside a
			// three-cell radius is darkened, at alpha 230 of 255.
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, fieldWidth, fieldHeight, Path.Direction.CW);
			path.addCircle(player.getX() + player.getWidth() / 2.0f, player.getY() + player.getHeight() / 2.0f, oneSizeX * 3, Path.Direction.CW);
			Paint paint = new Paint();
			paint.setColor(Color.argb(230, 0, 0, 0));
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * playerImages, mobImages and buttonImages are loaded only by the constructor, so they are not
	 * loaded again after this.
	 */
	public void clearImages() {
		recycle(playerImages);
		recycle(mobImages);
		recycle(blockImages);
		recycle(bossImages);
		recycle(exImages);
		recycle(buttonImages);
		recycle(new Bitmap[] {upperBlockImage, bgImage, bulletImage, gameOverImage});
	}

	private void recycle(Bitmap[] images) {
		if (images != null) {
			for (Bitmap image : images) {
				// Nulls and already recycled bitmaps are skipped, so a second clearImages does
				// nothing more.
				if (image != null && !image.isRecycled()) {
					image.recycle();
				}
			}
		}
	}
}

/*
 * Map is the contract a stage implementation meets. It gives start position, gravity, per-stage
 * resource numbers, neighbour-stage arrays and per-stage flags. It also exposes lists of blocks,
 * bosses and sprites and a two-dimensional byte grid. The create methods take a stage number and
 * return nothing, so callers read what they build through the matching getters. The interface
 * shares its simple name with java.util.Map, so code using both must qualify one.
 */
package com.i.wanna.be.the.mapelements.map;

import android.graphics.Bitmap;

import com.i.wanna.be.the.charactor.monster.Boss;
import com.i.wanna.be.the.mapelements.FloorBlock;
import com.i.wanna.be.the.mapelements.HittableSplite;
import com.i.wanna.be.the.mapelements.InvisibleFloorBlock;
import com.i.wanna.be.the.mapelements.JumpElement;
import com.i.wanna.be.the.mapelements.NoMoveBlock;
import com.i.wanna.be.the.mapelements.SavePoint;

import java.util.List;

/**
 * マップ
 */

public interface Map {

    /**
     * ブロックの画像Resource取得(IwannaKun用)(上)
     * @return
     */
    int getUpperBlockNumber();

    /**
     * ブロックの画像Resource取得(IwannaKun用)
     * @return 画像リソースIDの配列
     */
    int[] getBlockNumber(int stageNum);

    /**
     * プレイヤーの開始位置x取得
     * @return　プレイヤーの開始位置x
     */
    int getStartPositionX();

    /**
     * プレイヤーの開始位置y取得
     * @return　プレイヤーの開始位置y
     */
    int getStartPositionY();

    /**
     * 重力取得
     * @return　重力
     */
    float getGravity();

    /**
     * BGM取得
     * @return　BGMのリソース番号
     */
    int getBgmNumber(int stageNum);

    /**
     * 再度マップを生成し直す
     * @param stageNum 次のステージ位置
     */
    void setStage(int stageNum);

    /**
     * These four return plain int arrays. What their entries index is up to the implementation.
     */
    int[] getLeftStage();
    int[] getRightStage();
    int[] getUpStage();
    int[] getDownStage();
    boolean isLight(int stageNum);
    boolean isTurnLight();
    boolean isEarth();
    boolean isAlert(int stageNum);
    boolean isLoop(int stageNum);
    int[][] getControllerIntMap();
    boolean[] getBlockClearing(int stageNum);
    boolean[] getExtendImageClearing(int stageNum);
    String[] getExtendImageName(int stageNum);

    int getBgNumber();
    int getBulletColor(int stageNum);
    String[] getBossImageName(int stageNum);
    List<FloorBlock> getFloorBlock();

    List<Boss> getBossList();
    List<NoMoveBlock> getNoMoveBlockList();
    /**
     * Apple and Kinoko both implement HittableSplite, so either can sit in this list. Kinoko also
     * has its own list type below.
     */
    List<HittableSplite> getHittableSpliteList();
    List<Kinoko> getKinokoList();
    List<JumpElement> getJumpElementList();

    /**
     * None of these return a value, so the only outcome visible through this interface is what the
     * getters later report.
     */
    void createAppleList(int stageNum);
    void createKinokoList(int stageNum);
    void createPrickleBlockList(int stageNum);
    void createNoMoveBlockList(int stageNum);
    void createInvisibleFloorBlockList(int stageNum);
    void createFloorBlockList(int stageNum);
    void createMapByte(int stageNum);
    /**
     * getMapByte and setMapByte expose the byte grid as a raw two-dimensional array rather than
     * through per-cell access.
     */
    byte[][] getMapByte();
    void setMapByte(byte[][] mapByte);
    void setTrap(int stageNum);
    boolean isTrapDialog();
    List<InvisibleFloorBlock> getInvisibleFloorBlockList();

    /**
     * All bitmaps arrive in one call. The mob, boss and extra images are passed as arrays, in an
     * order the implementation defines.
     */
    void setImage(Bitmap blockImage, Bitmap characterImage, Bitmap bulletImage, Bitmap[] mobImages, Bitmap[] bossImages, Bitmap[] exImages);

    /**
     * This takes an int while getGravity returns a float, so no fractional value can be passed
     * through here.
     */
    void setGravity(int gravity);

    SavePoint getSavePoint();
}

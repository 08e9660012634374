/*
 * WarpBlock is a fixed block that moves the player to a stored destination. It leaves the player
 * alone on the horizontal step. On the vertical step it teleports the player to (mx, my) if any
 * corner pixel of the player's box lies inside the block.
 */
package com.i.wanna.be.the.mapelements;

import android.graphics.Bitmap;

import com.i.wanna.be.the.charactor.IwannaKun;

/**
 * ワープブロック
 */

public class WarpBlock extends NoMoveBlock {

    /**
     * ワープ先x座標
     */
    private int mx;

    /**
     * ワープ先y座標
     */
    private int my;

    /**
     * The x and y arguments are narrowed to short before being passed to the parent, so values
     * outside the short range wrap around. The destination mx and my stay as int.
     */
    public WarpBlock(int x, int y, Bitmap image, short oneSizeX, short oneSizeY, int mx, int my) {
        super((short)x,(short)y,image,oneSizeX,oneSizeY);
        this.mx = mx;
        this.my = my;
    }


    @Override
    public IwannaKun movePlayerX(IwannaKun player) {
        // The player is returned unchanged, so this block never blocks or shifts horizontal
        // movement.
        return player;
    }


    /**
     * プレイヤーがブロックに重なっていればワープ先に移動。
     */
    @Override
    public IwannaKun movePlayerY(IwannaKun player, float vy, boolean rev) {
        int px1 = (int) player.getX();
        // The right and bottom edges subtract 1 so they name the last pixel the player covers. For
        // example, x=10 and width=20 gives px1=10 and px2=29.
        int px2 = ((int) player.getX()) + player.getWidth() - 1;
        int py1 = (int) player.getY();
        int py2 = ((int) player.getY()) + player.getHeight() - 1;

        // The vy and rev arguments are ignored here, so the warp happens whatever the direction of
        // vertical movement.
        if (getInBlock(px1, py2) || getInBlock(px2, py2) || getInBlock(px1, py1) || getInBlock(px2, py1)) {
            //プレイヤの座標をワープ先に移動
            player.setX(mx);
            player.setY(my);
        }

        return player;

    }

}

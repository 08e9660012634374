/*
 * Static drawing helpers for a playfield 26 tiles wide and 16 tall, each tile oneSizeX by oneSizeY
 * pixels. The bitmap draws skip any image whose top-left corner lies outside that area, and they
 * swallow drawing errors. setFraction splits a bitmap into square fragments with random
 * velocities. The three draw...Fraction methods are then called once per frame on that same list:
 * each paints every fragment, advances it, and removes it from the list once it leaves the border
 * margin or fades out.
 */
package com.i.wanna.be.the.constants;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.i.wanna.be.the.charactor.Fraction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CanvasUtility {
  /**
   * Draws only when the corner lies in [0, 26*oneSizeX - 1) by [0, 16*oneSizeY - 1). For example,
   * oneSizeX 40 gives worldX 1040, so x 1038 draws and x 1039 is skipped. A null bitmap or canvas
   * draws nothing.
   */
  public static Canvas drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int oneSizeX, int oneSizeY) {
    if (null != bitmap && null != canvas) {
      int   worldX = 26 * oneSizeX;
      int   worldY = 16 * oneSizeY;
      float posX   = x;
      float posY   = y;
      if (0 <= posX && 0 <= posY && posX < worldX - 1 && posY < worldY - 1) {
        try {
          canvas.drawBitmap(bitmap, posX, posY, null);
        } catch (Exception e) {
        }
      }
    }
    return canvas;
  }

  /**
   * Same bounds test on (x, y), but placement comes only from dst_rect, cropped by src_rect.
   */
  public static Canvas drawBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int oneSizeX, int oneSizeY, Rect src_rect, Rect dst_rect) {
    if (null != bitmap && null != canvas) {
      int worldX = 26 * oneSizeX;
      int worldY = 16 * oneSizeY;
      if (0 <= x && 0 <= y && x < worldX - 1 && y < worldY - 1) {
        try {
          canvas.drawBitmap(bitmap, src_rect, dst_rect, null);
        } catch (Exception e) {
        }
      }
    }
    return canvas;
  }

  /**
   * Red length is 25 tiles scaled by HP / MAX_HP, starting one tile in. For example, oneSizeX 40,
   * HP 30 and MAX_HP 120 give a red span from 40 to 290.
   */
  public static Canvas drawHP(Canvas canvas, int HP, int MAX_HP, int barHeight, int oneSizeX, int oneSizeY) {
    // Green
    {
      Paint paint = new Paint();
      paint.setColor(Color.GREEN);
      canvas.drawRect(0, 0, oneSizeX * 26, barHeight, paint);
    }
    // Red
    {
      Paint paint = new Paint();
      paint.setColor(Color.RED);
      canvas.drawRect(oneSizeX, oneSizeX / 4, oneSizeX + (int) (oneSizeX * 25 * ((double) HP / MAX_HP)), barHeight * 3 / 4, paint);
    }
    return canvas;

  }

  /**
   * Samples the top-left pixel of each crushSize square as one fragment. Integer division drops
   * partial squares, so a 10x6 bitmap with crushSize 3 yields 6 fragments, the last reading
   * pixels[36]. Any exception, including crushSize 0, is printed and an empty list is returned.
   */
  public static List<Fraction> setFraction(Bitmap bitmap, int centerX, int centerY, int crushSize) {
    try {
      Random        random            = new Random();
      List<Fraction> fractionList  = new ArrayList<Fraction>();

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int[] pixels = new int[width * height];
      bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

      for (int p = 0; p < bitmap.getWidth() / crushSize; p ++) {
        for (int q = 0; q < bitmap.getHeight() / crushSize; q ++) {
          int pm = bitmap.getWidth() * q * crushSize + p * crushSize;

          Fraction       frac      = new Fraction();
          double        angle     = random.nextInt(360);
          // Speed is 300 divided by 1..29, so it ranges from about 10.3 to 300 per step.
          double        speed     = (double) 300 / (random.nextInt(29) + 1);
          frac.x            = (short) (centerX + p * crushSize);
          frac.y            = (short) (centerY + q * crushSize);
          frac.vx           = (short) (speed * Math.cos(Math.PI * angle / 180));
          frac.vy           = (short) (speed * Math.sin(Math.PI * angle / 180));
          frac.alpha        = (short) (pixels[pm] >> 24 & 0xff);
          frac.red          = (short) (pixels[pm] >> 16 & 0xff);
          frac.green        = (short) (pixels[pm] >> 8  & 0xff);
          frac.blue         = (short) (pixels[pm] >> 0  & 0xff);
          frac.countToCrush = 0;
          fractionList.add(frac);
        }
      }
      return fractionList;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new ArrayList<Fraction>();
  }
  /**
   * Draws each fragment before moving it, then adds the velocity and adds 1 to vy. While
   * countToCrush is positive the fragment stays put and the counter drops by one. A null list
   * leaves the canvas untouched.
   */
  public static Canvas drawCrashFraction(Canvas canvas, List<Fraction> fractionList, int crushSize, int oneSizeX, int oneSizeY){
    try {
      if (null !=fractionList){
        Iterator<Fraction> iterator = fractionList.iterator();
        while (iterator.hasNext()) {
          Fraction       frac   = iterator.next();
          int             x      = frac.x;
          int             y      = frac.y;
          Paint paint    = new Paint();
          paint.setColor(Color.argb(frac.alpha, frac.red, frac.green, frac.blue));
          // Keeps only fragments strictly inside a margin; crushSize 4 with oneSizeX 40 allows 5 <
          // x < 1032. Removal goes through the iterator, so the caller's list shrinks to empty as
          // fragments leave.
          if(x > crushSize + 1 && x < oneSizeX * 26 - crushSize * 2 && y > crushSize + 1 && y < oneSizeY * 16 - crushSize * 2){
            canvas.drawRect(x,y,x+crushSize,y+crushSize,paint);
            if(frac.countToCrush <= 0){
              frac.x += frac.vx;
              frac.y += frac.vy;
              frac.vy += 1;
            } else {
              frac.countToCrush --;
            }
          } else {
            iterator.remove();
            continue;
          }
        }
        return canvas;
      }
    } catch (Exception e){
      e.printStackTrace();
    }
    return canvas;
  }

  /**
   * Fragments stay in place and lose a random 0-19 alpha per call. A fragment is removed right
   * after the draw that drops its alpha to 0 or below, so its last visible frame still used a
   * positive alpha.
   */
  public static Canvas drawInvisibleFraction(Canvas canvas, List<Fraction> fractionList, int crushSize, int oneSizeX, int oneSizeY){
    try {
      Random random = new Random();
      if (null !=fractionList){
        Iterator<Fraction> iterator = fractionList.iterator();
        while (iterator.hasNext()) {
          Fraction       frac   = iterator.next();
          int             x      = frac.x;
          int             y      = frac.y;
          Paint paint    = new Paint();
          paint.setColor(Color.argb(frac.alpha, frac.red, frac.green, frac.blue));
          if(x > crushSize + 1 && x < oneSizeX * 26 - crushSize * 2 && y > crushSize + 1 && y < oneSizeY * 16 - crushSize * 2){
            canvas.drawRect(x,y,x+crushSize,y+crushSize,paint);
            if(frac.countToCrush <= 0){
              int r = random.nextInt(20);
              frac.alpha -= r;
            } else {
              frac.countToCrush --;
            }
            if (frac.alpha <= 0){
              iterator.remove();
              continue;
            }
          } else {
            iterator.remove();
            continue;
          }
        }
        return canvas;
      }
    } catch (Exception e){
      e.printStackTrace();
    }
    return canvas;
  }

  /**
   * Each call shifts x by |vx| to the right when dir is true, otherwise to the left, then changes
   * vx by +5 or -5. Because the step uses |vx|, a vx opposing dir first slows: dir true with vx
   * -12 steps 12, 7, 2, 3, 8.
   */
  public static Canvas drawHorizonFraction(Canvas canvas, List<Fraction> fractionList, int crushSize, boolean dir, int oneSizeX, int oneSizeY){
    try {
      if (null !=fractionList){
        Iterator<Fraction> iterator = fractionList.iterator();
        while (iterator.hasNext()) {
          Fraction       frac   = iterator.next();
          int             x      = frac.x;
          int             y      = frac.y;
          Paint paint    = new Paint();
          paint.setColor(Color.argb(frac.alpha, frac.red, frac.green, frac.blue));
          if(x > crushSize + 1 && x < oneSizeX * 26 - crushSize * 2 && y > crushSize + 1 && y < oneSizeY * 16 - crushSize * 2){
            canvas.drawRect(x,y,x+crushSize,y+crushSize,paint);
            if(frac.countToCrush <= 0){
              if(dir){
                frac.x += Math.abs(frac.vx);
                frac.vx += 5;
              } else {
                frac.x -= Math.abs(frac.vx);
                frac.vx -= 5;
              }
            } else {
              frac.countToCrush --;
            }
          } else {
            iterator.remove();
            continue;
          }
        }
        return canvas;
      }
    } catch (Exception e){
      e.printStackTrace();
    }
    return canvas;
  }

}

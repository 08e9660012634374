/*
 * Tests whether a point lies strictly inside a triangle by checking, for each edge, that the point
 * and the opposite vertex fall on the same side.
 */
package com.i.wanna.be.the.constants;

public class ConstHit {
  public static boolean triangle(int px, int py, int x1, int y1, int x2, int y2, int x3, int y3) {
    long c1 = (x1 - x2) * (y3 - y1) + (y1 - y2) * (x1 - x3);
    long c1a = (x1 - x2) * (py - y1) + (y1 - y2) * (x1 - px);
    // Zero means the point sits on this edge line or the triangle is flat; both count as outside.
    if (c1 * c1a <= 0L) {
      return false;
    }
    long c2 = (x2 - x3) * (y1 - y2) + (y2 - y3) * (x2 - x1);
    long c2a = (x2 - x3) * (py - y2) + (y2 - y3) * (x2 - px);
    if (c2 * c2a <= 0L) {
      return false;
    }
    long c3 = (x3 - x1) * (y2 - y3) + (y3 - y1) * (x3 - x2);
    long c3a = (x3 - x1) * (py - y3) + (y3 - y1) * (x3 - px);
    if (c3 * c3a <= 0L) {
      return false;
    }
    return true;
  }
}

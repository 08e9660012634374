/*
 * Extends Splite with a hit test against the player character.
 */
package com.i.wanna.be.the.mapelements;

import com.i.wanna.be.the.charactor.IwannaKun;

public interface HittableSplite extends Splite {
  public boolean hit(IwannaKun iwannaKun);
}

/*
 * Orders actors by ascending y, with a smaller y first and equal y values comparing as 0. Each
 * argument is cast to Actor.
 */
package com.zalrovex.CS.battle;

import com.zalrovex.lib.actor.Actor;

import java.util.Comparator;

public final class PositionYComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      Actor left = (Actor)first;
      Actor right = (Actor)second;
      return left.y > right.y?1:(left.y == right.y?0:-1);
   }
}

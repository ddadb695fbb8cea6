/*
 * When the death animation started by ItemEffect.takeHit ends, moves the actor so its right edge
 * sits 10 units left of x = 0, keeping its y.
 */
package com.zalrovex.CS.battle;

import com.zalrovex.lib.actor.Actor;
import com.zalrovex.lib.sprite.AnimationListener;

final class KnockbackAction implements AnimationListener {
   final Actor target;

   KnockbackAction(Actor target) {
      this.target = target;
   }

   @Override
   public final boolean onAnimationEnd() {
      this.target.setPosition(-this.target.getWidth() - 10, this.target.y);
      return true;
   }
}

/*
 * Animation-end listener that sets its ItemEffect's triggered flag, which isTriggered then
 * reports, and returns true.
 */
package com.zalrovex.CS.battle;

import com.zalrovex.lib.sprite.AnimationListener;

final class ClearFlagAction implements AnimationListener {
   final ItemEffect owner;

   ClearFlagAction(ItemEffect owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onAnimationEnd() {
      this.owner.triggered = true;
      return true;
   }
}

/*
 * Timer task scheduled by ItemEffect.flashRed that sets the actor's colour to -1, undoing the red
 * tint.
 */
package com.zalrovex.CS.battle;

import com.zalrovex.lib.actor.Actor;

import java.util.TimerTask;

final class ResetColorTask extends TimerTask {
   final Actor target;

   ResetColorTask(Actor target) {
      this.target = target;
   }

   @Override
   public final void run() {
      this.target.setColor(-1);
   }
}

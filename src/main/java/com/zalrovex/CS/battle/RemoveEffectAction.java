package com.zalrovex.CS.battle;

import com.zalrovex.CS.scene.GameScene;
import com.zalrovex.lib.sprite.AnimationListener;

final class RemoveEffectAction implements AnimationListener {
   final ItemEffect owner;
   final GameScene panel;

   RemoveEffectAction(ItemEffect owner, GameScene panel) {
      this.owner = owner;
      this.panel = panel;
   }

   @Override
   public final boolean onAnimationEnd() {
      // Takes the finished icon off the scene, then drops the reference so a later pickup starts
      // fresh.
      this.panel.hidePickupIcon(this.owner.pendingEffect);
      this.owner.pendingEffect = null;
      return true;
   }
}

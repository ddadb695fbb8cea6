package com.zalrovex.CS.battle;

import com.zalrovex.CS.scene.GameScene;
import com.zalrovex.lib.sprite.AnimationListener;

final class RemoveEffectAction implements AnimationListener {
   final ItemEffect owner;
   final GameScene scene;

   RemoveEffectAction(ItemEffect owner, GameScene scene) {
      this.owner = owner;
      this.scene = scene;
   }

   @Override
   public final boolean onAnimationEnd() {
      // Takes the finished icon off the scene, then drops the reference so a later pickup starts
      // fresh.
      this.scene.hidePickupIcon(this.owner.pendingEffect);
      this.owner.pendingEffect = null;
      return true;
   }
}

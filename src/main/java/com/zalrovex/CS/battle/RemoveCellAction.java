/*
 * Listener that ItemEffect.collect attaches to a hit projectile. When the projectile's effect
 * animation ends, it removes the projectile from the list it was collected from.
 */
package com.zalrovex.CS.battle;

import com.zalrovex.lib.sprite.AnimationListener;

import java.util.List;

final class RemoveCellAction implements AnimationListener {
   final ItemEffect owner;
   final List projectiles;
   final Projectile projectile;

   RemoveCellAction(ItemEffect owner, List projectiles, Projectile projectile) {
      this.owner = owner;
      this.projectiles = projectiles;
      this.projectile = projectile;
   }

   @Override
   public final boolean onAnimationEnd() {
      this.projectiles.remove(this.projectile);
      return true;
   }
}

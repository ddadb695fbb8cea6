package com.zalrovex.CS.battle;

import com.zalrovex.lib.sprite.AnimationListener;

import java.util.List;

final class RemoveCellAction implements AnimationListener {
   final ItemEffect owner;
   final List list;
   final Projectile cell;

   RemoveCellAction(ItemEffect owner, List list, Projectile cell) {
      this.owner = owner;
      this.list = list;
      this.cell = cell;
   }

   @Override
   public final boolean onAnimationEnd() {
      // The projectile leaves the list only here. Until then it stays in the list, hidden, and
      // collect skips it.
      this.list.remove(this.cell);
      return true;
   }
}

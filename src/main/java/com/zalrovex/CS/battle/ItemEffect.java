package com.zalrovex.CS.battle;

import com.zalrovex.CS.data.GameData;
import com.zalrovex.CS.game.events.BattleEvents;
import com.zalrovex.CS.scene.GameScene;
import com.zalrovex.lib.actor.Actor;
import com.zalrovex.lib.sprite.AnimationLoader;
import com.zalrovex.lib.sprite.Animator;
import com.zalrovex.lib.sprite.Sprite;
import com.zalrovex.lib.util.RectUtil;

import java.util.List;
import java.util.Timer;

/**
 * A sprite whose own point (x, y) is tested against projectile boxes, pickup boxes and actor
 * boxes. Once it hits an actor it ignores pickups.
 */
public final class ItemEffect extends Sprite {
   boolean triggered;
   Sprite pendingEffect;
   private int damage;
   private boolean done;
   private static final Timer colorTimer = new Timer(true);

   public ItemEffect(int dmg) {
      super((short[])null);
      this.damage = dmg;
      this.setAnimation(AnimationLoader.load("UI0empty", 0));
   }

   // Tints the actor red for 80 ms.
   public static void flashRed(Actor enemy) {
      enemy.color = -65536;
      // Every call shares one Timer. The colour reset runs on that timer's background thread 80
      // ms later, not on the caller's thread.
      colorTimer.schedule(new ResetColorTask(enemy), 80L);
   }

   public final void collect(List projectiles) {
      if(!projectiles.isEmpty()) {
         // Scans from the end and stops at the first hit, so one call takes at most one
         // projectile. Where projectiles overlap, the later one in the list wins.
         for(int index = projectiles.size() - 1; index >= 0; --index) {
            Projectile projectile = (Projectile)projectiles.get(index);
            // A 90-unit box scaled about its centre. For example, x = 100 at scale 0.5 gives
            // offset 22.5, so the box starts at 122 and is 45 wide.
            short[] bounds = new short[]{(short)((int)(projectile.x + (1.0F - projectile.getScale()) * 90.0F / 2.0F)), (short)((int)(projectile.y + (1.0F - projectile.getScale()) * 90.0F / 2.0F)), (short)((int)(projectile.getScale() * 90.0F)), (short)((int)(projectile.getScale() * 90.0F))};
            if(RectUtil.contains((int)this.x, (int)this.y, bounds) && projectile.isVisible()) {
               // Hidden first because the contains test requires visibility, so the projectile
               // cannot be collected again while its effect plays.
               projectile.setVisible(false);
               projectile.setAnimation(AnimationLoader.load("Effect2", 1));
               ((Animator)projectile.animator).setFrames((byte)2, new short[]{(short)0});
               ((Animator)projectile.animator).setFrameDuration(0.5F);
               // The projectile stays in the list until the effect animation ends, and
               // RemoveCellAction removes it then.
               RemoveCellAction removeAction = new RemoveCellAction(this, projectiles, projectile);
               projectile.setListener(2, removeAction);
               break;
            }
         }
      }

   }

   /**
    * Does nothing once a hit has set done. Every visible pickup under the point applies its kind's
    * reward and is hidden, so one call can apply several.
    */
   public final void applyBonus(List particles, GameScene panel) {
      if(!this.done) {
         for(Sprite item : (List<Sprite>)particles) {
            if(item.isVisible()) {
               short[] bounds = new short[]{(short)((int)item.x), (short)((int)item.y), (short)item.width, (short)item.height};
               if(RectUtil.contains((int)this.x, (int)this.y, bounds)) {
                  int kind = item.type;
                  int reward;
                  StatsData weapon;
                  switch(kind) {
                  case 1:
                     // Adds 200, but never beyond the limit of the current slot.
                     UpgradeData stats = GameData.saveData.getCar();
                     int coins = stats.getHp();
                     int limit = UpgradeData.maxHpByLevel[stats.getUpgradeLevels()[0]];
                     // Coins already at or above the limit are left as they are, never lowered to
                     // it.
                     if(coins < limit) {
                        coins += 200;
                        if(coins > limit) {
                           coins = limit;
                        }
                     }

                     stats.setHp(coins);
                     GameScene.refreshCarHpBar();
                     GameScene.refreshCarHp();
                     break;
                  case 2:
                     int gun = GameData.getEquippedGun();
                     // -1 means no gun is equipped. Ammo is added only when a gun is equipped and
                     // hard mode is not unlocked.
                     if(!GameData.saveData.isHardUnlocked() && gun != -1) {
                        weapon = (StatsData)GameData.saveData.getWeapons().get(Integer.valueOf(gun));
                        weapon.setAmmo(weapon.getAmmo() + 200);
                        panel.refreshRestBullets();
                     }
                     break;
                  case 3:
                     int energy = GameData.saveData.getGrenadeCount();
                     GameData.saveData.setGrenadeCount(energy + 1);
                     panel.refreshGrenadeCount();
                     break;
                  case 4:
                     reward = 100;
                     // For example, each kind-4 pickup gives 100 gold, or 300 once the boss is
                     // defeated.
                     if(GameData.saveData.isBossDefeated()) {
                        reward = 300;
                     }

                     GameData.addGold(reward);
                     GameScene.spawnDropAt(reward, item);
                     break;
                  }

                  // Kind 4 shows a gold drop instead of an icon. Any kind outside 1–4 still gets
                  // an icon, using frame 0.
                  if(kind != 4) {
                     // Only the latest icon is held. RemoveEffectAction passes on whichever icon
                     // is held when its animation ends.
                     this.pendingEffect = new Sprite((short[])null);
                     Sprite effect = this.pendingEffect;
                     byte frame;
                     switch(kind) {
                     case 1:
                        frame = 45;
                        break;
                     case 2:
                        frame = 46;
                        break;
                     case 3:
                        frame = 48;
                        break;
                     default:
                        frame = 0;
                     }

                     effect.setAnimation(AnimationLoader.load("UI_game", frame));
                     ((Animator)this.pendingEffect.animator).setFrames((byte)2, new short[]{(short)0});
                     ((Animator)this.pendingEffect.animator).setFrameDuration(0.5F);
                     this.pendingEffect.setPosition(item.getDrawX(), item.getDrawY());
                     panel.showPickupIcon(this.pendingEffect);
                     RemoveEffectAction removeAction = new RemoveEffectAction(this, panel);
                     this.pendingEffect.setListener(2, removeAction);
                  }

                  // Hidden rather than removed, so the list is never changed while it is being
                  // iterated.
                  item.setVisible(false);
               }
            }
         }
      }

   }

   public final void takeHit(List targets, short grenadeFx, boolean isPlayer, Actor target) {
      Actor victim = target;
      flashRed(victim);
      Actor damaged = target;
      // stats[3] holds the current health, stats[8] the gold reward.
      int health = target.stats[3];
      int amount = this.damage;
      // Health drops before updateEffects runs, so the bar shows the new value.
      damaged.stats[3] = (short)(health - amount);
      EffectManager.updateEffects(target);
      BattleEvents.onEnemyHit();
      Animator anim;
      if(target.stats[3] <= 0) {
         short reward = target.stats[8];
         if(reward > 0) {
            if(GameData.saveData.isBossDefeated()) {
               // For example, a reward of 20 becomes 60 once the boss is defeated.
               reward *= 3;
            }

            GameData.addGold(reward);
            GameScene.spawnDropAt(reward, victim);
         }

         GameScene.triggerEnemyEffect(target);
         BattleEvents.onEnemyKilled();
         if(victim.stats[9] != 0) {
            // The index must be read before the target leaves targets. This assumes shooters runs
            // parallel to targets.
            int shooterIndex = targets.indexOf(target);
            List shooters = GameScene.shooters;
            shooters.remove(shooterIndex);
         }

         targets.remove(victim);
         if(isPlayer) {
            GameScene.decrementEnemyCount();
            GameScene.refreshEnemyCount();
            GameScene.incrementKillCount();
            if((Sprite)GameScene.getTouchReactions().get(target.id) != null) {
               GameScene.getTouchReactions().remove(target.id);
            }
         } else {
            short grenadeX = victim.stats[10];
            short grenadeY = victim.stats[11];
            // A grenade appears only when both coordinates are nonzero, so any point lying on an
            // axis is skipped.
            if(grenadeX != 0 && grenadeY != 0) {
               GameScene.spawnGrenadeEffect(grenadeX, grenadeY, target);
            }
         }

         int deathAction;
         // A shooter uses death action 4 only while it is in action 3. Every other case uses 1.
         if(victim.stats[9] != 0) {
            deathAction = 4;
            Animator current = (Animator)victim.animator;
            if(current.getAction() != 3) {
               deathAction = 1;
            }
         } else {
            deathAction = 1;
         }

         anim = (Animator)victim.animator;
         short action = (short)deathAction;
         anim.setAction(action);
         byte mode = 2;
         anim = (Animator)victim.animator;
         anim.setFrames(mode, new short[]{(short)0});
         float duration = 0.3F;
         ((Animator)victim.animator).setFrameDuration(duration);
         // When the death animation ends, the actor is moved off screen.
         KnockbackAction knockback = new KnockbackAction(victim);
         victim.setListener(2, knockback);
      }

      if(grenadeFx >= 0) {
         int effectIndex = 1;
         // Counted whenever grenadeFx is non-negative, whether or not this hit killed.
         GameScene.incrementKilledEnemies();
         this.setAnimation(AnimationLoader.load("Effect", effectIndex));
         ((Animator)this.animator).setAction(grenadeFx);
         ((Animator)this.animator).setFrames((byte)2, new short[]{(short)0});
         ((Animator)this.animator).setFrameDuration(0.5F);
         ClearFlagAction clearFlag = new ClearFlagAction(this);
         this.setListener(2, clearFlag);
      }

      // Set on every hit, which disables applyBonus from then on.
      this.done = true;
   }

   /**
    * Hits at most one actor per call, scanning from the end. It passes 1 as grenadeFx, so the hit
    * effect always plays.
    */
   public final void checkHits(List targets, boolean isPlayer) {
      for(int index = targets.size() - 1; index >= 0; --index) {
         Actor candidate = (Actor)targets.get(index);
         short[] bounds = new short[]{(short)((int)candidate.x), (short)((int)candidate.y), (short)candidate.width, (short)candidate.height};
         if(RectUtil.contains((int)this.x, (int)this.y, bounds)) {
            this.takeHit(targets, (short)1, isPlayer, candidate);
            break;
         }
      }

   }

   /**
    * True only after the hit effect animation has ended.
    */
   public final boolean isTriggered() {
      return this.triggered;
   }
}

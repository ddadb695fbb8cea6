/*
 * A sprite that settles one hit or pickup at its own point (x, y). checkHits finds the last listed
 * actor whose box holds the point and passes it to takeHit; collect does the same for projectiles,
 * and applyBonus does it for pickups. takeHit subtracts the stored damage and refreshes the health
 * bars; on a kill it also pays gold, spawns drops or pickups and starts the death animation.
 * Removal and flag changes wait for listeners (ClearFlagAction, RemoveCellAction,
 * RemoveEffectAction, KnockbackAction) that run when an animation ends. After takeHit sets done,
 * applyBonus does nothing.
 */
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

public final class ItemEffect extends Sprite {
   /**
    * Set only by ClearFlagAction once the hit effect started in takeHit ends, and read by
    * isTriggered.
    */
   boolean triggered;
   /**
    * The pickup icon shown by applyBonus. RemoveEffectAction clears it when its animation ends,
    * and a second pickup before then overwrites it.
    */
   Sprite pendingEffect;
   /**
    * Fixed at construction and subtracted from the target's stats[3] on each takeHit.
    */
   private int damage;
   /**
    * Set by takeHit, after which applyBonus returns at once.
    */
   private boolean done;
   private static final Timer colorTimer = new Timer(true);

   public ItemEffect(int dmg) {
      super((short[])null);
      this.damage = dmg;
      // takeHit replaces this animation with the hit effect when effectAction is not negative.
      this.setAnimation(AnimationLoader.load("UI0empty", 0));
   }

   // Tints the actor red for 80 ms.
   public static void flashRed(Actor enemy) {
      enemy.color = -65536;
      // Every call shares one Timer. The colour reset runs on that timer's background thread 80
      // ms later, not on the caller's thread.
      colorTimer.schedule(new ResetColorTask(enemy), 80L);
   }

   /**
    * Claims at most one projectile per call, scanning from the end of the list.
    */
   public final void collect(List projectiles) {
      if(!projectiles.isEmpty()) {
         for(int index = projectiles.size() - 1; index >= 0; --index) {
            Projectile projectile = (Projectile)projectiles.get(index);
            // The box is a 90x90 square scaled about its centre. At scale 0.5 and position (100,
            // 100), (1 - 0.5) * 90 / 2 = 22.5 gives a box starting at (122, 122) that is 45 wide
            // and 45 high.
            short[] bounds = new short[]{(short)((int)(projectile.x + (1.0F - projectile.getScale()) * 90.0F / 2.0F)), (short)((int)(projectile.y + (1.0F - projectile.getScale()) * 90.0F / 2.0F)), (short)((int)(projectile.getScale() * 90.0F)), (short)((int)(projectile.getScale() * 90.0F))};
            if(RectUtil.contains((int)this.x, (int)this.y, bounds) && projectile.isVisible()) {
               // Hiding the projectile makes later calls skip it while it waits to be removed.
               projectile.setVisible(false);
               projectile.setAnimation(AnimationLoader.load("Effect2", 1));
               ((Animator)projectile.animator).setFrames((byte)2, new short[]{(short)0});
               ((Animator)projectile.animator).setFrameDuration(0.5F);
               // The projectile stays in the list until RemoveCellAction removes it when this
               // Effect2 animation ends.
               projectile.setListener(2, new RemoveCellAction(this, projectiles, projectile));
               break;
            }
         }
      }

   }

   /**
    * Unlike collect, this applies every visible pickup that holds the point in one call, not just
    * the first.
    */
   public final void applyBonus(List pickups, GameScene scene) {
      if(!this.done) {
         for(Sprite item : (List<Sprite>)pickups) {
            if(item.isVisible()) {
               // Pickup boxes use the sprite's own width and height, with no scaling.
               short[] bounds = new short[]{(short)((int)item.x), (short)((int)item.y), (short)item.width, (short)item.height};
               if(RectUtil.contains((int)this.x, (int)this.y, bounds)) {
                  int kind = item.type;
                  int reward;
                  StatsData weapon;
                  switch(kind) {
                  case 1:
                     // Adds 200 HP to the car, but never beyond the maximum of its armour level.
                     UpgradeData car = GameData.saveData.getCar();
                     int hp = car.getHp();
                     int limit = UpgradeData.maxHpByLevel[car.getUpgradeLevels()[0]];
                     // HP already at or above the limit is left as it is, never lowered to it.
                     if(hp < limit) {
                        // With a limit of 1000, HP 900 becomes 1000 and HP 700 becomes 900.
                        hp += 200;
                        if(hp > limit) {
                           hp = limit;
                        }
                     }

                     car.setHp(hp);
                     GameScene.refreshCarHpBar();
                     GameScene.refreshCarHp();
                     break;
                  case 2:
                     int gun = GameData.getEquippedGun();
                     // Ammo is added only when hard mode is not unlocked and getEquippedGun does
                     // not return -1.
                     if(!GameData.saveData.isHardUnlocked() && gun != -1) {
                        weapon = (StatsData)GameData.saveData.getWeapons().get(Integer.valueOf(gun));
                        weapon.setAmmo(weapon.getAmmo() + 200);
                        scene.refreshRestBullets();
                     }
                     break;
                  case 3:
                     int grenades = GameData.saveData.getGrenadeCount();
                     GameData.saveData.setGrenadeCount(grenades + 1);
                     scene.refreshGrenadeCount();
                     break;
                  case 4:
                     reward = 100;
                     // The gold triples once the boss is defeated, the same factor takeHit applies
                     // to kill rewards.
                     if(GameData.saveData.isBossDefeated()) {
                        reward = 300;
                     }

                     GameData.addGold(reward);
                     GameScene.spawnDropAt(reward, item);
                     break;
                  }

                  // Kind 4 gets no icon here. Any kind other than 1 to 4 gets no reward but still
                  // shows an icon built from frame 0.
                  if(kind != 4) {
                     this.pendingEffect = new Sprite((short[])null);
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

                     this.pendingEffect.setAnimation(AnimationLoader.load("UI_game", frame));
                     ((Animator)this.pendingEffect.animator).setFrames((byte)2, new short[]{(short)0});
                     ((Animator)this.pendingEffect.animator).setFrameDuration(0.5F);
                     this.pendingEffect.setPosition(item.getDrawX(), item.getDrawY());
                     scene.showPickupIcon(this.pendingEffect);
                     // RemoveEffectAction hides the icon and clears pendingEffect when this
                     // animation ends.
                     this.pendingEffect.setListener(2, new RemoveEffectAction(this, scene));
                  }

                  // The pickup is hidden, not removed, so the for-each loop never sees the list
                  // change and later calls skip it.
                  item.setVisible(false);
               }
            }
         }
      }

   }

   /**
    * A negative effectAction skips the hit animation and the hit count. hitEnemies chooses between
    * the enemy count and kill bookkeeping and a chance to spawn a pickup.
    */
   public final void takeHit(List targets, short effectAction, boolean hitEnemies, Actor target) {
      flashRed(target);
      // stats[3] holds the current health, stats[8] the gold reward.
      // Health drops before updateHealthBars runs, so the bar shows the new value.
      target.stats[3] -= this.damage;
      EffectManager.updateHealthBars(target);
      BattleEvents.onEnemyHit();
      if(target.stats[3] <= 0) {
         short reward = target.stats[8];
         if(reward > 0) {
            if(GameData.saveData.isBossDefeated()) {
               // For example, a reward of 40 becomes 120.
               reward *= 3;
            }

            GameData.addGold(reward);
            GameScene.spawnDropAt(reward, target);
         }

         GameScene.playDeathSound(target);
         BattleEvents.onEnemyKilled();
         if(target.stats[9] != 0) {
            // The shooters entry is removed at the target's index in targets, so the two lists
            // must stay in the same order. This step has to come before targets.remove below,
            // which shifts the indices.
            int shooterIndex = targets.indexOf(target);
            GameScene.shooters.remove(shooterIndex);
         }

         targets.remove(target);
         if(hitEnemies) {
            GameScene.decrementEnemyCount();
            GameScene.refreshEnemyCount();
            GameScene.incrementKillCount();
            if(GameScene.getTouchReactions().get(target.id) != null) {
               GameScene.getTouchReactions().remove(target.id);
            }
         } else {
            short pickupKind = target.stats[10];
            short pickupChance = target.stats[11];
            // A pickup can appear only when both the kind and the chance are nonzero.
            if(pickupKind != 0 && pickupChance != 0) {
               GameScene.spawnPickup(pickupKind, pickupChance, target);
            }
         }

         int deathAction;
         if(target.stats[9] != 0) {
            deathAction = 4;
            // Actors with nonzero stats[9] get action 4 only if they were in action 3 when they
            // died. Every other case gets action 1.
            if(((Animator)target.animator).getAction() != 3) {
               deathAction = 1;
            }
         } else {
            deathAction = 1;
         }

         ((Animator)target.animator).setAction((short)deathAction);
         ((Animator)target.animator).setFrames((byte)2, new short[]{(short)0});
         ((Animator)target.animator).setFrameDuration(0.3F);
         // When the death animation ends, KnockbackAction moves the body to a negative x.
         target.setListener(2, new KnockbackAction(target));
      }

      if(effectAction >= 0) {
         // Counted whenever effectAction is non-negative, whether or not this hit killed.
         GameScene.incrementHitCount();
         this.setAnimation(AnimationLoader.load("Effect", 1));
         ((Animator)this.animator).setAction(effectAction);
         ((Animator)this.animator).setFrames((byte)2, new short[]{(short)0});
         ((Animator)this.animator).setFrameDuration(0.5F);
         // Only this listener sets triggered, so a call with a negative effectAction never sets
         // it.
         this.setListener(2, new ClearFlagAction(this));
      }

      // Set whether or not the hit killed.
      this.done = true;
   }

   /**
    * Hits at most one actor per call, scanning from the end. It passes 1 as effectAction, so the
    * hit effect always plays.
    */
   public final void checkHits(List targets, boolean hitEnemies) {
      // Scanning from the end means that where boxes overlap, the actor later in the list takes
      // the hit.
      for(int index = targets.size() - 1; index >= 0; --index) {
         Actor candidate = (Actor)targets.get(index);
         short[] bounds = new short[]{(short)((int)candidate.x), (short)((int)candidate.y), (short)candidate.width, (short)candidate.height};
         if(RectUtil.contains((int)this.x, (int)this.y, bounds)) {
            this.takeHit(targets, (short)1, hitEnemies, candidate);
            break;
         }
      }

   }

   public final boolean isTriggered() {
      return this.triggered;
   }
}

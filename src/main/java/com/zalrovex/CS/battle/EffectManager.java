package com.zalrovex.CS.battle;

import com.zalrovex.CS.data.GameData;
import com.zalrovex.CS.scene.GameScene;
import com.zalrovex.lib.actor.Actor;
import com.zalrovex.lib.entity.GameObject;
import com.zalrovex.lib.sprite.AnimationLoader;
import com.zalrovex.lib.sprite.Animator;
import com.zalrovex.lib.sprite.Sprite;
import com.zalrovex.lib.util.SoundPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps two bar sprites per actor in HashMaps keyed by the actor. hideEffects only hides them and
 * keeps the entries.
 */
public final class EffectManager {
   private static Map rightEffects;
   private static Map leftEffects;

   static {
      HashMap left = new HashMap();
      leftEffects = left;
      HashMap right = new HashMap();
      rightEffects = right;
   }

   private static void drawEffects(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Actor actor) {
      Sprite left = (Sprite)leftEffects.get(actor);
      if(left != null && left.isVisible()) {
         float drawX = actor.getDrawX();
         float drawY = actor.getTopY() - 8.0F;
         left.draw(batch, drawX, drawY);
      }

      Sprite right = (Sprite)rightEffects.get(actor);
      if(right != null && right.isVisible()) {
         // right.x holds the offset set by updateEffects, not a screen position.
         float drawX = actor.getDrawX() + right.x;
         float drawY = actor.y - 8.0F;
         right.draw(batch, drawX, drawY);
      }

   }

   public static void drawAll(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, List actors, List others) {
      // Draws nothing while no bars exist. When actors is non-null, others must also be non-null.
      if(!leftEffects.isEmpty() && actors != null) {
         for(int index = 0; index < actors.size(); ++index) {
            drawEffects(batch, (Actor)actors.get(index));
         }

         if(!others.isEmpty()) {
            for(int index = 0; index < others.size(); ++index) {
               drawEffects(batch, (Actor)others.get(index));
            }

         }
      }
   }

   public static void updateEffects(Actor actor) {
      Sprite right = (Sprite)rightEffects.get(actor);
      if(right != null) {
         int health = actor.stats[3];
         // At zero health or below the bars are left as they were, and hideEffects is what hides
         // them.
         if(health > 0) {
            // Scales the bar to the ratio of current to full health.
            float ratio = 1.0F * (float)actor.stats[3] / (float)actor.stats[13];
            right.setVisible(true);
            right.setScale(ratio, 1.0F);
            right.x = (1.0F - ratio) * -91.0F / 2.0F;
         }
      }

      Sprite left = (Sprite)leftEffects.get(actor);
      if(left != null) {
         int health = actor.stats[3];
         if(health > 0) {
            left.setVisible(true);
         }
      }

   }

   /**
    * stats[14] gains 50 per call until it reaches stats[5]. The attack then fires and the charge
    * resets. With a threshold of 200, it fires on every fifth call.
    */
   public static void advanceCharge(Actor attacker, Actor defender) {
      if(attacker.stats[14] >= attacker.stats[5]) {
         GameScene.dropAt((GameObject)attacker);
         GameScene.flashObjectRed((GameObject)attacker);
         short attack = attacker.stats[4];
         UpgradeData stats = GameData.saveData.getCar();
         // The attack is taken from the stats' coins, the same value that pickup kind 1 raises.
         // The result may go negative.
         int remaining = stats.getHp() - attack;
         stats.setHp(remaining);
         if(remaining <= 0) {
            // At zero or below, the defender's x is mirrored.
            defender.setPosition(-defender.x, defender.y);
         }

         ItemEffect.flashRed(defender);
         GameScene.refreshCarHpBar();
         GameScene.refreshCarHp();
         SoundPlayer.play("ric_far" + (1 + GameScene.randomInt(2)) + ".wav");
         attacker.stats[14] = 0;
      } else {
         short charge = attacker.stats[14];
         attacker.stats[14] = (short)(charge + 50);
      }
   }

   public static void createEffects(List actors) {
      // Every actor gets two bars from the same sheet: frame 0 and frame 1.
      for(int index = 0; index < actors.size(); ++index) {
         Actor actor = (Actor)actors.get(index);
         Sprite left = new Sprite((short[])null);
         left.setAnimation(AnimationLoader.load("UI_game", 19));
         ((Animator)left.animator).setFrames((byte)4, new short[]{(short)0});
         float leftX = 0.0F;
         float leftY = actor.getTopY() - 5.0F;
         left.setPosition(leftX, leftY);
         // Both bars stay hidden until updateEffects sees positive health. Calling again for the
         // same actor replaces its bars.
         left.setVisible(false);
         leftEffects.put(actor, left);
         Sprite right = new Sprite((short[])null);
         right.setAnimation(AnimationLoader.load("UI_game", 19));
         ((Animator)right.animator).setFrames((byte)4, new short[]{(short)1});
         float rightX = 0.0F;
         float rightY = actor.getTopY() - 5.0F;
         right.setPosition(rightX, rightY);
         right.setVisible(false);
         rightEffects.put(actor, right);
      }

   }

   public static void hideEffects(Actor actor) {
      if(rightEffects.containsKey(actor) && leftEffects.containsKey(actor)) {
         ((Sprite)rightEffects.get(actor)).setVisible(false);
         ((Sprite)leftEffects.get(actor)).setVisible(false);
      }
   }
}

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
 * Keeps two health-bar sprites per actor in HashMaps keyed by the actor. hideHealthBars only hides
 * them and keeps the entries.
 */
public final class EffectManager {
   private static Map barFills;
   private static Map barBacks;

   static {
      barBacks = new HashMap();
      barFills = new HashMap();
   }

   private static void drawHealthBar(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Actor actor) {
      Sprite back = (Sprite)barBacks.get(actor);
      if(back != null && back.isVisible()) {
         back.draw(batch, actor.getDrawX(), actor.getTopY() - 8.0F);
      }

      Sprite fill = (Sprite)barFills.get(actor);
      if(fill != null && fill.isVisible()) {
         // fill.x holds the offset set by updateHealthBars, not a screen position.
         fill.draw(batch, actor.getDrawX() + fill.x, actor.y - 8.0F);
      }

   }

   public static void drawHealthBars(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, List actors, List others) {
      // Draws nothing while no bars exist. When actors is non-null, others must also be non-null.
      if(!barBacks.isEmpty() && actors != null) {
         for(int index = 0; index < actors.size(); ++index) {
            drawHealthBar(batch, (Actor)actors.get(index));
         }

         if(!others.isEmpty()) {
            for(int index = 0; index < others.size(); ++index) {
               drawHealthBar(batch, (Actor)others.get(index));
            }

         }
      }
   }

   public static void updateHealthBars(Actor actor) {
      Sprite fill = (Sprite)barFills.get(actor);
      if(fill != null) {
         // At zero health or below the bars are left as they were, and hideHealthBars is what hides
         // them.
         if(actor.stats[3] > 0) {
            // Scales the bar to the ratio of current to full health.
            float ratio = 1.0F * (float)actor.stats[3] / (float)actor.stats[13];
            fill.setVisible(true);
            fill.setScale(ratio, 1.0F);
            fill.x = (1.0F - ratio) * -91.0F / 2.0F;
         }
      }

      Sprite back = (Sprite)barBacks.get(actor);
      if(back != null) {
         if(actor.stats[3] > 0) {
            back.setVisible(true);
         }
      }

   }

   /**
    * stats[14] gains 50 per call until it reaches stats[5]. The attack then fires and the charge
    * resets. With a threshold of 200, it fires on every fifth call.
    */
   public static void advanceCharge(Actor attacker, Actor defender) {
      if(attacker.stats[14] >= attacker.stats[5]) {
         GameScene.playEnemyAttack((GameObject)attacker);
         GameScene.flashObjectRed((GameObject)attacker);
         short attack = attacker.stats[4];
         UpgradeData car = GameData.saveData.getCar();
         // The attack is taken from the car's HP, the same value that pickup kind 1 raises.
         // The result may go negative.
         int remaining = car.getHp() - attack;
         car.setHp(remaining);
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
         attacker.stats[14] += 50;
      }
   }

   public static void createHealthBars(List actors) {
      // Every actor gets two bars from the same sheet: frame 0 and frame 1.
      for(int index = 0; index < actors.size(); ++index) {
         Actor actor = (Actor)actors.get(index);
         Sprite back = new Sprite((short[])null);
         back.setAnimation(AnimationLoader.load("UI_game", 19));
         ((Animator)back.animator).setFrames((byte)4, new short[]{(short)0});
         back.setPosition(0.0F, actor.getTopY() - 5.0F);
         // Both bars stay hidden until updateHealthBars sees positive health. Calling again for the
         // same actor replaces its bars.
         back.setVisible(false);
         barBacks.put(actor, back);
         Sprite fill = new Sprite((short[])null);
         fill.setAnimation(AnimationLoader.load("UI_game", 19));
         ((Animator)fill.animator).setFrames((byte)4, new short[]{(short)1});
         fill.setPosition(0.0F, actor.getTopY() - 5.0F);
         fill.setVisible(false);
         barFills.put(actor, fill);
      }

   }

   public static void hideHealthBars(Actor actor) {
      if(barFills.containsKey(actor) && barBacks.containsKey(actor)) {
         ((Sprite)barFills.get(actor)).setVisible(false);
         ((Sprite)barBacks.get(actor)).setVisible(false);
      }
   }
}

package com.zalrovex.CS.battle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serialized with Java serialization and no serialVersionUID, so adding, removing or retyping
 * fields changes the default UID and makes older saves unreadable. The fields keep their stored
 * names: maxEnergy is the gold, energy the grenades, coins the daily rewards taken, bestScore the
 * day of the month of the last one, lives the city reached, stage the tutorial step, stats the car,
 * stageScores the owned guns and playCounts the equipped ones, each keyed by gun type.
 */
public final class SaveData implements Serializable {
   private boolean challengeDone;
   private int bestScore;
   private int energy;
   private int coins;
   private int maxEnergy;
   private int lives;
   /**
    * The maps are raw. Readers cast their values, so the stored types must match what those casts
    * expect.
    */
   private Map stageScores;
   private boolean tutorialDone;
   private short stage;
   private UpgradeData stats;
   private Map playCounts;
   private boolean bossDefeated;
   private boolean hardUnlocked;
   private Map levelTable;
   private boolean sawIntro;

   public SaveData() {
      this.stageScores = new HashMap();
      // A new save starts with 500 gold and no grenades. lives, stage and bestScore start at 0,
      // and every flag starts false.
      this.maxEnergy = 500;
      this.energy = 0;
      this.playCounts = new HashMap();
      this.stats = new UpgradeData();
      this.initLevelTable();
   }

   // Every level starts at -1, except the first level of the first group, which starts at 0.
   private void initLevelTable() {
      this.levelTable = new HashMap();

      // Five groups of ten levels make 50 entries, each keyed by Integer.
      for(int group = 0; group < 5; ++group) {
         HashMap levels = new HashMap();

         for(int level = 0; level < 10; ++level) {
            levels.put(Integer.valueOf(level), Integer.valueOf(-1));
         }

         this.levelTable.put(Integer.valueOf(group), levels);
      }

      ((Map)this.levelTable.get(Integer.valueOf(0))).put(Integer.valueOf(0), Integer.valueOf(0));
   }

   /**
    * The map getters return the stored maps themselves, so changes made through them are saved.
    */
   public final Map getOwnedGuns() {
      return this.stageScores;
   }

   public final void setOwnedGuns(Map ownedGuns) {
      this.stageScores = ownedGuns;
   }

   public final void setMaxEnergy(int maxEnergy) {
      this.maxEnergy = maxEnergy;
   }

   public final void setTutorialStep(short step) {
      this.stage = step;
   }

   public final Map getWeapons() {
      return this.playCounts;
   }

   public final void setWeapons(Map weapons) {
      this.playCounts = weapons;
   }

   public final void setCity(int city) {
      this.lives = city;
   }

   public final int getMaxEnergy() {
      return this.maxEnergy;
   }

   public final void setGrenadeCount(int grenades) {
      this.energy = grenades;
   }

   public final UpgradeData getCar() {
      return this.stats;
   }

   public final void setRewardDayOfMonth(int day) {
      this.bestScore = day;
   }

   public final int getCity() {
      return this.lives;
   }

   public final void setRewardDay(int rewardDay) {
      this.coins = rewardDay;
   }

   public final Map getLevelTable() {
      return this.levelTable;
   }

   public final int getGrenadeCount() {
      return this.energy;
   }

   public final boolean isTutorialDone() {
      return this.tutorialDone;
   }

   public final void completeTutorial() {
      this.tutorialDone = true;
   }

   public final boolean isBossDefeated() {
      return this.bossDefeated;
   }

   /**
    * These flags can only be set. No method clears them.
    */
   public final void setBossDefeated() {
      this.bossDefeated = true;
   }

   public final boolean isHardUnlocked() {
      return this.hardUnlocked;
   }

   public final void unlockHard() {
      this.hardUnlocked = true;
   }

   public final short getTutorialStep() {
      return this.stage;
   }

   public final int getRewardDayOfMonth() {
      return this.bestScore;
   }

   public final int getRewardDay() {
      return this.coins;
   }

   public final boolean isChallengeDone() {
      return this.challengeDone;
   }

   public final void completeChallenge() {
      this.challengeDone = true;
   }

   public final boolean hasSawIntro() {
      return this.sawIntro;
   }

   public final void markSawIntro() {
      this.sawIntro = true;
   }
}

package com.zalrovex.CS.battle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serialized with Java serialization and no serialVersionUID, so adding, removing or retyping
 * fields changes the default UID and makes older saves unreadable.
 */
public final class SaveData implements Serializable {
   private boolean challengeDone;
   private int bestScore;
   private int energy;
   /**
    * This is separate from getStats().getCoins(), which is the value battle code reads and
    * changes.
    */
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
      HashMap scores = new HashMap();
      this.stageScores = scores;
      // A new save starts with maxEnergy 500 and energy 0. lives, stage and bestScore start at 0,
      // and every flag starts false.
      int initialMaxEnergy = 500;
      this.maxEnergy = initialMaxEnergy;
      int initialEnergy = 0;
      this.energy = initialEnergy;
      HashMap counts = new HashMap();
      this.playCounts = counts;
      UpgradeData upgrades = new UpgradeData();
      this.stats = upgrades;
      this.initLevelTable();
   }

   // Every level starts at -1, except the first level of the first group, which starts at 0.
   private void initLevelTable() {
      this.levelTable = new HashMap();

      // Five groups of ten levels make 50 entries, each keyed by Integer.
      for(int group = 0; group < 5; ++group) {
         HashMap levels = new HashMap();

         for(int level = 0; level < 10; ++level) {
            Map target = levels;
            Integer key = Integer.valueOf(level);
            int initialValue = -1;
            Integer value = Integer.valueOf(initialValue);
            target.put(key, value);
         }

         this.levelTable.put(Integer.valueOf(group), levels);
      }

      ((Map)this.levelTable.get(Integer.valueOf(0))).put(Integer.valueOf(0), Integer.valueOf(0));
   }

   /**
    * The map getters return the stored maps themselves, so changes made through them are saved.
    */
   public final Map getStageScores() {
      return this.stageScores;
   }

   public final void setStageScores(Map stageScores) {
      this.stageScores = stageScores;
   }

   public final void setMaxEnergy(int maxEnergy) {
      this.maxEnergy = maxEnergy;
   }

   public final void setStage(short stage) {
      this.stage = stage;
   }

   public final Map getPlayCounts() {
      return this.playCounts;
   }

   public final void setPlayCounts(Map playCounts) {
      this.playCounts = playCounts;
   }

   public final void setLives(int lives) {
      this.lives = lives;
   }

   public final int getMaxEnergy() {
      return this.maxEnergy;
   }

   public final void setEnergy(int energy) {
      this.energy = energy;
   }

   public final UpgradeData getStats() {
      return this.stats;
   }

   public final void setBestScore(int bestScore) {
      this.bestScore = bestScore;
   }

   public final int getLives() {
      return this.lives;
   }

   public final void setCoins(int coins) {
      this.coins = coins;
   }

   public final Map getLevelTable() {
      return this.levelTable;
   }

   public final int getEnergy() {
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

   public final short getStage() {
      return this.stage;
   }

   public final int getBestScore() {
      return this.bestScore;
   }

   public final int getCoins() {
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

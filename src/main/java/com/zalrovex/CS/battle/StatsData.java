package com.zalrovex.CS.battle;

import java.io.Serializable;

/**
 * A gun. The fields keep their stored names: power is the damage, speed the fire delay, cost the
 * reload speed, kind and range the spread increase and recovery, charges the ammo left (-1 means
 * unlimited), maxCharges the clip's capacity, remaining what the clip still holds, label the name,
 * and slots the level of each of the three parts.
 */
public final class StatsData implements Serializable {
   private int power;
   private int cost;
   private int charges;
   private String label;
   private int slots[];
   private int speed;
   private int kind;
   private int maxCharges;
   private int range;
   private int remaining;

   public StatsData(int spreadIncrease, int ammo, int capacity, int damage, int spreadRecovery, int fireDelay, String name, int reloadSpeed) {
      this.slots = new int[]{0, 0, 0};
      this.kind = spreadIncrease;
      this.charges = ammo;
      this.maxCharges = capacity;
      this.power = damage;
      this.range = spreadRecovery;
      this.speed = fireDelay;
      this.label = name;
      this.remaining = capacity;
      this.cost = reloadSpeed;
   }

   /**
    * There is no lower bound, so the clip can go below zero.
    */
   public final void consumeLoaded() {
      this.remaining--;
   }

   public final void setDamage(int damage) {
      this.power = damage;
   }

   public final void setPartLevel(int part, int level) {
      // slots has three entries, so part must be 0–2.
      this.slots[part] = level;
   }

   // -1 stands for unlimited ammo.
   public final void consumeAmmo() {
      if(this.charges != -1) {
         this.charges--;
      }
   }

   public final void setSpreadRecovery(int spreadRecovery) {
      this.range = spreadRecovery;
   }

   /**
    * For example, with a capacity of 30, 12 rounds of ammo left refill to 12, while 40 or -1
    * refill to 30.
    */
   public final void reload() {
      if(this.charges < this.maxCharges && this.charges != -1) {
         this.remaining = this.charges;
      } else {
         this.remaining = this.maxCharges;
      }
   }

   public final void setFireDelay(int fireDelay) {
      this.speed = fireDelay;
   }

   public final int getDamage() {
      return this.power;
   }

   public final void setCapacity(int capacity) {
      this.maxCharges = capacity;
   }

   public final int getSpreadRecovery() {
      return this.range;
   }

   public final void setSpreadIncrease(int spreadIncrease) {
      this.kind = spreadIncrease;
   }

   public final int getFireDelay() {
      return this.speed;
   }

   public final void setAmmo(int ammo) {
      this.charges = ammo;
   }

   public final String getName() {
      return this.label;
   }

   public final void setReloadSpeed(int reloadSpeed) {
      this.cost = reloadSpeed;
   }

   public final int getCapacity() {
      return this.maxCharges;
   }

   public final int getSpreadIncrease() {
      return this.kind;
   }

   public final int getAmmo() {
      return this.charges;
   }

   public final int getLoaded() {
      return this.remaining;
   }

   /**
    * Returns the live array, so callers' writes change this object.
    */
   public final int[] getPartLevels() {
      return this.slots;
   }

   public final int getReloadSpeed() {
      return this.cost;
   }
}

package com.zalrovex.CS.battle;

import java.io.Serializable;

/**
 * charges of -1 means unlimited. remaining counts down the current load, and maxCharges is the
 * full load.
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

   public StatsData(int type, int charges, int ammo, int dmg, int range, int rate, String name, int price) {
      // This first value is overwritten below by ammo.
      this.remaining = this.maxCharges;
      this.slots = new int[]{0, 0, 0};
      this.kind = type;
      this.charges = charges;
      this.maxCharges = ammo;
      this.power = dmg;
      this.range = range;
      this.speed = rate;
      this.label = name;
      this.remaining = ammo;
      this.cost = price;
   }

   /**
    * There is no lower bound, so remaining can go below zero.
    */
   public final void useOne() {
      int current = this.remaining;
      this.remaining = current - 1;
   }

   public final void setPower(int power) {
      this.power = power;
   }

   public final void setSlot(int index, int value) {
      // slots has three entries, so index must be 0–2.
      this.slots[index] = value;
   }

   // -1 stands for unlimited charges.
   public final void useCharge() {
      if(this.charges != -1) {
         int current = this.charges;
         this.charges = current - 1;
      }
   }

   public final void setRange(int range) {
      this.range = range;
   }

   /**
    * For example, with max 30, 12 charges left refill to 12, while 40 charges or -1 refill to 30.
    */
   public final void reset() {
      if(this.charges < this.maxCharges && this.charges != -1) {
         this.remaining = this.charges;
      } else {
         this.remaining = this.maxCharges;
      }
   }

   public final void setSpeed(int speed) {
      this.speed = speed;
   }

   public final int getPower() {
      return this.power;
   }

   public final void setMaxCharges(int maxCharges) {
      this.maxCharges = maxCharges;
   }

   public final int getRange() {
      return this.range;
   }

   public final void setKind(int type) {
      this.kind = type;
   }

   public final int getSpeed() {
      return this.speed;
   }

   public final void setCharges(int charges) {
      this.charges = charges;
   }

   public final String getLabel() {
      return this.label;
   }

   public final void setCost(int cost) {
      this.cost = cost;
   }

   public final int getMaxCharges() {
      return this.maxCharges;
   }

   public final int getKind() {
      return this.kind;
   }

   public final int getCharges() {
      return this.charges;
   }

   public final int getRemaining() {
      return this.remaining;
   }

   /**
    * Returns the live array, so callers' writes change this object.
    */
   public final int[] getSlots() {
      return this.slots;
   }

   public final int getCost() {
      return this.cost;
   }
}

/*
 * Holds an activity reference and closes that activity when the runnable executes.
 */
package com.quatalix.activity;

class ProfileInfoFinishRunnable implements Runnable {
   final profile_info owner;
   ProfileInfoFinishRunnable(profile_info activity) {
      this.owner = activity;
   }

   public void run() {
      this.owner.finish();
   }
}

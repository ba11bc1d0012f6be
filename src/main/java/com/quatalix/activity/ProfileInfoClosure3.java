package com.quatalix.activity;

class ProfileInfoClosure3 implements Runnable {
   final profile_info owner;
   ProfileInfoClosure3(profile_info activity) {
      this.owner = activity;
   }

   public void run() {
      this.owner.finish();
   }
}

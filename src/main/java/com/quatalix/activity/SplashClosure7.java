package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.ADS;

import java.util.List;

class SplashClosure7 extends TypeToken<List<ADS>>

{

    final Splash splash;


    SplashClosure7(Splash splash) {


        this.splash = splash;


    }


}

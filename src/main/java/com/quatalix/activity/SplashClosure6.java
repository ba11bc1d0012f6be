package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.ITEM;

import java.util.List;

class SplashClosure6 extends TypeToken<List<ITEM>>
{

    final Splash splash;


    SplashClosure6(Splash splash) {


        this.splash = splash;


    }


}

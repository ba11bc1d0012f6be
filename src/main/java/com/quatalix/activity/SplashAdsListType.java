/*
 * Gson type token for deserializing a list of ADS, holding the creating Splash.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.ADS;

import java.util.List;

class SplashAdsListType extends TypeToken<List<ADS>>

{

    final Splash splash;


    SplashAdsListType(Splash splash) {


        this.splash = splash;


    }


}

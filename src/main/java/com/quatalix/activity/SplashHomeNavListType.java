/*
 * Gson type token describing a list of ITEM for deserialization, keeping its Splash reference.
 */
package com.quatalix.activity;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.ITEM;

import java.util.List;

class SplashHomeNavListType extends TypeToken<List<ITEM>>
{

    final Splash splash;


    SplashHomeNavListType(Splash splash) {


        this.splash = splash;


    }


}

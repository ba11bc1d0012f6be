/*
 * Gson type token that captures the List of OBJECT generic type at runtime, also holding the
 * fragment passed in.
 */
package com.quatalix.activity.fragments;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OBJECT;

import java.util.List;

class FormFragmentObjectListType extends TypeToken<List<OBJECT>>
{
    final formFragment fragment;
    
    FormFragmentObjectListType(formFragment fragment)
    {
        this.fragment = fragment;
    }
}

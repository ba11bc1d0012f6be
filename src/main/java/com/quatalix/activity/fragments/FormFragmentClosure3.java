package com.quatalix.activity.fragments;

import com.google.gson.reflect.TypeToken;
import com.quatalix.item.OBJECT;

import java.util.List;

class FormFragmentClosure3 extends TypeToken<List<OBJECT>>
{
    final formFragment fragment;
    
    FormFragmentClosure3(formFragment fragment)
    {
        this.fragment = fragment;
    }
}

package com.quatalix.activity;

import android.view.View;
import android.widget.AdapterView;

class AddRequestClosure3 implements AdapterView.OnItemSelectedListener {
    final addRequest owner;

    AddRequestClosure3(addRequest addRequest) {
        owner = addRequest;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }
}

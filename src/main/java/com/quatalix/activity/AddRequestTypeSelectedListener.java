/*
 * Spinner listener that stores the addRequest given at construction; picking an item or clearing
 * the selection triggers no action in either callback.
 */
package com.quatalix.activity;

import android.view.View;
import android.widget.AdapterView;

class AddRequestTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final addRequest owner;

    AddRequestTypeSelectedListener(addRequest addRequest) {
        owner = addRequest;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }
}

package com.quatalix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quatalix.R;

// Internet (VoIP) call screen of another version, opened by newHome's call button; this version has no call account
// or call server, so the screen says so.
public class call extends baseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_voip);
        ((TextView) findViewById(R.id.title)).setText("تماس اینترنتی");
        ((TextView) findViewById(R.id.message)).setText("تماس اینترنتی در این نسخه فعال نیست.");
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}

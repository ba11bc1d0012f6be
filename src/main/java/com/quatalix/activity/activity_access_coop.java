package com.quatalix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.SharedPref;

// Access to a cooperative's pages: widgets sends a "move" button here while no cooperative (pref com_id) is set; the
// user enters the cooperative code, it is kept as com_id and the widget page the button asked for opens.
public class activity_access_coop extends baseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_coop);
        ((TextView) findViewById(R.id.title)).setText("دسترسی تعاونی");
        EditText code = findViewById(R.id.coopCode);
        findViewById(R.id.set).setOnClickListener(v -> {
            if (code.getText().toString().trim().isEmpty()) {
                code.setError(getString(R.string.error_field_required));
            } else {
                SharedPref.setDefaults("com_id", code.getText().toString().trim(), this);
                Intent intent = new Intent(this, widgets.class);
                if (getIntent().getExtras() != null)
                    intent.putExtras(getIntent().getExtras());
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }
}

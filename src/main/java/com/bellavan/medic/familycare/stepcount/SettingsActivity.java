/*
 * Loads the two stored values into the edit fields, showing 70 and 50 when nothing is stored yet.
 * On save it writes back only the fields that aren't empty and then finishes. The
 * SharedPreferences handle is static and opened on the first onCreate, then reused by later
 * instances.
 */
package com.bellavan.medic.familycare.stepcount;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.bellavan.medic.familycare.R;

/**
 * The step counter's settings: step length (cm) and weight (kg), kept in the preferences that
 * StepCounterActivity reads on every resume.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Static and shared by every instance; it stays null until this activity has been created
     * once.
     */
    public static SharedPreferences sharedPreferences;

    private AppCompatEditText et_step_length;
    private AppCompatEditText et_weight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_settings);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("setp_shared_preferences", Activity.MODE_PRIVATE);
        }
        et_step_length = findViewById(R.id.et_step_length);
        et_weight = findViewById(R.id.et_weight);
        // The defaults apply only when a key is absent; + "" turns the int into text for the
        // field.
        et_step_length.setText(sharedPreferences.getInt("step_length_value", 70) + "");
        et_weight.setText(sharedPreferences.getInt("weight_value", 50) + "");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_save_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // An empty field leaves the stored value as it was. For example, clearing weight
                // and saving keeps the previous value.
                if (!et_step_length.getText().toString().isEmpty()) {
                    editor.putInt("step_length_value", Integer.parseInt(et_step_length.getText().toString()));
                }
                if (!et_weight.getText().toString().isEmpty()) {
                    editor.putInt("weight_value", Integer.parseInt(et_weight.getText().toString()));
                }
                // commit writes synchronously before finish(), so the values are stored by the
                // time the previous screen resumes.
                editor.commit();
                finish();
            }
        });
    }
}

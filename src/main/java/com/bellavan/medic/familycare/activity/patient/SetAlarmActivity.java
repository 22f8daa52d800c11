package com.bellavan.medic.familycare.activity.patient;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bellavan.medic.familycare.R;

public class SetAlarmActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixing);
    }
}

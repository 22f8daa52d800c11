/*
 * Glide loads the string passed as "url" into the single ImageView, and the image itself is the
 * only control.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bellavan.medic.familycare.R;

/**
 * Shows one image full screen: the image at the extra "url" (a chat picture or an ECG record's
 * image). A tap closes it.
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ImageView iv_photo = findViewById(R.id.iv_photo);
        // Glide.with(this) ties the load to this activity's lifecycle, so a load still running
        // when the screen closes ends with it.
        Glide.with(this).load(getIntent().getStringExtra("url")).into(iv_photo);
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

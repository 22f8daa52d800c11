/*
 * Shows a menu of four record entries for one person and opens WebVeiwDetailActivity for whichever
 * entry is tapped. The id extra received at creation is forwarded unchanged, together with a title
 * string that differs per entry. The bundle carries nothing else, so the title is the only value
 * that tells the four entries apart.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;

public class HealthRecordActivity extends AppCompatActivity {
    @BindView(R.id.ll_health_record)
    LinearLayout ll_health_record;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ll_tjbg)
    LinearLayout ll_tjbg;
    @BindView(R.id.ll_jybg)
    LinearLayout ll_jybg;
    @BindView(R.id.ll_jcbg)
    LinearLayout ll_jcbg;
    /**
     * Id from the launching intent, read once in onCreate; if the extra is absent it is null and
     * is passed on as null.
     */
    private String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record);
        ButterKnife.bind(this);
        // Read before setListener is called; the click handlers read this field at click time, so
        // they always see the value stored here.
        id = getIntent().getStringExtra("id");
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_health_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry builds its own bundle with the same "id" and "title" keys; a new
                // entry would follow the same pattern with its own title.
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                mBundle.putString("title", "健康档案");
                Intent i = new Intent(HealthRecordActivity.this, WebVeiwDetailActivity.class);
                i.putExtras(mBundle);
                startActivity(i);
            }
        });
        ll_tjbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                mBundle.putString("title", "体检报告");
                Intent i = new Intent(HealthRecordActivity.this, WebVeiwDetailActivity.class);
                i.putExtras(mBundle);
                startActivity(i);
            }
        });
        ll_jybg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                mBundle.putString("title", "检验报告");
                Intent i = new Intent(HealthRecordActivity.this, WebVeiwDetailActivity.class);
                i.putExtras(mBundle);
                startActivity(i);
            }
        });
        ll_jcbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("id", id);
                mBundle.putString("title", "检查报告");
                Intent i = new Intent(HealthRecordActivity.this, WebVeiwDetailActivity.class);
                i.putExtras(mBundle);
                startActivity(i);
            }
        });
    }
}

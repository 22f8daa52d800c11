/*
 * Builds the page address from a NetConfig prefix and the "id" extra and loads it in a WebView,
 * with the back arrow closing the screen.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.config.NetConfig;

/**
 * The health record of one person (extra "id", his file number) as the server's web page, under
 * the title the record screen passes ("title").
 */
public class WebVeiwDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_veiw_detail);
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        WebView web_view = findViewById(R.id.web_view);
        tv_title.setText(getIntent().getStringExtra("title"));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        web_view.setWebViewClient(new WebViewClient());
        // The id is appended to the prefix as it is; a missing extra turns into the text "null" in
        // the address.
        web_view.loadUrl(NetConfig.Health_reconrd + getIntent().getStringExtra("id"));
    }
}

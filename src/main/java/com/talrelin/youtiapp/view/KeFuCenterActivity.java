/*
 * Customer-service screen that shows its layout with the style from AppUtil.setViewStyle. Its only
 * behaviour is a close button that finishes the activity and returns to the previous screen.
 */
package com.talrelin.youtiapp.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.R;

public class KeFuCenterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefucenter);
        AppUtil.setViewStyle(this, true);

        findViewById(R.id.kefucenter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });

    }

}

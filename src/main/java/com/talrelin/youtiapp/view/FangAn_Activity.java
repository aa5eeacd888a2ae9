/*
 * Shows the static plan screen laid out by activity_fangan, styled with the same
 * AppUtil.setViewStyle call as the other screens. The close control, which finishes the activity,
 * is its only input handling.
 */
package com.talrelin.youtiapp.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.R;

//方案
public class FangAn_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fangan);
        AppUtil.setViewStyle(this, true);
        this.findViewById(R.id.fangan_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

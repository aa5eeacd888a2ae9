/*
 * Displays the static elevator-insurance plan details screen opened from the picker in
 * DiantiXianActivity. Its only handling of input is the back control, which finishes it and
 * returns to the caller.
 */
package com.talrelin.youtiapp.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.R;

//电梯险方案
public class DiantiXianFangAnActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_diantixianfangan);
        AppUtil.setViewStyle(this, true);
        this.findViewById(R.id.diantixianfangan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

/*
 * Shows the work-list screen: onCreate inflates the layout and then calls initView, which binds
 * the first row of button containers to fields and makes the back icon close the activity. No
 * click handlers are attached to the bound containers here.
 */
package com.talrelin.youtiapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.R;

public class MyWorkListActivity extends AppCompatActivity {
    private LinearLayout llBtn11;
    private LinearLayout llBtn12;
    private LinearLayout llBtn13;
    private LinearLayout llBtn14;
    private LinearLayout llBtn15;
    private LinearLayout llBtn16;
    private LinearLayout llBtn17;
    private LinearLayout llBtn18;

    private LinearLayout llBtn21;

    private LinearLayout llBtn31;
    private LinearLayout llBtn32;
    private LinearLayout llBtn33;
    private LinearLayout llBtn34;
    private LinearLayout llBtn35;
    private LinearLayout llBtn36;
    private LinearLayout llBtn37;
    private LinearLayout llBtn38;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_list);

        // initView must run after setContentView, since findViewById searches the inflated layout
        // and would return null before it exists.
        initView();
    }

    private void initView() {

        llBtn11 = findViewById(R.id.ll_btn1_1);
        llBtn12 = findViewById(R.id.ll_btn1_2);
        llBtn13 = findViewById(R.id.ll_btn1_3);
        llBtn14 = findViewById(R.id.ll_btn1_4);
        llBtn15 = findViewById(R.id.ll_btn1_5);
        llBtn16 = findViewById(R.id.ll_btn1_6);
        llBtn17 = findViewById(R.id.ll_btn1_7);
        llBtn18 = findViewById(R.id.ll_btn1_8);



        // The back icon finishes the activity, returning to whichever screen is below it on the
        // task stack.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWorkListActivity.this.finish();
            }
        });
    }
}

/*
 * Full-screen image viewer: onCreate decodes the string from the data extra with
 * AppUtil.getBitmapForString and shows it, and the close control finishes the activity.
 */
package com.talrelin.youtiapp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.R;

public class Tupian_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tupian);
        AppUtil.setViewStyle(this, true);

        findViewById(R.id.tudata_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tupian_Activity.this.finish();
            }
        });

        ImageView img=findViewById(R.id.tudata_chakan);

        String mystr = getIntent().getStringExtra("data");
        // A missing or empty extra skips decoding and leaves the image view as the layout defines
        // it.
        if(mystr != null&&!mystr.equals("")) {
            img.setImageBitmap(AppUtil.getBitmapForString(mystr));
        }

    }

}

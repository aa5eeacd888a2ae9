/*
 * Shows an insurance page whose plan picker is a full-screen PopupWindow listing seven rows, each
 * a TextView paired with a check ImageView. The current choice lives only in the text of the
 * diantixian_select TextView. Each time the picker opens, that text is read to highlight the
 * matching row. Each row click clears every row through initselect, highlights its own row and
 * writes its label back into that TextView. The back button finishes the activity, the purchase
 * button only shows a toast, and a link inside the popup opens DiantiXianFangAnActivity.
 */
package com.talrelin.youtiapp.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.R;

//电梯险
public class DiantiXianActivity extends AppCompatActivity {
    /**
     * Wires the page's three controls once per creation; the popup and its listeners are built
     * later, on every tap of the selector.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_diantixian);
        AppUtil.setViewStyle(this, true);
        this.findViewById(R.id.diantixian_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Purchasing is not wired to any flow; the tap only shows a fixed short toast.
        this.findViewById(R.id.diantixian_goumai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(DiantiXianActivity.this, "系统正在维护中...", Toast.LENGTH_SHORT).show();
            }
        });
        // Declared final so the popup's anonymous listeners can read and overwrite it; its text is
        // the one shared record of which plan is chosen.
        final TextView guxian = this.findViewById(R.id.diantixian_select);
        guxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so stray spaces around the label do not stop the switch below from
                // matching a case.
                String guxian_text = guxian.getText().toString().trim();
                // A fresh popup view is inflated on each tap, so no highlight survives from an
                // earlier popup; the only carried-over state is the selector's text read just
                // above.
                View pop_view = LayoutInflater.from(DiantiXianActivity.this).inflate(R.layout.layout_ditixian_select, null);

                TextView t1 = pop_view.findViewById(R.id.t1);
                TextView t2 = pop_view.findViewById(R.id.t2);
                TextView t3 = pop_view.findViewById(R.id.t3);
                TextView t4 = pop_view.findViewById(R.id.t4);
                TextView t5 = pop_view.findViewById(R.id.t5);
                TextView t6 = pop_view.findViewById(R.id.t6);
                TextView t7 = pop_view.findViewById(R.id.t7);

                final ImageView img1 = pop_view.findViewById(R.id.s1);
                final ImageView img2 = pop_view.findViewById(R.id.s2);
                final ImageView img3 = pop_view.findViewById(R.id.s3);
                final ImageView img4 = pop_view.findViewById(R.id.s4);
                final ImageView img5 = pop_view.findViewById(R.id.s5);
                final ImageView img6 = pop_view.findViewById(R.id.s6);
                final ImageView img7 = pop_view.findViewById(R.id.s7);

                // Preselects the row named by the current text. For example, text "方案三" colours t3
                // and shows img3. Any text matching none of the seven cases, such as the
                // selector's initial text, leaves every row as the layout inflates it.
                switch (guxian_text) {
                    case "方案一":
                        t1.setTextColor(Color.parseColor("#f00056"));
                        img1.setVisibility(View.VISIBLE);
                        break;
                    case "方案二":
                        t2.setTextColor(Color.parseColor("#f00056"));
                        img2.setVisibility(View.VISIBLE);
                        break;
                    case "方案三":
                        t3.setTextColor(Color.parseColor("#f00056"));
                        img3.setVisibility(View.VISIBLE);
                        break;
                    case "方案四":
                        t4.setTextColor(Color.parseColor("#f00056"));
                        img4.setVisibility(View.VISIBLE);
                        break;
                    case "方案五":
                        t5.setTextColor(Color.parseColor("#f00056"));
                        img5.setVisibility(View.VISIBLE);
                        break;
                    case "方案六":
                        t6.setTextColor(Color.parseColor("#f00056"));
                        img6.setVisibility(View.VISIBLE);
                        break;
                    case "方案七":
                        t7.setTextColor(Color.parseColor("#f00056"));
                        img7.setVisibility(View.VISIBLE);
                        break;
                }

                // Sized MATCH_PARENT in both directions so the popup covers the whole window; the
                // final true makes it focusable, so it takes key input such as the back key.
                final PopupWindow popWindow = new PopupWindow(pop_view, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, true);

                // Returning false consumes no touch, so every event still reaches the popup's own
                // views and default handling.
                popWindow.setTouchInterceptor(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                // The drawable fills the popup behind its rows, dimming the activity underneath
                // while the picker is open.
                ColorDrawable dw = new ColorDrawable();
                //参数为背景阴影颜色 80为不透明度
                dw.setColor(Color.parseColor("#80000000"));
                popWindow.setBackgroundDrawable(dw);

                // The selector view only supplies the window to attach to; with zero offsets and
                // full-screen size, the popup covers the screen regardless of where the selector
                // sits.
                popWindow.showAtLocation((View) DiantiXianActivity.this.findViewById(R.id.diantixian_select), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                // Dismissing is the only way the code itself closes the picker; choosing a row
                // does not dismiss it.
                pop_view.findViewById(R.id.guzhuxianselect_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popWindow.dismiss();
                    }
                });
                // Opens the plan details screen on top, without dismissing the popup first.
                pop_view.findViewById(R.id.pop_chakan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DiantiXianActivity.this, DiantiXianFangAnActivity.class));
                    }
                });

                // The seven row handlers differ only in which TextView, ImageView and label they
                // use.
                pop_view.findViewById(R.id.fang1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing all rows must come before highlighting this one; otherwise the
                        // previously chosen row would stay marked too. For example, going from
                        // plan two to plan five greys t2 and hides img2 before t5 and img5 are
                        // marked.
                        DiantiXianActivity.this.initselect(t1, t2, t3, t4, t5, t6, t7, img1, img2, img3, img4, img5, img6, img7);
                        t1.setTextColor(Color.parseColor("#f00056"));
                        img1.setVisibility(View.VISIBLE);
                        // Writing the label back is what lets the switch preselect this row the
                        // next time the popup opens.
                        guxian.setText("方案一");
                    }
                });
                pop_view.findViewById(R.id.fang2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiantiXianActivity.this.initselect(t1, t2, t3, t4, t5, t6, t7, img1, img2, img3, img4, img5, img6, img7);
                        t2.setTextColor(Color.parseColor("#f00056"));
                        img2.setVisibility(View.VISIBLE);
                        guxian.setText("方案二");
                    }
                });
                pop_view.findViewById(R.id.fang3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiantiXianActivity.this.initselect(t1, t2, t3, t4, t5, t6, t7, img1, img2, img3, img4, img5, img6, img7);
                        t3.setTextColor(Color.parseColor("#f00056"));
                        img3.setVisibility(View.VISIBLE);
                        guxian.setText("方案三");
                    }
                });
                pop_view.findViewById(R.id.fang4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiantiXianActivity.this.initselect(t1, t2, t3, t4, t5, t6, t7, img1, img2, img3, img4, img5, img6, img7);
                        t4.setTextColor(Color.parseColor("#f00056"));
                        img4.setVisibility(View.VISIBLE);
                        guxian.setText("方案四");
                    }
                });
                pop_view.findViewById(R.id.fang5).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiantiXianActivity.this.initselect(t1, t2, t3, t4, t5, t6, t7, img1, img2, img3, img4, img5, img6, img7);
                        t5.setTextColor(Color.parseColor("#f00056"));
                        img5.setVisibility(View.VISIBLE);
                        guxian.setText("方案五");
                    }
                });
                pop_view.findViewById(R.id.fang6).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiantiXianActivity.this.initselect(t1, t2, t3, t4, t5, t6, t7, img1, img2, img3, img4, img5, img6, img7);
                        t6.setTextColor(Color.parseColor("#f00056"));
                        img6.setVisibility(View.VISIBLE);
                        guxian.setText("方案六");
                    }
                });
                pop_view.findViewById(R.id.fang7).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiantiXianActivity.this.initselect(t1, t2, t3, t4, t5, t6, t7, img1, img2, img3, img4, img5, img6, img7);
                        t7.setTextColor(Color.parseColor("#f00056"));
                        img7.setVisibility(View.VISIBLE);
                        guxian.setText("方案七");
                    }
                });
            }
        });
    }

    /**
     * Resets all seven rows to the unselected look: grey text and a check mark set INVISIBLE
     * rather than GONE, so each row keeps its space and the list does not shift. The caller then
     * applies the highlight to one row.
     */
    private void initselect(TextView t1, TextView t2, TextView t3, TextView t4, TextView t5, TextView t6, TextView t7,
                            ImageView img1, ImageView img2, ImageView img3, ImageView img4, ImageView img5, ImageView img6, ImageView img7) {
        t1.setTextColor(Color.parseColor("#666666"));
        t2.setTextColor(Color.parseColor("#666666"));
        t3.setTextColor(Color.parseColor("#666666"));
        t4.setTextColor(Color.parseColor("#666666"));
        t5.setTextColor(Color.parseColor("#666666"));
        t6.setTextColor(Color.parseColor("#666666"));
        t7.setTextColor(Color.parseColor("#666666"));
        img1.setVisibility(View.INVISIBLE);
        img2.setVisibility(View.INVISIBLE);
        img3.setVisibility(View.INVISIBLE);
        img4.setVisibility(View.INVISIBLE);
        img5.setVisibility(View.INVISIBLE);
        img6.setVisibility(View.INVISIBLE);
        img7.setVisibility(View.INVISIBLE);
    }
}

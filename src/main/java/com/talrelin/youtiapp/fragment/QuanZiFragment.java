/*
 * Hosts a two-page ViewPager, with the public feed (GuangChangFragment) first and the user's own
 * page (FaBuFragment) second, under a MagicIndicator tab strip. onCreateView finds the pager and
 * the strip, then calls initData. initData rebuilds the page and title lists, sets the pager
 * adapter, builds the strip from the titles and binds the strip to the pager. Once bound, swipes
 * and tab taps stay in step.
 */
package com.talrelin.youtiapp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.view1.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class QuanZiFragment extends Fragment {
    private View view;
    private MagicIndicator magicIndicator;
    private ViewPager vp2;
    private ViewPagerAdapter adapter;
    /**
     * Index-aligned with mTitle: the page at each index has the title at the same index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mTitle = new ArrayList<>();

    public static Fragment newInstance() {
        return new QuanZiFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quan_zi, container, false);
        vp2 = view.findViewById(R.id.vp2);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        initData();
        return view;
    }

    /**
     * Tab order must match the order of mTitle: index 0 is GuangChangFragment ("广场"), index 1 is
     * FaBuFragment ("我的"). Both lists start empty each time the view is made again.
     */
    public void initData() {
        fragments.clear();
        mTitle.clear();
        fragments.add(GuangChangFragment.newInstance());
        fragments.add(FaBuFragment.newInstance());
        // getChildFragmentManager is used because the pages are fragments nested inside this
        // fragment.
        adapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        // A limit of 2 keeps both page fragments alive while switching, so FaBuFragment keeps its
        // tab and page state instead of being rebuilt.
        vp2.setOffscreenPageLimit(2);
        vp2.setAdapter(adapter);

        mTitle.add("广场");
        mTitle.add("我的");

        // The titles must be filled before this call, because the navigator adapter sizes the
        // strip from mTitle.size().
        initMagicIndicator();
        vp2.setCurrentItem(0);
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title fades between the normal and selected colors as the pager scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#7E7E7E"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setTextSize(20);
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//粗体
                simplePagerTitleView.setText(mTitle.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title selects the page at the same index.
                        vp2.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 13dp width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 13));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setColors(Color.parseColor("#FD5140"));
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no color set is transparent. Its width is overridden to 30dp, so
        // SHOW_DIVIDER_MIDDLE leaves a 30dp gap between titles only, not at the ends.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 30);
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the line and the
        // title colors follow swipes.
        ViewPagerHelper.bind(magicIndicator, vp2);
    }
}

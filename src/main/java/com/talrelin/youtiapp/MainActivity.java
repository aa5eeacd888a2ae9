/*
 * Keeps one fragment per bottom tab and switches by hiding and showing within one transaction
 * rather than replacing, so each tab keeps its state. A tab's fragment is added only the first
 * time it is chosen, tagged with its index. After recreation, onCreate takes back any fragment
 * already restored under that tag. The login flow refreshes the tabs through the static AppUtil
 * handler and callback installed here. A tab that was shown before reloads its data each time it
 * is chosen again.
 */
package com.talrelin.youtiapp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talrelin.youtiapp.Core.AppUtil;
import com.talrelin.youtiapp.fragment.FaBuFragment;
import com.talrelin.youtiapp.fragment.GouWuCheFragment;
import com.talrelin.youtiapp.fragment.MyFragment;
import com.talrelin.youtiapp.fragment.QuanZiFragment;
import com.talrelin.youtiapp.fragment.ShouYe_Fragment;

/**
 * The start screen: hosts the four tabs (首页, 圈子, 购物车, 我的) and refreshes them after a login.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Parallel to fragments: tabIds[i] is the label of fragments[i], and i as text is that
     * fragment's tag.
     */
    private final int[] tabIds = {R.id.main_shouye, R.id.main_quanzi, R.id.main_gouwuche, R.id.main_my};
    private Fragment[] fragments;
    /**
     * Index of the visible tab, -1 until the first showTab, so the showTab(0) in onCreate is not
     * skipped.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtil.setViewStyle(this, true);
        fragments = new Fragment[]{new ShouYe_Fragment(this), QuanZiFragment.newInstance(),
                new GouWuCheFragment(), new MyFragment()};
        // A recreated activity takes back the tabs that its fragment manager restored, so none is added twice.
        for (int i = 0; i < fragments.length; i++) {
            // The tag is the index as text, the same one showTab uses when it adds the fragment.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                fragments[i] = restored;
            }
        }

        // The login screens call AppUtil.yincang(), which posts this refresh on the main thread.
        AppUtil.handler = new Handler(Looper.getMainLooper());
        // Replaces any earlier callback, so only the most recently created MainActivity is
        // refreshed after a login.
        AppUtil.callback = new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        };

        for (int i = 0; i < tabIds.length; i++) {
            // Copied into a final local so that each listener keeps its own index.
            final int index = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    private void showTab(int index) {
        // Tapping the visible tab does nothing, so its data is not reloaded.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hides every other added fragment, not just the previous one, which also covers fragments
        // restored after recreation.
        for (Fragment other : fragments) {
            if (other != fragments[index] && other.isAdded()) {
                ft.hide(other);
            }
        }
        Fragment fragment = fragments[index];
        boolean shownBefore = fragment.isAdded();
        if (shownBefore) {
            ft.show(fragment);
        } else {
            // First visit: added under its index tag, which onCreate looks up after recreation.
            ft.add(R.id.main_container, fragment, String.valueOf(index));
        }
        // commitNow applies the transaction before returning, so isAdded and getView reflect it at
        // once.
        ft.commitNow();
        // Active label #FD5140, the rest #7E7E7E.
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(Color.parseColor(i == index ? "#FD5140" : "#7E7E7E"));
        }
        current = index;
        // A fragment added just now is still being created, so only a tab that was shown before is
        // told to reload its cart or user view.
        if (shownBefore && fragment instanceof GouWuCheFragment) {
            ((GouWuCheFragment) fragment).initGouWuChe();
        } else if (shownBefore && fragment instanceof MyFragment) {
            ((MyFragment) fragment).initView();
        }
    }

    /** Reloads what depends on the logged-in user: the cart, the 我的 tab and the circle's 我的 page. */
    private void refresh() {
        // getView is null until a tab has been created, so tabs never opened are skipped here and
        // load fresh on first show.
        if (fragments[2].getView() != null) {
            ((GouWuCheFragment) fragments[2]).initGouWuChe();
        }
        if (fragments[3].getView() != null) {
            ((MyFragment) fragments[3]).initView();
        }
        // FaBuFragment pages live in the circle tab's child fragment manager; only those that
        // already have a view are reloaded.
        if (fragments[1].isAdded()) {
            for (Fragment child : fragments[1].getChildFragmentManager().getFragments()) {
                if (child instanceof FaBuFragment && child.getView() != null) {
                    ((FaBuFragment) child).initInfo();
                }
            }
        }
    }
}

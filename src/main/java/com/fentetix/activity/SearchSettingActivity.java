/*
 * Hosts two search-setting pages, base search and account search, in a ViewPager with a top tab
 * widget kept in sync in both directions. An intent flag chooses which page opens first.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.fragment.BaseFragment;
import com.fentetix.fragment.SearchSettingTagAccountFragment;
import com.fentetix.fragment.SearchSettingTagBaseFragment;
import com.fentetix.jiawo.R;
import com.fentetix.widget.HorizontalIndicatorTopTabWidget;

/**
 * 搜索设置界面
 */
public class SearchSettingActivity extends BaseTaskActivity {
    private static final String TAG = "SearchSettingActivity";
    private static final boolean DEBUG = false;
    //界面滑动控件
    private ViewPager mViewPager;
    private HorizontalIndicatorTopTabWidget mHorizontalAnimTabWidget;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * 0 means the base-search page and 1 means the account page. It follows the selected page.
     */
    private int mCurrentPagerIndex = 0;
    
    // 基本搜索
    private SearchSettingTagBaseFragment mBaseSearchFragment;
    // 账号搜索
    private SearchSettingTagAccountFragment mAccountSearchFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built only for a logged-in account.
        if (isAccountLogin()) {
            setContentView(R.layout.search_setting_activity);
            visibleTitleBar();
            setTitleText(R.string.txt_search_setting_title);
            setLeftBackButton(true);

            mViewPager = (ViewPager) findViewById(R.id.viewPager);

            mHorizontalAnimTabWidget = (HorizontalIndicatorTopTabWidget) findViewById(R.id.tabWidget);
            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mViewPagerAdapter);

            // Defaults to true, so a missing extra opens the base-search page.
            boolean isBaseSearch = getIntent().getBooleanExtra(
                    "extra_is_base_search", true);
            if (isBaseSearch) {
                mCurrentPagerIndex = 0;
            } else {
                mCurrentPagerIndex = 1;
            }

            // The page listener is attached only afterwards, so this first selection fires no
            // onPageSelected. That is why the tab is selected explicitly here.
            mViewPager.setCurrentItem(mCurrentPagerIndex);
            mHorizontalAnimTabWidget.setSelection(mCurrentPagerIndex);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentPagerIndex = position;
                    mHorizontalAnimTabWidget.setSelection(mCurrentPagerIndex);
                    // Switching pages hides the keyboard left open by the previous page.
                    hideKeyboard();
                }
            });
            mHorizontalAnimTabWidget
                    .setOnTabClickListener(new HorizontalIndicatorTopTabWidget.OnTabClickListener() {
                        @Override
                        public void onTabClick(int selectIndex, View tabView) {
                            // The pager's onPageSelected then moves the tab indicator, closing the
                            // sync loop.
                            mViewPager.setCurrentItem(selectIndex);
                        }
                    });
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    //基本搜索、账号搜索适配器
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Creates each fragment lazily and keeps it in an activity field, so repeated calls for
         * the same position return the same instance. getCount is 2, so only positions 0 and 1 are
         * ever requested.
         */
        @Override
        public BaseFragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == 0) {
                if (mBaseSearchFragment == null) {
                    mBaseSearchFragment = new SearchSettingTagBaseFragment();
                }
                fragment = mBaseSearchFragment;
            } else if (position == 1) {
                if (mAccountSearchFragment == null) {
                    mAccountSearchFragment = new SearchSettingTagAccountFragment();
                }
                fragment = mAccountSearchFragment;
            }
            return fragment;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
    
}

package com.symerex.client.connect.mobile;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.symerex.client.connect.core.ui.CustomSwipeViewPager;
import com.symerex.client.connect.mobile.menu.MenuLayout;

import tabs.ManageTabs;

/**
 * Base of the phone app's main screen: a drawer layout holding the toolbar, the top-level tabs
 * (tabLayout) and their pages (viewPager). The tabs are set once the menu is known (tabManager);
 * this activity follows the selected page as a page change listener of the pager.
 */
public abstract class FragmentTabsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /** The pages of the tabs; bound by bindViews. */
    public CustomSwipeViewPager viewPager;
    /** The tabs; bound by bindViews. */
    public TabLayout tabLayout;
    /** The layout's drawer layout, or null. */
    public DrawerLayout drawerLayout;
    /** The tabs shown, once the menu is known; null before. */
    public ManageTabs tabManager;
    /** The tag (fragment class name) of the selected tab; "" before one is selected. */
    public String selectedTag = "";
    /** The position of the selected page. */
    public int currentItem;
    /** Set to skip the network check of the next tab selection only. */
    public boolean skipNetworkCheck;
    /** The tag of the tab an error alert goes back to when dismissed, with its page position. */
    public String tabToLaunch;
    public int contentIndex;
    /** Flipped each time the visible tab has to be redrawn. */
    public boolean mVisibleTabInvalidated;

    /** The activity that hosts the tabs (the subclass itself). */
    public abstract FragmentTabsActivity getHostActivity();

    /** The title of the tab shown first. */
    public abstract String getDefaultTabTitle();

    /** Binds viewPager and tabLayout from the layout. */
    protected abstract void bindViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View drawer = findViewById(R.id.drawer_layout);
        drawerLayout = (DrawerLayout) drawer;
        // The drawer's menu closes the drawer when an entry or the logout runs.
        ((MenuLayout) findViewById(R.id.menu_layout)).setDrawerLayout(drawerLayout);
        bindViews();
        setupToolbar();
        viewPager.addOnPageChangeListener(this);
    }

    /** The tag (fragment class name) of the selected tab. */
    public String getCurrentFragmentTag() {
        return selectedTag;
    }

    /** Same as viewPager. */
    public CustomSwipeViewPager getContentViewPager() {
        return viewPager;
    }

    /** Same as viewPager. */
    public CustomSwipeViewPager getTabViewPager() {
        return viewPager;
    }

    /** Same as tabLayout. */
    public TabLayout getTabHost() {
        return tabLayout;
    }

    /** Same as tabManager. */
    public ManageTabs getTabMgr() {
        return tabManager;
    }

    /** Same as setting tabManager. */
    public void setTabMgr(ManageTabs tabs) {
        tabManager = tabs;
    }
}

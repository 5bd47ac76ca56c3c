/*
 * Shows a help page from the forum site in a zoomable WebView built in code, inside the
 * navigation-drawer base activity. getNavDrawerConfiguration picks the drawer entries from the
 * login state and returns them with the layout and resource ids in one configuration object.
 * onNavItemSelected maps the numeric id of a tapped entry back to the screen to open. onCreate
 * gets the analytics tracker that onStart and onStop use, so those two depend on onCreate having
 * run first, which the activity lifecycle ensures.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FaqActivity extends AbstractNavDrawerActivity {

    /**
     * Null until onCreate assigns it, and read only in onStart.
     */
    private Tracker gaTracker;

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        // The first argument of each create call is the id that onNavItemSelected switches on, so
        // 100 here must match case 100 there, and the two must change together. The profile entry
        // takes its label from the stored user name, not from a string resource.
        NavDrawerItem userProfile = NavMenuItem.create(100, BoardsApplication
                .getUserNameFromPreferences(), getResources().getString(R.string.profile_icon),
                getResources().getColor(R.color.black), true, this);
        NavDrawerItem home = NavMenuItem.create(101, getResources().getString(R.string.home_text),
                getResources().getString(R.string.my_forums_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem logIn = NavMenuItem.create(102, getResources().getString(R.string.login_text),
                getResources().getString(R.string.login_icon),
                getResources().getColor(R.color.black), true, this);
        NavDrawerItem browse = NavMenuItem.create(103, getResources().getString(R.string.browse_text),
                getResources().getString(R.string.browse_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem search = NavMenuItem.create(104, getResources().getString(R.string.search_text),
                getResources().getString(R.string.search_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        // This is the only entry that passes false as the fifth argument; every other entry passes
        // true.
        NavDrawerItem register = NavMenuItem.create(105, getResources().getString(R.string.signup_text),
                getResources().getString(R.string.register_icon), getResources().getColor(
                R.color.black), false, this);
        NavDrawerItem about = NavMenuItem.create(106, getResources().getString(R.string.about),
                getResources().getString(R.string.info_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem feedback = NavMenuItem.create(107, getResources().getString(R.string.feedback),
                getResources().getString(R.string.feedback_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem settings = NavMenuItem.create(108, getResources().getString(R.string.settings),
                getResources().getString(R.string.settings_icon), getResources().getColor(
                R.color.boards_nav_drawer_text), true, this);

        NavDrawerItem[] menu;

        // Both branches hold seven entries. A logged-in user gets profile and settings but not log
        // in or register, and a logged-out user gets the reverse, so ids 100 and 108 come only
        // from the first drawer and 102 and 105 only from the second. All nine items are built
        // above, though two go unused in each branch.
        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[] { userProfile, home, browse, search, about, feedback, settings };
        } else {
            menu = new NavDrawerItem[] { logIn, register, home, browse, search, about, feedback };
        }

        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        // The adapter gets the same array as setNavItems, so its rows and the configured items
        // keep the same entries in the same order.
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this,
                R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(final int id) {
        // Every case except 107 starts another activity without finishing this one, which stays on
        // the back stack. It then passes 0, 0 to overridePendingTransition so the switch plays no
        // animation. Ids with no case fall to default and do nothing.
        switch (id) {
            case 100:
                startActivity(new Intent(this, UserInfoActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 101:
                startActivity(new Intent(this, HomeActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 102:
                startActivity(new Intent(this, LoginOptionsActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 103:
                startActivity(new Intent(this, ForumNavigationActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 104:
                startActivity(new Intent(this, SearchActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 105:
                startActivity(new Intent(this, SignupActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 106:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 107:
                // Feedback opens no activity here, so no transition override follows it.
                sendMail();
                break;
            case 108:
                startActivity(new Intent(this, SortableListViewActivity.class));
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication
                .TrackerName.APP_TRACKER);

        // The view is created in code rather than inflated from a layout, and setContentView makes
        // it the window's content.
        WebView webview = new WebView(this);
        webview.getSettings().setBuiltInZoomControls(true);
        // The value is a percentage, so the page opens at its natural scale; the built-in zoom
        // controls set above let the user change it.
        webview.setInitialScale(100);
        setContentView(webview);
        // loadUrl returns at once and the page loads in the background.
        webview.loadUrl("http://www.forum.example/vbulletin/faq.php?faq=bie_faq");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The action-bar home button acts like the back key and returns true. Any other item goes to
     * the superclass, and its return value is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Each start sends two separate app-view hits, one for each custom dimension index, and then
     * reports the activity start.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Report the stored join date and user group as custom dimensions
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication
                .getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication
                .getUserGroupFromPreferences())).build());

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with reportActivityStart in onStart, so each visible period is opened and closed
        // once.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}

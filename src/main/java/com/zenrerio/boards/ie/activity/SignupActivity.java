/*
 * Shows the sign-up web page in a WebView, with the same drawer entries and id routing as the
 * other drawer screens. onCreate builds a WebView with JavaScript on, makes it the content view
 * and starts loading the sign-up page. The options menu adds R.menu.main and maps the home button
 * to back navigation. Analytics follows the shared pattern: tracker fetched in onCreate, two
 * dimension hits plus reportActivityStart in onStart, reportActivityStop in onStop.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

public class SignupActivity extends AbstractNavDrawerActivity {

    /**
     * Set in onCreate, read in onStart.
     */
    private Tracker gaTracker;

    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

        // Ids 100 to 108 must match the cases in onNavItemSelected; the signup entry 105 differs
        // from the rest only by passing false as its fifth argument.
        NavDrawerItem myAccount = NavMenuItem.create(100, BoardsApplication.getUserNameFromPreferences(), getResources().getString(R.string.profile_icon), getResources().getColor(R.color.black), true, this);
        NavDrawerItem home = NavMenuItem.create(101, getResources().getString(R.string.home_text), getResources().getString(R.string.my_forums_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem login = NavMenuItem.create(102, getResources().getString(R.string.login_text), getResources().getString(R.string.login_icon), getResources().getColor(R.color.black), true, this);
        NavDrawerItem browse = NavMenuItem.create(103, getResources().getString(R.string.browse_text), getResources().getString(R.string.browse_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem search = NavMenuItem.create(104, getResources().getString(R.string.search_text), getResources().getString(R.string.search_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem signup = NavMenuItem.create(105, getResources().getString(R.string.signup_text), getResources().getString(R.string.register_icon), getResources().getColor(R.color.black), false, this);
        NavDrawerItem about = NavMenuItem.create(106, getResources().getString(R.string.about), getResources().getString(R.string.info_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem feedback = NavMenuItem.create(107, getResources().getString(R.string.feedback), getResources().getString(R.string.feedback_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem settings = NavMenuItem.create(108, getResources().getString(R.string.settings), getResources().getString(R.string.settings_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);

        NavDrawerItem[] menu = null;

        // Signed-in users see account and settings but not login or signup; signed-out users see
        // login and signup but not account or settings; seven entries either way.
        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[]{myAccount, home, browse, search, about, feedback, settings};
        } else {
            menu = new NavDrawerItem[]{login, signup, home, browse, search, about, feedback};
        }

        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        // The adapter and setNavItems get the same array, so row positions and ids stay in step.
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(int id) {
        // Ids with no case do nothing; each activity launch is followed by
        // overridePendingTransition(0, 0) to suppress the switch animation.
        switch (id) {
            case 100:
                Intent myAccountIntent = new Intent(this, UserInfoActivity.class);
                startActivity(myAccountIntent);
                overridePendingTransition(0, 0);
                break;
            case 101:
                Intent homeIntent = new Intent(this, HomeActivity.class);
                startActivity(homeIntent);
                overridePendingTransition(0, 0);
                break;
            case 102:
                Intent loginIntent = new Intent(this, LoginOptionsActivity.class);
                startActivity(loginIntent);
                overridePendingTransition(0, 0);
                break;
            case 103:
                Intent browseIntent = new Intent(this, ForumNavigationActivity.class);
                startActivity(browseIntent);
                overridePendingTransition(0, 0);
                break;
            case 104:
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                overridePendingTransition(0, 0);
                break;
            case 105:
                // Choosing signup from this screen starts another SignupActivity on top of the
                // current one.
                Intent signupIntent = new Intent(this, SignupActivity.class);
                startActivity(signupIntent);
                overridePendingTransition(0, 0);
                break;
            case 106:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                overridePendingTransition(0, 0);
                break;
            case 107:
                // Feedback goes to the inherited sendMail rather than an activity launch.
                sendMail();
                break;
            case 108:
                Intent settingsIntent = new Intent(this, SortableListViewActivity.class);
                startActivity(settingsIntent);
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);

        // Built in code rather than inflated, and held only in this local, so no other method can
        // reach it afterwards.
        WebView webview = new WebView(this);
        webview.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webview.getSettings();
        // WebView keeps JavaScript off unless it is switched on here.
        webSettings.setJavaScriptEnabled(true);
        // setContentView replaces the activity's current content, so the WebView fills the window.
        setContentView(webview);
        // Loading runs asynchronously; onCreate returns before the page arrives.
        webview.loadUrl("https://touch.forum.example/b/auth/signup");

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                //Home as up step to parent
                super.onBackPressed();
                // Returning true marks the home press as handled, so super.onOptionsItemSelected
                // does not also run for it.
                return true;
            }
        }
        // Any other item, including those from R.menu.main, goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dimension 1 carries the stored join date and dimension 2 the stored user group, each
        // converted with String.valueOf.
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
        // Matches reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

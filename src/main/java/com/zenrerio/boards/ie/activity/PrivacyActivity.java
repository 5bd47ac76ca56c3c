/*
 * Shows a privacy page in a zoomable WebView on the app's navigation-drawer screen and reports
 * each visit to Google Analytics. getNavDrawerConfiguration picks the drawer entries from the
 * login state, and onNavItemSelected turns a tapped entry's id into the next screen. onCreate
 * fetches the shared tracker before the WebView replaces the content. onStart, which the lifecycle
 * runs after onCreate, uses that tracker and reports the screen start, and onStop reports the
 * stop.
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

public class PrivacyActivity extends AbstractNavDrawerActivity {

    /**
     * ga tracker
     */
    private Tracker gaTracker;

    /**
     * Creates nine drawer entries, each with an id from 100 to 108 that onNavItemSelected switches
     * on, and keeps seven of them depending on login state. For example, a logged-in user sees the
     * profile entry (100) first and settings (108) last, while a guest sees login (102) and signup
     * (105) first and gets no settings entry.
     */
    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

        // The profile entry is labelled with the user name stored in preferences rather than a
        // string resource.
        final NavDrawerItem myAccount = NavMenuItem.create(100, BoardsApplication.getUserNameFromPreferences(), getResources().getString(R.string.profile_icon), getResources().getColor(R.color.black), true, this);

        final NavDrawerItem home = NavMenuItem.create(101, getResources().getString(R.string.home_text), getResources().getString(R.string.my_forums_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        final NavDrawerItem login = NavMenuItem.create(102, getResources().getString(R.string.login_text), getResources().getString(R.string.login_icon), getResources().getColor(R.color.black), true, this);
        final NavDrawerItem browse = NavMenuItem.create(103, getResources().getString(R.string.browse_text), getResources().getString(R.string.browse_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        final NavDrawerItem search = NavMenuItem.create(104, getResources().getString(R.string.search_text), getResources().getString(R.string.search_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        final NavDrawerItem signup = NavMenuItem.create(105, getResources().getString(R.string.signup_text), getResources().getString(R.string.register_icon), getResources().getColor(R.color.black), false, this);
        final NavDrawerItem about = NavMenuItem.create(106, getResources().getString(R.string.about), getResources().getString(R.string.info_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        final NavDrawerItem feedback = NavMenuItem.create(107, getResources().getString(R.string.feedback), getResources().getString(R.string.feedback_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        final NavDrawerItem settings = NavMenuItem.create(108, getResources().getString(R.string.settings), getResources().getString(R.string.settings_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);


        NavDrawerItem[] menu;
        // Login state is read only when this configuration is built, so the drawer changes only
        // when it is built again.
        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[]{myAccount, home, browse, search, about, feedback, settings};
        } else {
            menu = new NavDrawerItem[]{login, signup, home, browse, search, about, feedback};
        }

        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        // The same array goes to the configuration and to the adapter below, so the rows on screen
        // stay in step with the configured items.
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    /**
     * Maps a drawer entry id to its action, using the ids given to NavMenuItem.create above. Each
     * screen-opening branch calls overridePendingTransition(0, 0) straight after startActivity so
     * the switch has no animation. Feedback (107) instead calls the inherited sendMail, and any id
     * not listed does nothing.
     */
    @Override
    protected void onNavItemSelected(int id) {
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
                sendMail();
                break;
            case 108:
                startActivity(new Intent(this, SortableListViewActivity.class));
                overridePendingTransition(0, 0);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        BoardsApplication application = BoardsApplication.getInstance();
        // The tracker is fetched before onStart runs, because onStart sends hits through it.
        gaTracker = application.getTracker(BoardsApplication.TrackerName.APP_TRACKER);
        // The WebView is built in code rather than from a layout, and setContentView below makes
        // it the whole content of the screen.
        WebView webview = new WebView(this);
        webview.getSettings().setBuiltInZoomControls(true);
        // Opens the page at 100 percent scale, and the built-in zoom controls above let the user
        // zoom from there.
        webview.setInitialScale(100);
        setContentView(webview);
        // Nothing about the page is saved, so every recreation of the activity loads it again from
        // the network.
        webview.loadUrl("http://www.community.example/content/privacy");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated main menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The Up button acts like Back through super.onBackPressed. Every other item goes to
            // the superclass, and its result becomes this method's result.
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends one app-view hit carrying the join date as custom dimension 1 and a second
        // carrying the user group as dimension 2. Both values come from preferences and are turned
        // into text with String.valueOf.
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
        // The start report follows the hits and is paired with the stop report in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

/*
 * Shows a navigation-drawer screen whose whole content is a WebView loading one fixed page, and
 * reports the screen to Google Analytics. getNavDrawerConfiguration builds the drawer items,
 * choosing a set by login state, and onNavItemSelected maps the numeric ids given to those items
 * onto the screens to open. onCreate stores the analytics tracker in gaTracker before building the
 * WebView, and onStart and onStop use the tracker and the GoogleAnalytics singleton as a
 * start/stop pair.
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

/*
    Represents the Advertise screen, which displays details about
    advertising on the site in a web view
 */
public class AdvertiseActivity extends AbstractNavDrawerActivity {

    /**
     * Assigned in onCreate and read in onStart; Android always runs onCreate first, so it is set
     * before onStart uses it.
     */
    private Tracker gaTracker;

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

        // Each item gets a fixed id from 100 to 108, and these ids are exactly the cases
        // onNavItemSelected switches on, so changing one here needs the same change there. The
        // account item's label is the stored user name rather than a string resource.
        NavDrawerItem myAccount = NavMenuItem.create(100,BoardsApplication.getUserNameFromPreferences(),
                getResources().getString(R.string.profile_icon), getResources().getColor(R.color.black), true, this);

        NavDrawerItem home = NavMenuItem.create(101, getResources().getString(R.string.home_text), getResources()
                .getString(R.string.my_forums_icon), getResources().getColor(R.color.boards_nav_drawer_text),
                true, this);
        NavDrawerItem login = NavMenuItem.create(102, getResources().getString(R.string.login_text), getResources()
                .getString(R.string.login_icon), getResources().getColor(R.color.black), true, this);
        NavDrawerItem browse = NavMenuItem.create(103, getResources().getString(R.string.browse_text), getResources()
                .getString(R.string.browse_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem search = NavMenuItem.create(104, getResources().getString(R.string.search_text), getResources()
                .getString(R.string.search_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem signup = NavMenuItem.create(105, getResources().getString(R.string.signup_text), getResources()
                .getString(R.string.register_icon), getResources().getColor(R.color.black), false, this);
        NavDrawerItem about = NavMenuItem.create(106, getResources().getString(R.string.about), getResources()
                .getString(R.string.info_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem feedback = NavMenuItem.create(107, getResources().getString(R.string.feedback), getResources()
                .getString(R.string.feedback_icon), getResources().getColor(R.color.boards_nav_drawer_text),
                true, this);
        NavDrawerItem settings = NavMenuItem.create(108, getResources().getString(R.string.settings),
                getResources().getString(R.string.settings_icon),
                getResources().getColor(R.color.boards_nav_drawer_text), true, this);

        // Both arrays hold seven items but differ: a logged-in user gets myAccount (100) first and
        // settings (108) last, with no login or signup, while a logged-out user gets login (102)
        // and signup (105) first and no account or settings entry. So in the logged-out drawer ids
        // 100 and 108 cannot be picked.
        NavDrawerItem[] menu;
        if(BoardsApplication.isLogged()){
            menu = new NavDrawerItem[]{ myAccount, home, browse, search, about, feedback, settings };
        }else{
            menu = new NavDrawerItem[]{ login, signup, home, browse, search, about, feedback };
        }

        // The same menu array goes to setNavItems and into the NavDrawerAdapter, so the rows the
        // adapter draws and the items the configuration holds come from one array in one order.
        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        navDrawerActivityConfiguration.setBaseAdapter(
                new NavDrawerAdapter(
                        this,
                        R.layout.nav_drawer_item,
                        menu
                )
        );

        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(int id) {
        // Each case starts the target screen and then calls overridePendingTransition(0,0), which
        // turns off the enter and exit animations; it must follow startActivity to apply to that
        // launch. Id 107 calls sendMail instead, and unknown ids do nothing. No case calls finish,
        // so this screen stays beneath the new one.
        switch (id) {
            case 100:
                startActivity(new Intent(this,UserInfoActivity.class));
                overridePendingTransition(0,0);
                break;
            case 101:
                startActivity(new Intent(this,HomeActivity.class));
                overridePendingTransition(0,0);
                break;
            case 102:
                startActivity(new Intent(this,LoginOptionsActivity.class));
                overridePendingTransition(0,0);
                break;
            case 103:
                startActivity(new Intent(this,ForumNavigationActivity.class));
                overridePendingTransition(0,0);
                break;
            case 104:
                startActivity(new Intent(this,SearchActivity.class));
                overridePendingTransition(0,0);
                break;
            case 105:
                startActivity(new Intent(this,SignupActivity.class));
                overridePendingTransition(0,0);
                break;
            case 106:
                startActivity(new Intent(this,AboutActivity.class));
                overridePendingTransition(0,0);
                break;
            case 107:
                sendMail();
                break;
            case 108:
                startActivity(new Intent(this,SortableListViewActivity.class));
                overridePendingTransition(0,0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Traker to tracks user in usage of the app
        gaTracker = BoardsApplication.getInstance().getTracker(
                BoardsApplication.TrackerName.APP_TRACKER);

        // The WebView is built in code and set as the whole content view; built-in zoom controls
        // allow pinch zooming, and an initial scale of 100 starts the page at 100 percent instead
        // of letting the WebView pick a scale.
        WebView webview = new WebView(this);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setInitialScale(100);
        setContentView(webview);
        webview.loadUrl("http://www.community.example/content/advertise");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch ( item.getItemId() ){
            // The action bar home button is handled as a back press and reported as consumed;
            // every other item goes to the superclass and its result is returned.
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /*
        To start the analytics tracking before the activity start
     */
    @Override
    protected void onStart() {
        // Two separate app-view hits are sent, one with custom dimension 1 set to the stored join
        // date and one with dimension 2 set to the stored user group, each made a string by
        // String.valueOf. They go out on every start, so coming back to this screen sends them
        // again.
        super.onStart();
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1
                , String.valueOf( BoardsApplication.getJoinDateFromPreferences() )).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2
                , String.valueOf(BoardsApplication.getUserGroupFromPreferences()) ).build());
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /*
        To stop the analytics tracking
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the reporting opened by reportActivityStart in onStart; the two calls must stay
        // paired.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

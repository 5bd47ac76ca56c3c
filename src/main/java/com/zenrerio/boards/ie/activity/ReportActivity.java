/*
 * Hosts a ReportFragment for reporting a post, inside the navigation-drawer screen with
 * report_post as its title. onCreate fetches the analytics tracker, sets the title and adds the
 * fragment only on first creation. The drawer entries follow the login-dependent order, and each
 * entry's id picks the screen it opens. onStart sends two analytics hits and reports the screen
 * start, and onStop reports the stop.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.ReportFragment;
import com.zenrerio.boards.ie.listener.OnAttachedActivityListener;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ReportActivity extends AbstractNavDrawerActivity implements OnAttachedActivityListener {

    /**
     * ga tracker
     */
    private Tracker gaTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        BoardsApplication application = BoardsApplication.getInstance();
        // Set here so that onStart, which runs after onCreate, can send hits through it.
        gaTracker = application.getTracker(BoardsApplication.TrackerName.APP_TRACKER);

        // The title is taken from the report_post string resource and replaces whatever title the
        // action bar had.
        getSupportActionBar().setTitle(getString(R.string.report_post));
        // Only a first creation adds the ReportFragment; after recreation the restored one keeps
        // what the user entered.
        if (savedInstanceState == null) {
            // The fragment goes into R.id.content_frame, and replace clears anything already in
            // that container first.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ReportFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true shows the inflated main menu.
        return true;
    }

    /**
     * Builds nine drawer entries with ids 100 to 108, of which seven are shown. Logged in, the
     * list runs from the profile entry (100) to settings (108). As a guest, it starts with login
     * (102) and signup (105) and has no settings entry.
     */
    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

        // The label of the profile entry is the user name read from preferences.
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
        // The login check is made only while this configuration is built, so the entries match the
        // state at that moment.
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
        // The adapter gets the same array as setNavItems, which keeps the rows on screen in the
        // configured order.
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    /**
     * Each entry id that opens a screen starts that activity and then calls
     * overridePendingTransition(0, 0) so no animation plays. Feedback (107) calls the inherited
     * sendMail instead, and any other id leaves the screen unchanged.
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
    public ForumComponent getForumComponent() {
        return null;
    }

    @Override
    public int getOperationType() {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Two separate app-view hits are sent, with the join date as custom dimension 1 and the
        // user group as dimension 2, both read from preferences and passed through String.valueOf.
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
        // This start report pairs with the stop report sent in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics report for this screen that onStart began.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

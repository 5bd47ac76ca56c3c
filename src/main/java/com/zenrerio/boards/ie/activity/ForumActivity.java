/*
 * Shows a ForumFragment inside a navigation drawer screen and reports its visits to Google
 * Analytics. getNavDrawerConfiguration builds the drawer from numbered items chosen by login
 * state. onNavItemSelected routes those same numbers to destination screens, so the two methods
 * must agree on every ID. onCreate fetches the shared tracker that onStart uses for two
 * custom-dimension hits, and onStart and onStop bracket the visible period with start and stop
 * reports.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.ForumFragment;
import com.zenrerio.boards.ie.listener.OnAttachedActivityListener;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ForumActivity extends AbstractNavDrawerActivity implements OnAttachedActivityListener {

    /**
     * Assigned in onCreate and read in onStart; the activity lifecycle runs onCreate first, so the
     * field is set before any hit is sent.
     */
    private Tracker gaTracker;

    @Override
    public int getOperationType() {
        return 0;
    }

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        // Builds all nine items up front, each with an ID from 100 to 108 that onNavItemSelected
        // switches on, then keeps seven of them. The account item's label is the stored user name
        // rather than a string resource.
        NavDrawerItem account = NavMenuItem.create(100, BoardsApplication.getUserNameFromPreferences(),
                getResources().getString(R.string.profile_icon),
                getResources().getColor(R.color.black), true, this);
        NavDrawerItem home = NavMenuItem.create(101, getResources().getString(R.string.home_text),
                getResources().getString(R.string.my_forums_icon),
                getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem login = NavMenuItem.create(102, getResources().getString(R.string.login_text),
                getResources().getString(R.string.login_icon),
                getResources().getColor(R.color.black), true, this);
        NavDrawerItem browse = NavMenuItem.create(103, getResources().getString(R.string.browse_text),
                getResources().getString(R.string.browse_icon),
                getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem search = NavMenuItem.create(104, getResources().getString(R.string.search_text),
                getResources().getString(R.string.search_icon),
                getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem signup = NavMenuItem.create(105, getResources().getString(R.string.signup_text),
                getResources().getString(R.string.register_icon),
                getResources().getColor(R.color.black), false, this);
        NavDrawerItem about = NavMenuItem.create(106, getResources().getString(R.string.about),
                getResources().getString(R.string.info_icon),
                getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem feedback = NavMenuItem.create(107, getResources().getString(R.string.feedback),
                getResources().getString(R.string.feedback_icon),
                getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem settings = NavMenuItem.create(108, getResources().getString(R.string.settings),
                getResources().getString(R.string.settings_icon),
                getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        int layoutResId = R.layout.nav_drawer_item;
        NavDrawerItem[] menu;
        // Logged-in users get account and settings but no login or signup; logged-out users get
        // login and signup at the top and no settings. For example, a logged-in user sees account,
        // home, browse, search, about, feedback, settings, in that order.
        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[]{account, home, browse, search, about, feedback, settings};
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
        // The same array goes to the configuration and to the adapter, so the adapter's rows match
        // the configured items one for one and in the same order.
        navDrawerActivityConfiguration.setBaseAdapter(
                new NavDrawerAdapter(this, layoutResId, menu)
        );
        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(int id) {
        // IDs not listed, including any outside 100 to 108, match no case and do nothing. Each
        // overridePendingTransition(0, 0) right after startActivity turns off the open animation,
        // so moving between screens looks instant.
        switch (id) {
            case 100:
                startActivity(new Intent(this, UserInfoActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 101:
                startActivity(new Intent(this, HomeActivity.class));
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
            case 102:
                startActivity(new Intent(this, LoginOptionsActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 105:
                startActivity(new Intent(this, SignupActivity.class));
                overridePendingTransition(0, 0);
                break;
            // Feedback goes through sendMail instead of starting an activity, so no transition
            // override follows it.
            case 107:
                sendMail();
                break;
            case 106:
                startActivity(new Intent(this, AboutActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 108:
                startActivity(new Intent(this, SortableListViewActivity.class));
                overridePendingTransition(0, 0);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);

        getSupportActionBar().setTitle(getResources().getString(R.string.az_text));

        // replace leaves content_frame holding only the new ForumFragment. This runs on every
        // creation, so when savedInstanceState is non-null a fresh fragment is still swapped in.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ForumFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated main menu be shown.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Sends two separate app-view hits, one carrying the join date as custom dimension 1 and
        // one carrying the user group as dimension 2, each read from preferences and converted to
        // text with String.valueOf.
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());

        // Pairs with reportActivityStop in onStop, so Analytics can time how long the screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Always returns null, so callers of this listener method get no forum component from this
     * activity.
     */
    @Override
    public ForumComponent getForumComponent() {
        return null;
    }

}

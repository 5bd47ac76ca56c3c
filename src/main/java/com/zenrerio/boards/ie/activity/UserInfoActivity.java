/*
 * Shows the user profile screen. onCreate sets the title and places a UserInfoFragment in the
 * content frame. getNavDrawerConfiguration supplies the drawer items and layout ids to the
 * AbstractNavDrawerActivity base, and onNavItemSelected maps a tapped item's numeric id to a
 * screen or action. Which items appear depends on BoardsApplication.isLogged() at the moment the
 * configuration is built. onCreate stores the analytics tracker that onStart later uses, and
 * onStart and onStop pair the GoogleAnalytics start and stop reports.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.UserInfoFragment;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class UserInfoActivity extends AbstractNavDrawerActivity {

    /**
     * Set in onCreate. Android always runs onCreate before onStart, so the tracker is non-null by
     * the time onStart sends hits.
     */
    private Tracker gaTracker;

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        // Each item gets a numeric id from 100 to 108, and onNavItemSelected switches on the same
        // ids, so an id changed here must also change there. The account entry uses the stored
        // user name as its label.
        NavDrawerItem myAccount = NavMenuItem.create(100, BoardsApplication.getUserNameFromPreferences(), getResources().getString(R.string.profile_icon), getResources().getColor(R.color.black), true, this);
        NavDrawerItem home = NavMenuItem.create(101, getResources().getString(R.string.home_text), getResources().getString(R.string.my_forums_icon),
                getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem login = NavMenuItem.create(102, getResources().getString(R.string.login_text), getResources().getString(R.string.login_icon), getResources().getColor(R.color.black), true, this);
        NavDrawerItem browse = NavMenuItem.create(103, getResources().getString(R.string.browse_text), getResources().getString(R.string.browse_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem search = NavMenuItem.create(104, getResources().getString(R.string.search_text), getResources().getString(R.string.search_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem signup = NavMenuItem.create(105, getResources().getString(R.string.signup_text), getResources().getString(R.string.register_icon), getResources().getColor(R.color.black), false, this);
        NavDrawerItem about = NavMenuItem.create(106, getResources().getString(R.string.about), getResources().getString(R.string.info_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem feedback = NavMenuItem.create(107, getResources().getString(R.string.feedback), getResources().getString(R.string.feedback_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem settings = NavMenuItem.create(108, getResources().getString(R.string.settings), getResources().getString(R.string.settings_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem[] menu;

        // Signed-in users see the account entry and settings. Signed-out users get login and
        // signup instead, and both lists share home, browse, search, about and feedback. For
        // example, a signed-out user sees seven rows, with login (id 102) at position 0.
        if (BoardsApplication.isLogged())
            menu = new NavDrawerItem[]{myAccount, home, browse, search, about, feedback, settings};

        else
            menu = new NavDrawerItem[]{login, signup, home, browse, search, about, feedback};

        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        // The adapter is built from the same menu array passed to setNavItems, so the row at each
        // position shows the item configured at that position.
        navDrawerActivityConfiguration.setBaseAdapter(
                new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));
        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(int id) {
        // Ids not listed here fall through with no action. Each case that starts an activity
        // passes 0 and 0 to overridePendingTransition, so the new screen appears without a
        // transition animation.
        switch (id) {
            case 100:
                // Starts a new UserInfoActivity on top of this one rather than reusing the current
                // instance.
                startActivity(new Intent(this, UserInfoActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 101:
                startActivity(new Intent(this, HomeActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 102:
                showLoginDialog();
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
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched here so the field is ready before onStart, the first method that uses it.
        gaTracker = BoardsApplication.getInstance()
                .getTracker(BoardsApplication.TrackerName.APP_TRACKER);

        this.getSupportActionBar().setTitle(getResources().getString(R.string.user_profile_text));

        // The fragment is replaced into content_frame on every onCreate call, including when
        // savedInstanceState is non-null.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new UserInfoFragment()).commit();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Two separate app-view hits are sent. One carries the stored join date in custom
        // dimension 1, and the other carries the stored user group in dimension 2, each turned
        // into text by String.valueOf.
        gaTracker.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences()))
                .build());
        gaTracker.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences()))
                .build());
        // Paired with reportActivityStop in onStop, so each visible period of the activity is
        // reported as one start and one stop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}

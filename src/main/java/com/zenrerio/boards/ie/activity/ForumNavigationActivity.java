/*
 * Shows a ForumComponentFragment for browsing forums inside a navigation drawer screen and reports
 * its visits to Google Analytics. getNavDrawerConfiguration builds the drawer from numbered items
 * chosen by login state. onNavItemSelected maps those same numbers to destination screens, so both
 * methods must keep matching IDs. onCreate stores the shared tracker that onStart uses for two
 * custom-dimension hits, and onStart and onStop bracket the visible period with start and stop
 * reports.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.ForumComponentFragment;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ForumNavigationActivity extends AbstractNavDrawerActivity {

    /**
     * Set in onCreate and used in onStart, which the lifecycle always runs afterwards, so it is
     * assigned before the first hit.
     */
    private Tracker gaTracker;

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        // Creates all nine items with IDs 100 to 108, the same numbers onNavItemSelected switches
        // on, and then picks seven of them. The account label comes from the stored user name.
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
        // When logged in, the drawer lists account, home, browse, search, about, feedback and
        // settings. When logged out, login and signup lead instead and settings is left out.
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
        // Both the configuration and the adapter receive the same array, so adapter rows
        // correspond to configured items by position.
        navDrawerActivityConfiguration.setBaseAdapter(
                new NavDrawerAdapter(this, layoutResId, menu)
        );
        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(int id) {
        // Unlisted IDs match no case and are ignored. Each screen change is followed by
        // overridePendingTransition(0, 0), which disables the open animation.
        switch (id) {
            case 100:
                startActivity(new Intent(this, UserInfoActivity.class));
                overridePendingTransition(0, 0);
                break;
            case 101:
                startActivity(new Intent(this, HomeActivity.class));
                overridePendingTransition(0, 0);
                break;
            // Browse starts this same activity class again from within itself.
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
            // Feedback calls sendMail rather than starting an activity, so no transition override
            // follows.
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

        // replace leaves content_frame with just this fragment. It runs on every creation,
        // including restores with a non-null savedInstanceState, and always installs a new
        // instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new ForumComponentFragment())
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Two separate app-view hits are sent: dimension 1 carries the join date and dimension 2
        // carries the user group, both read from preferences and made into text by String.valueOf.
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());

        // Matched by reportActivityStop in onStop to mark when the screen stops being visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

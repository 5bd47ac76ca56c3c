/*
 * Hosts the search screen inside the shared navigation drawer. onCreate picks an action bar title
 * from the launching Intent and, on first creation only, places a SearchFragment in the content
 * frame. getNavDrawerConfiguration tags each drawer entry with a numeric id, and onNavItemSelected
 * maps those same ids to the next screen or to sendMail. The Google Analytics tracker is fetched
 * in onCreate and used in onStart, which the lifecycle always runs after onCreate. Start and stop
 * are reported in pairs from onStart and onStop.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.SearchFragment;
import com.zenrerio.boards.ie.listener.OnAttachedActivityListener;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SearchActivity extends AbstractNavDrawerActivity implements OnAttachedActivityListener {
    /**
     * Application-wide app tracker, assigned in onCreate; onStart relies on it being non-null.
     */
    private Tracker gaTracker;

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        // Ids 100 to 108 are the keys onNavItemSelected switches on, so a changed id here must
        // change there too; only entries placed in the menu array below reach the drawer.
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

        // Both menus hold seven entries: a signed-in user gets the account and settings items but
        // not login or signup, and a signed-out user the reverse, so ids 100 and 108 only arrive
        // when signed in and 102 and 105 only when signed out.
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
        // The same array goes to setNavItems and to the NavDrawerAdapter, so displayed rows and
        // configured items share one order.
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(int id) {
        // Ids with no case do nothing. Each screen switch passes 0, 0 to overridePendingTransition
        // so the new activity appears without a window animation.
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
                // Starts a fresh SearchActivity on top of this one with no extras, so its title
                // falls back to the generic search text.
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivity(searchIntent);
                overridePendingTransition(0, 0);
                break;
            case 105:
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
                // Feedback launches no activity here; the inherited sendMail handles it, so no
                // transition override follows.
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
    public int getOperationType() {
        // Fixed value 0 for whoever queries this activity through OnAttachedActivityListener.
        return 0;
    }

    @Override
    public ForumComponent getForumComponent() {
        // No ForumComponent is tied to this screen, so callers through the listener interface
        // receive null and must handle it.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);

        Intent searchIntent = getIntent();
        // A missing searchType extra reads as 0 and takes the default-title branch; for example
        // searchType 2 with actionBarString set shows that string, while 0 or 3 shows the
        // localized search text.
        int searchType = searchIntent.getIntExtra("searchType", 0);
        String title = searchIntent.getStringExtra("actionBarString");

        //Set the action bar title
        if(searchType == 1 || searchType == 2) {
            getSupportActionBar().setTitle(title);
        } else {
            getSupportActionBar().setTitle(getResources().getString(R.string.search_text));
        }

        // Only a first creation adds the SearchFragment; after recreation the restored one keeps
        // what the user entered.
        if (savedInstanceState == null) {
            // replace clears anything already in content_frame before the fragment goes in.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SearchFragment()).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Two separate app-view hits carry custom dimension 1, the stored join date, and dimension
        // 2, the stored user group, each turned into text by String.valueOf.
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
        // Paired with reportActivityStop in onStop so Analytics sees each visible period of this
        // screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

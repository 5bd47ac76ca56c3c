/*
 * Lists the user's followed threads in one fragment inside the navigation-drawer base activity,
 * and also implements OnAttachedActivityListener. onCreate reads an optional forum component from
 * the starting intent into a field and then makes sure one fragment sits in content_frame. It then
 * tells that fragment it is showing. Through the listener methods, callers get the stored
 * component from getForumComponent and a fixed value from getOperationType. The drawer entries
 * follow the login state, a tapped entry's id is mapped back to the screen to open, and onStart
 * and onStop report analytics through the tracker set in onCreate.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.FollowedThreadsFragment;
import com.zenrerio.boards.ie.listener.OnAttachedActivityListener;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FollowedThreadsActivity extends AbstractNavDrawerActivity implements OnAttachedActivityListener {

    /**
     * Assigned in onCreate, before onStart reads it.
     */
    private Tracker gaTracker;

    /**
     * Stays null when the intent carries no "forumBundle" extra, so getForumComponent can return
     * null.
     */
    private ForumComponent forumComponent;

    @Override
    public ForumComponent getForumComponent() {
        return forumComponent;
    }

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        // Each create call's first argument is the id onNavItemSelected switches on, so the two
        // must change together.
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

        // Seven entries either way. Profile and settings replace log in and register once the user
        // is logged in, so each of those four ids comes from only one of the two drawers.
        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[] { userProfile, home, browse, search, about, feedback, settings };
        } else {
            menu = new NavDrawerItem[] { logIn, register, home, browse, search, about, feedback };
        }

        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        // The fragment added in onCreate goes into content_frame, so this layout must provide a
        // view with that id.
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_home);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        // Built over the same array given to setNavItems, so the rows and the items stay in the
        // same order.
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this,
                R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(final int id) {
        // Every case except 107 opens another activity, leaves this one on the back stack, and
        // passes 0, 0 to overridePendingTransition so no animation plays. Case 107 calls sendMail,
        // and ids with no case are ignored.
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
                break;
            default:
                break;
        }

    }

    @Override
    public int getOperationType() {
        // Returns 0 whatever the intent carried.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication
                .TrackerName.APP_TRACKER);

        // The keys "forumBundle" and "forumComponent" must match the ones the starting activity
        // puts in the intent. A missing bundle leaves forumComponent null instead of failing.
        Bundle forumBundle = getIntent().getBundleExtra("forumBundle");

        if (forumBundle != null) {
            // Set before the fragment transaction, which runs inside onCreate, so the fragment
            // can read it through getForumComponent once attached.
            forumComponent = forumBundle.getParcelable("forumComponent");
        }

        // The fragment is added to content_frame, which comes from the activity_home layout. After
        // recreation the restored one is kept instead of a second one added on top.
        FollowedThreadsFragment followedThreadsFragment = (FollowedThreadsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The lookup goes by container id, and whatever fragment is found there is cast to
        // FollowedThreadsFragment, so another fragment type in content_frame would throw
        // ClassCastException. The lookup returns null on a first launch, which leads to the add
        // below.
        if (followedThreadsFragment == null) {
            followedThreadsFragment = new FollowedThreadsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, followedThreadsFragment)
                    .commit();
        }
        // The page is the only one shown here, so it loads at once.
        getSupportFragmentManager().executePendingTransactions();
        // executePendingTransactions above attaches a newly added fragment before this call; a
        // fragment restored by super.onCreate is already attached.
        followedThreadsFragment.onShowedFragment(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onStart() {
        // gaTracker is set here because onCreate always runs before onStart. The two hits are sent
        // separately, each with one custom dimension index.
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
        // Closes the activity start reported in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

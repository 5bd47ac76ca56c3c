/*
 * Hosts a PMFragment inside the shared navigation-drawer screen and reports each visit to Google
 * Analytics. getNavDrawerConfiguration builds drawer entries with ids 100 to 108 and uses the
 * login state to choose which seven appear. onNavItemSelected maps those same ids to the screen
 * each entry opens. onCreate stores the application's tracker in gaTracker and places the
 * fragment. onStart then uses that tracker to send two custom-dimension hits, and onStart and
 * onStop bracket the visible period with start and stop reports.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.PMFragment;
import com.zenrerio.boards.ie.listener.OnAttachedActivityListener;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Satisfies OnAttachedActivityListener with fixed answers: no forum component and operation type
 * 0.
 */
public class PMActivity extends AbstractNavDrawerActivity implements OnAttachedActivityListener {

    // Google Analytics Tracker
    //
    private Tracker gaTracker;

    /**
     * Always returns null, because this screen carries no forum component.
     */
    @Override
    public ForumComponent getForumComponent() {
        return null;
    }

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

        // All nine entries are built on every call, even the two the chosen menu leaves out. The
        // first argument is the id that onNavItemSelected switches on. This entry's label is
        // whatever getUserNameFromPreferences returns when the drawer is configured, not a string
        // resource.
        NavDrawerItem myAccount = NavMenuItem.create(
                100,
                BoardsApplication.getUserNameFromPreferences(),
                getResources().getString(R.string.profile_icon),
                getResources().getColor(R.color.black),
                true,
                this
        );

        NavDrawerItem home = NavMenuItem.create(
                101,
                getResources().getString(R.string.home_text),
                getResources().getString(R.string.my_forums_icon),
                getResources().getColor(R.color.boards_nav_drawer_text),
                true,
                this
        );

        NavDrawerItem login = NavMenuItem.create(
                102,
                getResources().getString(R.string.login_text),
                getResources().getString(R.string.login_icon),
                getResources().getColor(R.color.black),
                true,
                this
        );

        NavDrawerItem browse = NavMenuItem.create(
                103,
                getResources().getString(R.string.browse_text),
                getResources().getString(R.string.browse_icon),
                getResources().getColor(R.color.boards_nav_drawer_text),
                true,
                this
        );

        NavDrawerItem search = NavMenuItem.create(
                104,
                getResources().getString(R.string.search_text),
                getResources().getString(R.string.search_icon),
                getResources().getColor(R.color.boards_nav_drawer_text),
                true,
                this
        );

        // Signup is the only entry of the nine that passes false as its fifth argument; the other
        // eight pass true.
        NavDrawerItem signup = NavMenuItem.create(
                105,
                getResources().getString(R.string.signup_text),
                getResources().getString(R.string.register_icon),
                getResources().getColor(R.color.black),
                false,
                this
        );

        NavDrawerItem about = NavMenuItem.create(
                106,
                getResources().getString(R.string.about),
                getResources().getString(R.string.info_icon),
                getResources().getColor(R.color.boards_nav_drawer_text),
                true,
                this
        );

        NavDrawerItem feedback = NavMenuItem.create(
                107,
                getResources().getString(R.string.feedback),
                getResources().getString(R.string.feedback_icon),
                getResources().getColor(R.color.boards_nav_drawer_text),
                true,
                this
        );

        NavDrawerItem settings = NavMenuItem.create(
                108,
                getResources().getString(R.string.settings),
                getResources().getString(R.string.settings_icon),
                getResources().getColor(R.color.boards_nav_drawer_text),
                true,
                this
        );

        // The null start is only a placeholder: both branches below assign a full seven-item
        // array, so setNavItems never receives null.
        NavDrawerItem[] menu = null;

        // The login state sets both membership and order. Logged in, positions 0 to 6 hold ids
        // 100, 101, 103, 104, 106, 107, 108. Logged out, they hold 102, 105, 101, 103, 104, 106,
        // 107. So the account and settings entries show only when logged in, and login and signup
        // only when logged out.
        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[]{
                    myAccount,
                    home,
                    browse,
                    search,
                    about,
                    feedback,
                    settings,
            };
        } else {
            menu = new NavDrawerItem[]{
                    login,
                    signup,
                    home,
                    browse,
                    search,
                    about,
                    feedback,
            };
        }

        // The same menu array goes to setNavItems and to the NavDrawerAdapter, so the stored items
        // and the adapter's rows follow one order.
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

    /**
     * Dispatches a tapped entry by the ids assigned in getNavDrawerConfiguration. For example, the
     * first logged-out entry carries 102 and opens LoginOptionsActivity. An id outside 100 to 108
     * matches no case and does nothing. This activity is never finished here, so it stays beneath
     * the screen it starts.
     */
    @Override
    protected void onNavItemSelected(int id) {
        switch (id) {
            case 100:
                Intent myAccount = new Intent(this, UserInfoActivity.class);
                startActivity(myAccount);

                // Use this to prevent the slide in and out animation on activity switch
                //
                overridePendingTransition(0, 0);

                break;

            case 101:
                Intent home = new Intent(this, HomeActivity.class);
                startActivity(home);

                // Use this to prevent the slide in and out animation on activity switch
                //
                overridePendingTransition(0, 0);

                break;

            case 102:
                Intent login = new Intent(this, LoginOptionsActivity.class);
                startActivity(login);

                // Use this to prevent the slide in and out animation on activity switch
                //
                overridePendingTransition(0, 0);

                break;

            case 103:
                Intent browse = new Intent(this, ForumNavigationActivity.class);
                startActivity(browse);

                // Use this to prevent the slide in and out animation on activity switch
                //
                overridePendingTransition(0, 0);

                break;

            case 104:
                Intent search = new Intent(this, SearchActivity.class);
                startActivity(search);

                // Use this to prevent the slide in and out animation on activity switch
                //
                overridePendingTransition(0, 0);

                break;

            case 105:
                Intent signup = new Intent(this, SignupActivity.class);
                startActivity(signup);

                // Use this to prevent the slide in and out animation on activity switch
                //
                overridePendingTransition(0, 0);

                break;

            case 106:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);

                // Use this to prevent the slide in and out animation on activity switch
                //
                overridePendingTransition(0, 0);

                break;

            case 107:
                // The feedback entry starts no activity itself; it hands off to sendMail, and no
                // transition override follows.
                sendMail();

                break;

            case 108:
                // Id 108 is reachable only from the logged-in menu, since the settings entry is
                // absent when logged out.
                Intent settings = new Intent(this, SortableListViewActivity.class);
                startActivity(settings);

                // Use this to prevent the slide in and out animation on activity switch
                //
                overridePendingTransition(0, 0);

                break;
        }



    }

    /**
     * Returns the constant 0 with no branching.
     */
    @Override
    public int getOperationType() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        //
        BoardsApplication boardsApplication = BoardsApplication.getInstance();
        gaTracker = boardsApplication.getTracker(BoardsApplication.TrackerName.APP_TRACKER);
        // The title comes from the pm_text string resource and is set after super.onCreate has
        // run.
        getSupportActionBar().setTitle(getString(R.string.pm_text));

        // Only a first creation adds the PMFragment; after recreation the restored one keeps
        // what the user entered.
        if (savedInstanceState == null) {
            // Using replace, not add, clears any fragment already in content_frame before the new
            // PMFragment goes in.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new PMFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated main menu be shown.
        return true;
    }

    /**
     * Each time the screen becomes visible, two separate app-view hits are sent, each carrying one
     * custom dimension. Only after both is the activity start reported. String.valueOf turns
     * whatever the preference getters return into text for the dimension value.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Send the join date as custom dimension 1
        //
        gaTracker.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences()))
                .build());

        // Send the user group as custom dimension 2
        //
        gaTracker.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences()))
                .build());

        // Send our application start to Google Analytics
        //
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * This stop report pairs with the reportActivityStart in onStart; removing either call leaves
     * the other unmatched.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Send our application stop to Google Analytics
        //
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

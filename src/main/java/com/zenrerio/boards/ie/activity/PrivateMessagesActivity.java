/*
 * Shows private messages in the navigation-drawer screen, with a dropdown in the action bar that
 * switches between the inbox and sent messages. onCreate puts the action bar in list mode with two
 * labels and registers this activity as the listener. onNavigationItemSelected then swaps the
 * fragment in R.id.content_frame according to the chosen position. The options menu opens
 * PMActivity to write a new message, the drawer maps entry ids to screens, and onStart and onStop
 * report the screen to Google Analytics with the tracker fetched in onCreate.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.PrivateMessagesFragment;
import com.zenrerio.boards.ie.fragment.SentMessagesFragment;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class PrivateMessagesActivity extends AbstractNavDrawerActivity implements ActionBar.OnNavigationListener {

    /**
     * ga tracker
     */
    private Tracker gaTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        BoardsApplication application = BoardsApplication.getInstance();
        // The tracker has to be set here, before onStart uses it to send hits.
        gaTracker = application.getTracker(BoardsApplication.TrackerName.APP_TRACKER);

        // Set up the action bar to show a dropdown list.
        final ActionBar actionBar = getSupportActionBar();
        // The title is hidden so the dropdown list takes its place in the action bar.
        actionBar.setDisplayShowTitleEnabled(false);
        // List navigation mode is what makes the action bar show the adapter passed to
        // setListNavigationCallbacks as a dropdown.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        // The order of the labels fixes their positions: 0 is the inbox and 1 is sent messages,
        // which onNavigationItemSelected depends on.
        final List<String> itemList = new ArrayList<String>();
        itemList.add("Inbox folder");
        itemList.add("Sent messages");

        // Each dropdown row is inflated from row_drop_down_action, and its label is written into
        // the view with id android.R.id.text1.
        ArrayAdapter<String> navAdapter = new ArrayAdapter<String>(this, R.layout.row_drop_down_action,
                android.R.id.text1, itemList);

        // Registers this activity as the listener, so choosing a label calls
        // onNavigationItemSelected with its position.
        actionBar.setListNavigationCallbacks(navAdapter, this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pm, menu);
        // Returning true makes the inflated pm menu, which holds the create_pm item, visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button closes this activity with finish instead of opening another
                // screen.
                finish();
                break;
            case R.id.create_pm:
                // Opens the compose screen on top and leaves this list on the back stack, so going
                // back returns here.
                final Intent createMessageIntent = new Intent(this, PMActivity.class);
                startActivity(createMessageIntent);
                break;
            default:
                // Items not handled here go to the superclass, and its result is passed on.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends the join date as custom dimension 1 and the user group as dimension 2, each in its
        // own app-view hit, before reporting the screen start.
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the start report in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Position 0 builds a new PrivateMessagesFragment, and any other position, of which the list
     * has only 1, builds a SentMessagesFragment. A fresh fragment is built on every selection,
     * even when the same label is chosen again. Returning true tells the action bar the selection
     * was handled.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        Fragment fragment;
        if (itemPosition == 0) {
            fragment = new PrivateMessagesFragment();
        } else {
            fragment = new SentMessagesFragment();
        }

        // replace removes whatever fragment sits in content_frame before adding the new one.
        // commit schedules the change and does not run it at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
        return true;
    }

    /**
     * Builds nine drawer entries with ids 100 to 108 and keeps seven depending on login state. A
     * logged-in user gets the profile entry (100) and settings (108), and a guest gets login (102)
     * and signup (105) instead.
     */
    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

        // The profile entry shows the user name from preferences as its label.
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
        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[]{myAccount, home, browse, search, about, feedback, settings};
        } else {
            menu = new NavDrawerItem[]{login, signup, home, browse, search, about, feedback};
        }

        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        // The configuration and the adapter share one array, so the visible rows match the
        // configured items.
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    /**
     * Turns a drawer entry id into a screen change, with no transition animation. Feedback (107)
     * calls the inherited sendMail, and ids not listed are ignored.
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
}

/*
 * Shows a SortableListViewFragment in the drawer layout's content frame; the settings entry, id
 * 108, opens this screen from every drawer shown. The drawer configuration and id routing match
 * the other drawer screens. Back navigation is redirected so that leaving by back opens
 * HomeActivity.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.SortableListViewFragment;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;

public class SortableListViewActivity extends AbstractNavDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every onCreate call, including recreation, and replace clears what content_frame
        // held before the new fragment is added.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SortableListViewFragment()).commit();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        // Returning true lets the R.menu.settings items be displayed.
        return true;
    }

    public void onBackPressed() {
        // Default back handling runs first, then finish() and a HomeActivity launch, so the user
        // lands on a new HomeActivity rather than whichever screen opened this one.
        super.onBackPressed();
        finish();
        Intent i = new Intent(this, HomeActivity.class);
        // No flags are set, so the new HomeActivity goes on top of whatever remains of the task's
        // stack.
        startActivity(i);
    }

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

        // Ids 100 to 108 are the keys onNavItemSelected switches on; keep both in step when
        // editing either.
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

        // Signed-in users get account and settings but not login or signup; signed-out users the
        // reverse; seven entries either way.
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
        // The adapter and setNavItems share one array, so drawer rows and ids stay aligned.
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(int id) {
        // Ids with no case do nothing; every launch is followed by overridePendingTransition(0, 0)
        // to skip the switch animation.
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
                // Feedback goes to the inherited sendMail instead of an activity launch.
                sendMail();
                break;
            case 108:
                // Choosing settings here starts another SortableListViewActivity on top of this
                // one; back from that copy then opens HomeActivity through its own onBackPressed.
                Intent settingsIntent = new Intent(this, SortableListViewActivity.class);
                startActivity(settingsIntent);
                overridePendingTransition(0, 0);
                break;
        }
    }
}

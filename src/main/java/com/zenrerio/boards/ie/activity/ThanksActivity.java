package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.adapter.ThanksAdapter;
import com.zenrerio.boards.ie.model.event.ThanksListEvent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists who thanked the post given by the int extra "postid".
 */
public class ThanksActivity extends AbstractNavDrawerActivity {

    private ListView thanksList;

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ThanksListEvent event) {
        thanksList.setAdapter(new ThanksAdapter(this, R.layout.row_thanks, event.getThanksList()));
    }

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        // Ids 100 to 108 must match the cases in onNavItemSelected.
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

        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[] { userProfile, home, browse, search, about, feedback, settings };
        } else {
            menu = new NavDrawerItem[] { logIn, register, home, browse, search, about, feedback };
        }

        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this,
                R.layout.nav_drawer_item, menu));

        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(final int id) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.thanks_title));
        getLayoutInflater().inflate(R.layout.content_thanks, (ViewGroup) findViewById(R.id.content_frame));
        thanksList = (ListView) findViewById(R.id.thanks_list);

        // Drops the list of a post shown earlier, so only this post's list is delivered.
        EventBus.getDefault().removeStickyEvent(ThanksListEvent.class);

        RoleContext rc = RoleContext.getRoleContextHolder();
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        rc.getThanks(getIntent().getIntExtra("postid", 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}

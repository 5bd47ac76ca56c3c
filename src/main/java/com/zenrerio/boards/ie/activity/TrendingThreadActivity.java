/*
 * Shows the trending threads list on a screen with a navigation drawer. onCreate puts a new
 * TrendingThreadFragment into the content frame, pushes the transaction through at once and tells
 * the fragment it is showing page 0. As the fragment's OnAttachedActivityListener, the activity
 * answers with operation type 0 and no forum component. The drawer entries and their handling use
 * the same ids 100 to 108 as ThreadViewActivity, and onStart and onStop report the screen to
 * Google Analytics.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.TrendingThreadFragment;
import com.zenrerio.boards.ie.listener.OnAttachedActivityListener;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrendingThreadActivity extends AbstractNavDrawerActivity implements
		OnAttachedActivityListener {
	
	private Tracker gaTracker;

	/**
	 * Always 0 here, whatever the fragment asks.
	 */
	@Override
	public int getOperationType() {
		return 0;
	}

	@Override
	public ForumComponent getForumComponent() {
		return null;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);
        
        // The title comes from the trending_threads string resource.
        getSupportActionBar().setTitle(getString(R.string.trending_threads));
         	
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A fresh fragment is made each time onCreate runs. replace removes whatever fragment the
		// manager restored into content_frame after a recreation, so only one list is attached.
		TrendingThreadFragment trendingThreadFragment = new TrendingThreadFragment();
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, trendingThreadFragment)
				.commit();
		// The page is the only one shown here, so it loads at once.
		fragmentManager.executePendingTransactions();
		// Runs after executePendingTransactions has attached the fragment. The index is 0 because
		// the list is a single page.
		trendingThreadFragment.onShowedFragment(0);
    }
    
	@Override
	protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

		// Built as in ThreadViewActivity: ids 100 to 108 must match the cases in
		// onNavItemSelected, and only signup passes false.
		NavDrawerItem myAccount = NavMenuItem
				.create(100,
						BoardsApplication.getUserNameFromPreferences(),
						getResources().getString(R.string.profile_icon),
						getResources().getColor(R.color.black), true, this);
		NavDrawerItem home = NavMenuItem
				.create(101,
						getResources().getString(R.string.home_text),
						getResources().getString(R.string.my_forums_icon),
						getResources().getColor(
								R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem login = NavMenuItem
				.create(102,
						getResources().getString(R.string.login_text),
						getResources().getString(R.string.login_icon),
						getResources().getColor(R.color.black), true, this);
		NavDrawerItem browse = NavMenuItem
				.create(103,
						getResources().getString(R.string.browse_text),
						getResources().getString(R.string.browse_icon),
						getResources().getColor(
								R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem search = NavMenuItem
				.create(104,
						getResources().getString(R.string.search_text),
						getResources().getString(R.string.search_icon),
						getResources().getColor(
								R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem signup = NavMenuItem
				.create(105,
						getResources().getString(R.string.signup_text),
						getResources().getString(R.string.register_icon),
						getResources().getColor(R.color.black), false, this);
		NavDrawerItem about = NavMenuItem
				.create(106,
						getResources().getString(R.string.about),
						getResources().getString(R.string.info_icon),
						getResources().getColor(
								R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem feedback = NavMenuItem
				.create(107,
						getResources().getString(R.string.feedback),
						getResources().getString(R.string.feedback_icon),
						getResources().getColor(
								R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem settings = NavMenuItem
				.create(108,
						getResources().getString(R.string.settings),
						getResources().getString(R.string.settings_icon),
						getResources().getColor(
								R.color.boards_nav_drawer_text), true, this);

		NavDrawerItem[] menu = null;

		// Signed-in users see account and settings, and others see login and signup; each list has
		// seven entries.
		if (BoardsApplication.isLogged()) {
			menu = new NavDrawerItem[] { myAccount, home, browse, search,
					about, feedback, settings };
		} else {
			menu = new NavDrawerItem[] { login, signup, home, browse, search,
					about, feedback };
		}

		NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
		// The transaction in onCreate targets R.id.content_frame, so the main layout named here is
		// expected to contain that container.
		navDrawerActivityConfiguration.setMainLayout(R.layout.activity_home);
		navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
		navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
		navDrawerActivityConfiguration.setNavItems(menu);
		navDrawerActivityConfiguration
				.setDrawerShadow(R.drawable.drawer_shadow);
		navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
		navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
		// The adapter gets the same array as setNavItems, so drawer rows line up with their ids.
		navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));
		
		return navDrawerActivityConfiguration;
	}

		
	@Override
	protected void onNavItemSelected(int id) {
		// Each case starts one screen with its animation turned off by
		// overridePendingTransition(0, 0). Id 107 sends mail instead, and unknown ids fall through
		// to the empty default.
		switch (id) {

		case 100: {
			startActivity(new Intent(this, UserInfoActivity.class));
			overridePendingTransition(0, 0);
			break;
		}
		case 101: {
			startActivity(new Intent(this, HomeActivity.class));
			overridePendingTransition(0, 0);
			break;
		}
		case 102: {
			startActivity(new Intent(this, LoginOptionsActivity.class));
			overridePendingTransition(0, 0);
			break;
		}
		case 103: {
			startActivity(new Intent(this, ForumNavigationActivity.class));
			overridePendingTransition(0, 0);
			break;
		}
		case 104: {
			startActivity(new Intent(this, SearchActivity.class));
			overridePendingTransition(0, 0);
			break;
		}
		case 105: {
			startActivity(new Intent(this, SignupActivity.class));
			overridePendingTransition(0, 0);
			break;
		}
		case 106: {
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(0, 0);
			break;
		}
		case 107: {
			sendMail();
			break;
		}
		case 108: {
			startActivity(new Intent(this, SortableListViewActivity.class));
			overridePendingTransition(0, 0);
			break;
		}
		default: {
		}
		}
	}

    /**
     * The pause, resume and destroy overrides only call super and add nothing to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Two hits tag the session with the join date (dimension 1) and user group (dimension 2)
        // from preferences. Unlike ThreadViewActivity, this screen makes no EventBus registration.
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
      }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
      }
	
}

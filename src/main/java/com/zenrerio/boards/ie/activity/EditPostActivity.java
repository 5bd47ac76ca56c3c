/*
 * Hosts an EditPostFragment in the content frame of the shared navigation-drawer layout, adding it
 * only on first creation and titling the action bar "Post". The base drawer activity takes its
 * items from getNavDrawerConfiguration and sends taps back to onNavItemSelected by id, so the ids
 * used when building items must match the switch. As an attach listener it answers with no forum
 * component and operation type 0. The tracker fetched in onCreate is used in onStart, which sends
 * two user attributes and starts analytics tracking until onStop.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.EditPostFragment;
import com.zenrerio.boards.ie.listener.OnAttachedActivityListener;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EditPostActivity extends AbstractNavDrawerActivity implements OnAttachedActivityListener{
	
	/**
	 * Application-wide tracker fetched in onCreate; Android runs onCreate before onStart, so it is
	 * set by the time onStart sends hits through it.
	 */
	private Tracker gaTracker;
	
	@Override
	protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
		// All nine items are built on every call, though each menu below uses seven; the ids 100
		// to 108 are the keys that onNavItemSelected switches on.
		NavDrawerItem myAccount = NavMenuItem.create(100, BoardsApplication.getUserNameFromPreferences(),
				getResources().getString(R.string.profile_icon), getResources().getColor(R.color.black), true, this);

		NavDrawerItem home = NavMenuItem.create(101, getResources().getString(R.string.home_text),
				getResources().getString(R.string.my_forums_icon), getResources()
						.getColor(R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem login = NavMenuItem.create(102, getResources().getString(R.string.login_text),
				getResources().getString(R.string.login_icon), getResources().getColor(R.color.black), true, this);
		NavDrawerItem browse = NavMenuItem.create(103, getResources().getString(R.string.browse_text),
				getResources().getString(R.string.browse_icon), getResources()
						.getColor(R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem search = NavMenuItem.create(104, getResources().getString(R.string.search_text),
				getResources().getString(R.string.search_icon), getResources()
						.getColor(R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem signup = NavMenuItem.create(105, getResources().getString(R.string.signup_text),
				getResources().getString(R.string.register_icon), getResources().getColor(R.color.black), false, this);
		NavDrawerItem about = NavMenuItem.create(106, getResources().getString(R.string.about),
				getResources().getString(R.string.info_icon), getResources()
						.getColor(R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem feedback = NavMenuItem.create(107, getResources().getString(R.string.feedback),
				getResources().getString(R.string.feedback_icon), getResources().getColor(
						R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem settings = NavMenuItem.create(108, getResources().getString(R.string.settings),
				getResources().getString(R.string.settings_icon), getResources().getColor(
						R.color.boards_nav_drawer_text), true, this);
		
		NavDrawerItem[] menu;

		// Logged-in users get their account entry and settings; guests get login and signup at the
		// top instead, and settings is left out of their menu.
		if (BoardsApplication.isLogged()) {
			menu = new NavDrawerItem[] { myAccount, home, browse, search, about, feedback, settings };
		} else {
			menu = new NavDrawerItem[] { login, signup, home, browse, search, about, feedback };
		}

		NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
		navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
		navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
		navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
		// The same array goes to the configuration and to the adapter, so the drawer rows and the
		// configured items keep the same order.
		navDrawerActivityConfiguration.setNavItems(menu);
		navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
		navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
		navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
		navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));

		return navDrawerActivityConfiguration;
	}

	@Override
	protected void onNavItemSelected(int id) {
		// Each case starts its screen and passes 0,0 to overridePendingTransition so the switch
		// happens without an animation; an id with no case does nothing.
		switch (id) {
		case 100:
			startActivity(new Intent(this, UserInfoActivity.class));
			overridePendingTransition(0,0);
			break;
		case 101:
			startActivity(new Intent(this, HomeActivity.class));
			overridePendingTransition(0,0);
			break;
		case 102:
			startActivity(new Intent(this, LoginOptionsActivity.class));
			overridePendingTransition(0,0);
			break;
		case 103:
			startActivity(new Intent(this, ForumNavigationActivity.class));
			overridePendingTransition(0,0);
			break;
		case 104:
			startActivity(new Intent(this, SearchActivity.class));
			overridePendingTransition(0,0);
			break;
		case 105:
			startActivity(new Intent(this, SignupActivity.class));
			overridePendingTransition(0,0);
			break;
		case 106 :
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(0,0);
			break;
		case 107:
			// Feedback is the only entry that starts no activity here; it calls sendMail instead,
			// so no transition override follows.
			sendMail();
			break;
		case 108:
			startActivity(new Intent(this, SortableListViewActivity.class));
			overridePendingTransition(0,0);
			break;
		}
	}
	
	@Override
	public ForumComponent getForumComponent() {
		// Always null: this activity offers no forum component to callers of the listener
		// interface.
		return null;
	}

	@Override
	public int getOperationType() {
		// Always 0, the same fixed value DeletePostActivity returns.
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);
		
		getSupportActionBar().setTitle("Post");
		// Only a first creation adds the EditPostFragment; after recreation the restored one keeps
		// what the user entered.
		if (savedInstanceState == null) {
			// replace removes whatever sits in content_frame before adding the fragment, and
			// commit is asynchronous, so the fragment attaches after onCreate returns rather than
			// at this line.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new EditPostFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated main menu show; this class has no onOptionsItemSelected
		// of its own, so item taps go to the superclass.
		return true;
	}
	
	@Override
	protected void onStart() {
		// The two dimensions go out as separate app-view hits before reportActivityStart, and
		// String.valueOf turns whatever the preferences return into the text each dimension
		// carries.
		super.onStart();
		// Set custom dimension (index 1) defined in Google Analytics with User join date
		gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
		// Set custom dimension (index 2) defined in Google Analytics with Group member
		gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
		// Start the tracker
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		// super.onStop runs first, then this activity is reported stopped, pairing with
		// reportActivityStart in onStart.
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}

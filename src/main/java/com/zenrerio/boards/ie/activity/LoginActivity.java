/*
 * Runs a login using the username and password passed in the launching intent, then acts on the
 * outcome. onCreate reads those extras and takes the shared RoleContext, and onResume sets a role
 * and calls login on it. The LoginEvent handler is registered with EventBus only between onStart
 * and onStop. It judges success only by whether a token is now stored in preferences: on failure
 * it toasts and closes, and on success it saves the username, opens HomeActivity and asks the role
 * context for the user and the forum tree. The screen also builds a navigation drawer whose items
 * depend on the login state, and its dialog callbacks either relaunch it with typed credentials or
 * open trending threads.
 */
package com.zenrerio.boards.ie.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.model.event.LoginEvent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends AbstractNavDrawerActivity  {

	private String username;

	private String password;

	private RoleContext rc;

	private Tracker gaTracker;


	@Subscribe
	public void onEventMainThread(LoginEvent event) {

		if (BoardsApplication.getTokenFromPreferences() == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable(){
				@Override
				public void run() {
					// The application context is used, so the toast still shows after finish() has
					// closed this screen.
					Toast.makeText(BoardsApplication.getInstance(), LoginActivity.this.getString(R.string.login_error_feedback), Toast.LENGTH_SHORT).show();
				}
			});
			finish();
			gaTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("login_button_press")
				.setLabel("login_failed")
				.setValue(1)
				.build());

		} else {
			// Stores the name from the intent extra, and the drawer's account item reads that
			// stored name back.
			BoardsApplication.saveUsernameToPreferences(username);

			new Handler(Looper.getMainLooper())
			.post(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(
								BoardsApplication.getInstance(),
								LoginActivity.this.getString(R.string.login_success_feedback),
							Toast.LENGTH_SHORT).show();
					}
			});

			Intent intent = new Intent(this, HomeActivity.class);
			// CLEAR_TOP reuses a HomeActivity already in the task and drops the screens above it.
			// This screen closes either way, so back or a rotation does not log in again.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			// finish() only schedules the close, so these calls still run, using the user id
			// already stored in preferences.
			rc.getUser(BoardsApplication.getUserIdFromPreferences());
			rc.getForumTree();
			// Custom dimension 1 carries the join date and dimension 2 the user group, each in its
			// own hit. They are read again now that a login has stored them.
			gaTracker.send(
				new HitBuilders.AppViewBuilder()
					.setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences()))
					.build());
			gaTracker.send(
				new HitBuilders.AppViewBuilder()
					.setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences()))
					.build());
			// On success the event label is the stored user id, while a failure uses the fixed
			// label "login_failed".
			gaTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("login_button_press")
				.setLabel(String.valueOf(BoardsApplication.getUserIdFromPreferences()))
				.setValue(1)
				.build());
		}
	}

	/**
	 * The ids 100 to 108 given here must match the cases in onNavItemSelected. The menu follows
	 * isLogged() at the moment the configuration is built.
	 */
	@Override
	protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

		NavDrawerItem myAccount = NavMenuItem.create(
				100,
				BoardsApplication.getUserNameFromPreferences(),
				getResources().getString(R.string.profile_icon), getResources()
				.getColor(R.color.black), true, this);
		NavDrawerItem home = NavMenuItem.create(
				101,
				getResources().getString(R.string.home_text),
				getResources().getString(R.string.my_forums_icon), getResources()
				.getColor(R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem login = NavMenuItem.create(102,
				getResources().getString(R.string.login_text),
				getResources().getString(R.string.login_icon), getResources()
				.getColor(R.color.black), true, this);
		NavDrawerItem browse = NavMenuItem.create(103,
				getResources().getString(R.string.browse_text),
				getResources().getString(R.string.browse_icon), getResources()
				.getColor(R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem search = NavMenuItem.create(104,
				getResources().getString(R.string.search_text),
				getResources().getString(R.string.search_icon), getResources()
				.getColor(R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem signup = NavMenuItem.create(105,
				getResources().getString(R.string.signup_text),
				getResources().getString(R.string.register_icon), getResources()
				.getColor(R.color.black), false, this);
		NavDrawerItem about = NavMenuItem.create(106,
				getResources().getString(R.string.about),
				getResources().getString(R.string.info_icon), getResources()
				.getColor(R.color.boards_nav_drawer_text), true, this);
		NavDrawerItem settings = NavMenuItem.create(
				108,
				getResources().getString(R.string.settings),
				getResources().getString(R.string.settings_icon), getResources()
				.getColor(R.color.boards_nav_drawer_text), true, this);

		NavDrawerItem[] menu;

		// Both branches give six items. Only a logged-in user gets account and settings, and only
		// a logged-out user gets login and signup.
		if (BoardsApplication.isLogged()) {
			menu = new NavDrawerItem[] { myAccount, home, browse, search, about, settings };
		} else {
			menu = new NavDrawerItem[] { login, signup, home, browse, search, about };
		}

		NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
		navDrawerActivityConfiguration.setMainLayout(R.layout.activity_base_navigation);
		navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
		navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
		navDrawerActivityConfiguration.setNavItems(menu);
		navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
		navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
		navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
		// The adapter and setNavItems get the same array, so drawer positions line up with items.
		navDrawerActivityConfiguration.setBaseAdapter(
				new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));
		return navDrawerActivityConfiguration;
	}

	@Override
	protected void onNavItemSelected(int id) {
		// Every listed id opens its screen with no transition animation, and any other id does
		// nothing.
		switch (id) {
		case 102:
			startActivity(new Intent(this, LoginOptionsActivity.class));
			overridePendingTransition(0, 0);
			break;
		case 105:
			startActivity(new Intent(this, SignupActivity.class));
			overridePendingTransition(0, 0);
			break;
		case 101:
			startActivity(new Intent(this, HomeActivity.class));
			overridePendingTransition(0, 0);
			break;
		case 100:
			startActivity(new Intent(this, UserInfoActivity.class));
			overridePendingTransition(0, 0);
			break;
		case 104:
			startActivity(new Intent(this, SearchActivity.class));
			overridePendingTransition(0, 0);
			break;
		case 108:
			startActivity(new Intent(this, SortableListViewActivity.class));
			overridePendingTransition(0, 0);
			break;
		case 103:
			startActivity(new Intent(this, ForumNavigationActivity.class));
			overridePendingTransition(0, 0);
			break;
		case 106:
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onStart, so the tracker is set before onStart sends hits with it.
		gaTracker = BoardsApplication.getInstance()
			.getTracker(BoardsApplication.TrackerName.APP_TRACKER);
		// If the launching intent lacks these extras, both fields stay null and are passed to
		// login as null.
		username = getIntent().getStringExtra("username");
		password = getIntent().getStringExtra("password");

		rc = RoleContext.getRoleContextHolder();
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		// This screen stays in the back stack under the trending screen.
		Intent intent = new Intent(this, TrendingThreadActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		Dialog loginDialog = dialog.getDialog();

		// These ids must exist in the dialog's layout, or findViewById returns null and getText
		// throws.
		EditText usernameField = (EditText) loginDialog.findViewById(R.id.username);
		EditText passwordField = (EditText) loginDialog.findViewById(R.id.password);

		// Starts a new instance of this screen with the typed values, and that instance makes the
		// attempt in its own onResume.
		Intent intent = new Intent(this, LoginActivity.class);

		intent.putExtra("username", usernameField.getText().toString());
		intent.putExtra("password", passwordField.getText().toString());

		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, not just the first, so returning to this screen resets the
		// role and repeats the login with the same credentials.
		rc.setRole(RoleFactory.createRole(null));
		rc.login(username, password);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A LoginEvent posted while the screen is stopped is not delivered here, because
		// registration lasts only until onStop.
		EventBus.getDefault().register(this);
		gaTracker.send(
			new HitBuilders.AppViewBuilder()
				.setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences()))
				.build());
		gaTracker.send(
			new HitBuilders.AppViewBuilder()
				.setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences()))
				.build());
		// This is paired with reportActivityStop in onStop, so analytics counts the screen only
		// while it is started.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}

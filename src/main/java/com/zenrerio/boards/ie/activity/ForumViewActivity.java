/*
 * Shows one forum's threads as pages in a swipeable pager, with a navigation drawer, a breadcrumb
 * bar and a tappable strip of page numbers. onCreate reads the forum from the launching intent,
 * sets the user role and the title, and adds the subforum list fragment once. It then builds the
 * breadcrumb and the pager, and wires the first, last and page-strip controls. The page count
 * starts at 1 and is recomputed whenever a sticky ForumListEvent arrives through EventBus, which
 * is registered only between onStart and onStop. The pager adapter, page label, strip and
 * last-page button all read that shared numPages. Each page selection tells the shown fragment its
 * position and the forum id.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.adapter.NavDrawerAdapter;
import com.zenrerio.boards.ie.fragment.ForumListFragment;
import com.zenrerio.boards.ie.fragment.ForumViewFragment;
import com.zenrerio.boards.ie.fragment.IShowedFragmentListener;
import com.zenrerio.boards.ie.listener.OnAttachedActivityListener;
import com.zenrerio.boards.ie.model.event.ForumListEvent;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.zenrerio.boards.ie.util.NavigationUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the attached-activity source of the forum for its fragments through getForumComponent,
 * and as the drawer host.
 */
public class ForumViewActivity extends AbstractNavDrawerActivity implements OnAttachedActivityListener {

	/**
	 * Forum parcelled in by the caller; may be null, in which case the title falls back and the
	 * forum id reported to pages is 0.
	 */
	private ForumComponent forumComponent;
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	/**
	 * Starts at 1 so the pager has a single page before any ForumListEvent arrives.
	 */
	private int numPages = 1;
	private TextView pageTextView;
	private Tracker gaTracker;
	private LinearLayout breadCrumb;
	/**
	 * Tracks whether the page-number strip is visible; flipped on every tap of the page label.
	 */
	private boolean pageStripShown;

	// Page Change Listener
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			// Nothing to do here
		}

		@Override
		public void onPageSelected(final int position) {
			int forumId = 0;
			if (forumComponent != null) {
				forumId = forumComponent.getForumId();
			}

			// Fetches the fragment already held for this position, or has the adapter create one
			// through getItem.
			final Fragment fragment = (Fragment) mPagerAdapter.instantiateItem(mPager,position);
			if (fragment instanceof IShowedFragmentListener) {
				((IShowedFragmentListener) fragment).onShowedFragment(position,forumId);
				// The label is only refreshed when the fragment implements the listener; selecting
				// position 2 of 5 pages shows "3 - 5".
				pageTextView.setText(String.valueOf(position + 1) + " - " + numPages);
			}
		}

		@Override
		public void onPageScrollStateChanged(final int state) {
			// Nothing to do here
		}
	};

	@Override
	public ForumComponent getForumComponent() {
		return forumComponent;
	}

	@Override
	protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {

		// Ids 100 to 108 must match the cases in onNavItemSelected, which maps each id to its
		// screen.
		final NavDrawerItem userInfo = NavMenuItem.create(100, BoardsApplication.getUserNameFromPreferences(), getResources().getString(R.string.profile_icon), getResources().getColor(R.color.black), true, this);
		final NavDrawerItem home = NavMenuItem.create(101, getResources().getString(R.string.home_text), getResources().getString(R.string.my_forums_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
		final NavDrawerItem login = NavMenuItem.create(102, getResources().getString(R.string.login_text), getResources().getString(R.string.login_icon), getResources().getColor(R.color.black), true, this);
		final NavDrawerItem browse = NavMenuItem.create(103, getResources().getString(R.string.browse_text), getResources().getString(R.string.browse_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
		final NavDrawerItem search = NavMenuItem.create(104, getResources().getString(R.string.search_text), getResources().getString(R.string.search_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
		final NavDrawerItem register = NavMenuItem.create(105, getResources().getString(R.string.signup_text), getResources().getString(R.string.register_icon), getResources().getColor(R.color.black), false, this);
		final NavDrawerItem about = NavMenuItem.create(106, getResources().getString(R.string.about), getResources().getString(R.string.info_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
		final NavDrawerItem feedback = NavMenuItem.create(107, getResources().getString(R.string.feedback), getResources().getString(R.string.feedback_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
		final NavDrawerItem settings = NavMenuItem.create(108, getResources().getString(R.string.settings), getResources().getString(R.string.settings_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);


		NavDrawerItem[] menu = null;

		// Signed-in users get profile and settings entries; guests get login and register instead,
		// and both share home, browse, search, about and feedback.
		if (BoardsApplication.isLogged()){
			menu = new NavDrawerItem[]{userInfo,home,browse,search,about,feedback,settings};
		} else {
			menu = new NavDrawerItem[]{login,register,home,browse,search,about,feedback};
		}

		final NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
		navDrawerActivityConfiguration.setMainLayout(R.layout.activity_forum_view);
		navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
		navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
		navDrawerActivityConfiguration.setNavItems(menu);
		navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
		navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
		navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
		// The drawer adapter is built on the same array passed to setNavItems, so both stay in the
		// same order.
		navDrawerActivityConfiguration.setBaseAdapter(new  NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));
		return navDrawerActivityConfiguration;
	}

	/**
	 * Defines navigation drawer activity behaviour
	 * @param id id of the selected navigation item
     */
	@Override
	protected void onNavItemSelected(int id) {
		// Every navigation case except feedback opens an activity with
		// overridePendingTransition(0, 0), which turns off the switch animation; an id with no
		// case does nothing.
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
				// Feedback opens a mail composer instead of a new screen.
				sendMail();
				break;
			case 108:
				startActivity(new Intent(this,SortableListViewActivity.class));
				overridePendingTransition(0,0);
				break;
		}
	}

	@Override
	public int getOperationType() {
		return 0;
	}

	// Listener for EventBus
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(final ForumListEvent event){
		// Because the subscription is sticky and on the main thread, the last posted event is
		// delivered right after register in onStart, and views can be touched here.
		final List<ForumComponent> forumComponentList = event.getForumComponentList();

		// Each forum in the list overwrites numPages, so the last one decides the count; an empty
		// list leaves the count unchanged.
		for (final ForumComponent forum : forumComponentList) {
			// 96 threads per page
			numPages = forum.getThreadCount() / 96;
			if (forum.getThreadCount() % 96 != 0) {
				numPages++;
			}
			mPagerAdapter.notifyDataSetChanged();
			// Re-runs the selection logic for page 0 so the label shows the new total and the
			// first fragment is told it is shown.
			pageChangeListener.onPageSelected(0);
		}
	}

	// On Create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tracker stuff
		gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);

		final Intent intent = this.getIntent();

		final Bundle forumBundle = intent.getBundleExtra("forumBundle");
		// The extra key "forumBundle" and the parcel key "forumComponent" must match what the
		// starting screen put in the intent.
		forumComponent = forumBundle.getParcelable("forumComponent");

		final RoleContext roleContext = RoleContext.getRoleContextHolder();
		// The role is rebuilt from the stored token each time this screen is created, before the
		// forum lookup runs against it.
		roleContext.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
		if (forumComponent != null) {
			roleContext.getForumById(forumComponent.getForumId());
		}

		if (forumComponent != null && forumComponent.getName() != null) {
			// Forum names may carry HTML markup or entities, so they are rendered through
			// Html.fromHtml.
			getSupportActionBar().setTitle(Html.fromHtml(forumComponent.getName()));
		} else {
			getSupportActionBar().setTitle("Boards.ie");
		}

		// After recreation the restored subforums list is kept instead of a second one added.
		if (savedInstanceState == null) {
			// Only on a fresh start; after recreation the fragment manager restores the existing
			// list fragment.
			getSupportFragmentManager().beginTransaction().add(R.id.forum_list_fragment, new ForumListFragment()).commit();
		}

		breadCrumb = (LinearLayout) findViewById(R.id.BreadCrumb);
		// Raises the breadcrumb above any sibling views it overlaps in the layout.
		breadCrumb.bringToFront();

		final NavigationUtils navigationUtils = new NavigationUtils(this);
		navigationUtils.buildBreadCrumbNavigation(forumComponent, breadCrumb);

		// View Pager
		mPager = (ViewPager) findViewById(R.id.pager);
		// The adapter reads numPages lazily, so later changes show up once notifyDataSetChanged is
		// called.
		mPagerAdapter = new ForumViewPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// The listener does not fire for the initially shown page, which is why onPageSelected(0)
		// is called by hand at the end of onCreate.
		mPager.setOnPageChangeListener(pageChangeListener);

		pageTextView = (TextView) findViewById(R.id.PageNumber);

		final HorizontalScrollView scrollView = (HorizontalScrollView)findViewById(R.id.HorizontalScroll);

		LinearLayout pageTextLL = (LinearLayout) findViewById(R.id.PageTextLL);
		pageTextLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				scrollView.setBackgroundColor(getResources().getColor(R.color.boards_standard_grey_mid));
				// The strip is rebuilt on every tap from the current numPages. Clearing it first
				// keeps only one row of page buttons.
				scrollView.removeAllViews();
				// pageStripShown starts false, so the first tap shows the page strip and the next
				// one hides it.
				if (pageStripShown) {
					scrollView.setVisibility(View.GONE);
				} else {
					scrollView.setVisibility(View.VISIBLE);
				}
				pageStripShown = !pageStripShown;
				final LinearLayout topLinearLayout = new LinearLayout(ForumViewActivity.this);
				topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				topLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				topLinearLayout.setLayoutParams(params);
				params.setMargins(0, 0, 0, 0);
				// One button per page, labelled from 1; tapping button i jumps the pager to index
				// i.
				for (int i = 0; i < numPages; i++) {
					final Button pageView = new Button(ForumViewActivity.this, null, android.R.attr.buttonBarButtonStyle);
					// Copies the loop index into a final local so the inner click listener can
					// capture it.
					final int finalI = i;
					pageView.setLayoutParams(params);
					pageView.setTextSize(18);
					pageView.setText(String.valueOf(i + 1));
					pageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					pageView.setTextColor(getResources().getColor(R.color.boards_standard_blue));
					topLinearLayout.addView(pageView);
					pageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPager.setCurrentItem(finalI);
						}
					});
				}

				scrollView.addView(topLinearLayout);
			}
		});
		TextView firstButton = (TextView) findViewById(R.id.FirstPage);
		firstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(0);
			}
		});

		TextView lastButton = (TextView) findViewById(R.id.LastPage);
		lastButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the current numPages, so after an event with 3 pages this jumps to index 2.
				mPager.setCurrentItem(numPages - 1);
			}
		});

		// Manually call page change listener
		pageChangeListener.onPageSelected(0);
		// ViewPager raises limits below 1 to its default of 1, so one page on each side is still
		// kept alive.
		mPager.setOffscreenPageLimit(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_thread, menu);
		return true;
	}

	// Activity starts
	@Override
	protected void onStart() {
		super.onStart();

		// Send google analytics tracking
		gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
		gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());

		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		// Registering here and unregistering in onStop means events are only handled while the
		// screen is visible, with the sticky event replayed on each start.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Google Analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		EventBus.getDefault().unregister(this);
	}

	/**
	 * The state adapter destroys off-screen page fragments and keeps only their saved state.
	 */
	private class ForumViewPagerAdapter extends FragmentStatePagerAdapter {

		public ForumViewPagerAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			// Every page gets a fragment built from the same forum; the position reaches it later
			// through onShowedFragment.
			return ForumViewFragment.create(forumComponent);
		}

		@Override
		public int getCount() {
			return numPages;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so
			// a change to numPages is always shown.
			return POSITION_NONE;
		}
	}
}

/*
 * Shows one forum thread as a set of swipeable pages of 12 posts, with a page label, first and
 * last buttons, a tappable page picker, a breadcrumb and a navigation drawer. onCreate reads the
 * message from the intent and derives the page count and the last-read page. It wires the pager to
 * an adapter that builds one ThreadViewFragment per page, then selects the start page. The
 * page-change listener is the one place that tells a page fragment it is shown and refreshes the
 * label, and it is called directly as well as by the pager. While started, the activity listens on
 * the default EventBus so a thread opened by link can learn its page count from its first posts.
 */
package com.zenrerio.boards.ie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.zenrerio.boards.ie.fragment.IShowedFragmentListener;
import com.zenrerio.boards.ie.fragment.ThreadViewFragment;
import com.zenrerio.boards.ie.model.event.PostsListEvent;
import com.zenrerio.boards.ie.model.message.BaseMessage;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.navdrawer.NavMenuItem;
import com.zenrerio.boards.ie.util.NavigationUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreadViewActivity extends AbstractNavDrawerActivity {
	
	/**
	 * The thread being shown, taken from the launching intent; every page fragment is created from
	 * it and its id goes to each shown page.
	 */
	private BaseMessage message;
	/**
	 * Page count for the pager. It is fixed once in onCreate from the reply count (for a thread
	 * opened by link, from its first page of posts) and is also the upper bound for the picker and
	 * last-page buttons.
	 */
	private int numPages = 1;
	/**
	 * One-based page holding the oldest unread post, computed once in onCreate; it is used only on
	 * a selection made while the read-state preference is 1.
	 */
	private int lastReadPage;
    private ViewPager mPager;
    /**
     * Always a ThreadViewPagerAdapter; the listener calls instantiateItem on it to reach the
     * fragment for a position.
     */
    private PagerAdapter mPagerAdapter;

    private Tracker gaTracker;
	
    private TextView pageTextView;
    private LinearLayout breadCrumb;
    
    /**
     * Whether the horizontal page picker is visible; it flips on each tap of the page label.
     */
    private boolean pageStripShown;
    
    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
        	
        	int finalPosition = position;
        	
        	// A read-state of 1 sends this selection to the last-read page and resets the flag to
        	// 0 at once, so later swipes use their own position. For example, with lastReadPage 3
        	// the call goes to index 2 whatever position was passed in.
        	if(BoardsApplication.getReadStateFromPreferences() == 1){
        		finalPosition = lastReadPage - 1;
        		BoardsApplication.saveReadStateToPreferences(0);
        	}
        	
        	// Covers lastReadPage 0 (oldest unread order 0 gives ceil(0/12.0) = 0), which would
        	// otherwise give index -1.
        	if(finalPosition < 0){
        		finalPosition = 0;
        	}
        	
        	// instantiateItem returns the fragment already held for this position or creates one
        	// through getItem, so the page can be notified even before the pager has laid it out.
        	Fragment frag = (Fragment) mPagerAdapter.instantiateItem(mPager, finalPosition);

        	if(frag instanceof IShowedFragmentListener) {
        		((IShowedFragmentListener) frag).onShowedFragment(finalPosition, message.getId());
                // The label is one-based against the total, so index 2 of 7 pages reads "3 - 7".
                // It changes only when the fragment takes the callback.
                pageTextView.setText(String.valueOf(finalPosition + 1) + " - " + numPages);
        	}
        	
        }       

        @Override
        public void onPageScrollStateChanged(int state) {}
    };
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        gaTracker = BoardsApplication.getInstance().getTracker(BoardsApplication.TrackerName.APP_TRACKER);

        // Reads the "messageBundle" extra. URLHandlerActivity fills it with a message that carries
        // only the id, which is why the reply count can be zero below.
        message = getIntent().getBundleExtra("messageBundle").getParcelable("message");
        
        // Pages hold twelve posts, and the oldest unread post's order is rounded up to its page:
        // order 25 gives ceil(25/12.0) = 3, and order 24 gives 2.
        lastReadPage = (int) Math.ceil(message.getOldestUnreadOrder() /  12.0);
        
        // Integer division plus a partial-page bump, e.g. 25 replies give 2 and then 3 pages, and
        // 24 give exactly 2. A thread opened by link carries no count: 0 pages until onEvent.
        numPages = message.getReplyCount() / 12;
		
        if (message.getReplyCount() % 12 != 0){
            numPages ++;
        }
        
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ThreadViewPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Attached after setAdapter, because the listener calls instantiateItem on mPagerAdapter.
        mPager.addOnPageChangeListener(pageChangeListener);
        
        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScroll);
		
		// Must be found before the direct onPageSelected calls further down, which write the label
		// into it.
		pageTextView = (TextView) findViewById(R.id.PageNumber);
        LinearLayout pageTextLL = (LinearLayout) findViewById(R.id.PageTextLL);
        pageTextLL.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				
				// Each tap clears the strip and rebuilds it from the current numPages, so a count
				// learned later in onEvent shows on the next tap. The buttons are built even on
				// the tap that hides the strip.
				scrollView.setBackgroundColor(getResources().getColor(R.color.boards_standard_grey_mid));
				scrollView.removeAllViews();
			
				// pageStripShown starts false, so the first tap shows the picker and the next hides
				// it.
				if(pageStripShown){
					scrollView.setVisibility(View.GONE);
				} else { 
					scrollView.setVisibility(View.VISIBLE);
				}		
				
				pageStripShown = !pageStripShown;
				
				LinearLayout topLinearLayout = new LinearLayout(ThreadViewActivity.this);

				topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				topLinearLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				topLinearLayout.setLayoutParams(params);
				params.setMargins(0, 0, 0, 0);

				for(int i=0; i< numPages; i++){
					
					// buttonBarButtonStyle gives a flat button. All buttons and the row share the
					// one LayoutParams instance.
					Button pageView = new Button(ThreadViewActivity.this, null, android.R.attr.buttonBarButtonStyle);
					pageView.setLayoutParams(params);
					pageView.setTextSize(18);
					pageView.setText(String.valueOf(i + 1));
					pageView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					pageView.setTextColor(getResources().getColor(R.color.boards_standard_blue));
					topLinearLayout.addView(pageView);
					
					// Copied into a final local so each click listener captures its own loop index
					// rather than the changing counter.
					final int finalI = i;
					
					pageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The pager index is zero-based while the button text is i + 1.
							mPager.setCurrentItem(finalI);								
						}
					});
				}
				
				scrollView.addView(topLinearLayout);
			}
		});
        
        TextView firstButton = (TextView)findViewById(R.id.FirstPage);
        firstButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				mPager.setCurrentItem(0);
			}
		});
        
        TextView lastButton = (TextView)findViewById(R.id.LastPage);
        lastButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Index of the last page, so 7 pages go to index 6.
				mPager.setCurrentItem(numPages - 1);		
			}
		});
        
        // The pager raises onPageSelected only when the current item changes, so the listener is
        // also called directly; without this, a start on page 0 would never notify its fragment or
        // set the label. If the smooth scroll raises the event first, that call clears the
        // read-state flag, and both calls end on index lastReadPage - 1.
        if(BoardsApplication.getReadStateFromPreferences() == 1){
        	mPager.setCurrentItem(lastReadPage - 1, true);
        	pageChangeListener.onPageSelected(lastReadPage - 1);
		} else {
			pageChangeListener.onPageSelected(0);
		}
        
        // Built from the intent's message. For a thread opened by link, onEvent rebuilds it from
        // the first post.
        breadCrumb = (LinearLayout) findViewById(R.id.BreadCrumb);
		
        NavigationUtils nu = new NavigationUtils(this);    
		nu.buildBreadCrumbNavigation(message, breadCrumb);    

    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// menu_post supplies the action bar items, and returning true shows the menu.
		getMenuInflater().inflate(R.menu.menu_post, menu);
		return true;
	}
	
	@Override
	protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        
        // Ids 100 to 108 are the keys onNavItemSelected switches on, so a new entry needs a
        // matching case there. Only signup passes false as the boolean argument.
        NavDrawerItem myAccount    = NavMenuItem.create(100, BoardsApplication.getUserNameFromPreferences(), getResources().getString(R.string.profile_icon), getResources().getColor(R.color.black), true, this);
        NavDrawerItem home         = NavMenuItem.create(101, getResources().getString(R.string.home_text), getResources().getString(R.string.my_forums_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem login        = NavMenuItem.create(102, getResources().getString(R.string.login_text), getResources().getString(R.string.login_icon), getResources().getColor(R.color.black), true, this);
        NavDrawerItem browse       = NavMenuItem.create(103, getResources().getString(R.string.browse_text), getResources().getString(R.string.browse_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem search       = NavMenuItem.create(104, getResources().getString(R.string.search_text), getResources().getString(R.string.search_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem signup       = NavMenuItem.create(105, getResources().getString(R.string.signup_text), getResources().getString(R.string.register_icon), getResources().getColor(R.color.black), false, this);
        NavDrawerItem about        = NavMenuItem.create(106, getResources().getString(R.string.about), getResources().getString(R.string.info_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem feedback     = NavMenuItem.create(107, getResources().getString(R.string.feedback), getResources().getString(R.string.feedback_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        NavDrawerItem settings     = NavMenuItem.create(108, getResources().getString(R.string.settings), getResources().getString(R.string.settings_icon), getResources().getColor(R.color.boards_nav_drawer_text), true, this);
        
        NavDrawerItem[] menu = null;

        // Signed-in users get the account and settings entries, and others get login and signup
        // instead; each list has seven entries.
        if (BoardsApplication.isLogged()) {
            menu = new NavDrawerItem[]{myAccount, home, browse, search, about, feedback, settings};
        } else {
        	menu = new NavDrawerItem[]{login, signup, home, browse, search, about, feedback};
        }
        
        NavDrawerActivityConfiguration navDrawerActivityConfiguration = new NavDrawerActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_thread_view);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);
        // The adapter gets the same array as setNavItems, so drawer rows and their ids stay in
        // step.
        navDrawerActivityConfiguration.setBaseAdapter(new NavDrawerAdapter(this, R.layout.nav_drawer_item, menu));
        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onNavItemSelected(int id) {
        // Each case starts one screen, and overridePendingTransition(0, 0) right after turns off
        // the switch animation. Id 107 calls sendMail instead, and unlisted ids reach the empty
        // default.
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
     * Every page is the same fragment type built from the whole thread message. The position is
     * not passed to it, so a page learns its index only through onShowedFragment from the
     * listener.
     */
    private class ThreadViewPagerAdapter extends FragmentStatePagerAdapter {

        public ThreadViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ThreadViewFragment.create(message);
        }

        @Override
        public int getCount() {
            // Read live, so the count changes as soon as numPages is reassigned and
            // notifyDataSetChanged is called.
            return numPages;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged.
            // onEvent relies on this after the count changes from 0.
            return POSITION_NONE;
        }
    }
      
    /**
     * A thread opened by link carries only its id; its first page of posts gives the page count,
     * the title and the forum. Not sticky, so the posts of a thread shown earlier are not taken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PostsListEvent event) {
        // Setting numPages here closes this block after one run, and an empty list leaves it open
        // for a later event. A thread with 0 replies still gives (0 + 11) / 12 = 0 pages, so the
        // block can run again.
        if (numPages == 0 && !event.getPostList().isEmpty()) {
            PostMessage first = event.getPostList().get(0);
            message.setThreadTitle(first.getThreadTitle());
            // Ceiling division: 25 replies give (25 + 11) / 12 = 3 pages and 24 give 35 / 12 = 2,
            // matching the count in onCreate.
            numPages = (first.getReplyCount() + 11) / 12;
            // numPages must be set first so getCount reports the new total. The direct selection
            // after it then notifies page 0 and shows "1 - n".
            mPagerAdapter.notifyDataSetChanged();
            pageChangeListener.onPageSelected(0);
            new NavigationUtils(this).buildBreadCrumbNavigation(first, breadCrumb);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a PostsListEvent posted while the
        // activity is stopped is not delivered.
        EventBus.getDefault().register(this);
        // Two hits carry the join date in custom dimension 1 and the user group in dimension 2,
        // both read from preferences.
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, String.valueOf(BoardsApplication.getJoinDateFromPreferences())).build());
        gaTracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, String.valueOf(BoardsApplication.getUserGroupFromPreferences())).build());
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
      
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Matches the registration made in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}

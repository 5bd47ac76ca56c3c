/*
 * Builds the home screen as a ViewPager of feeds. The feed names come from saved settings or five
 * defaults, the pager adapter turns each name into a fragment, and a page-change listener tells a
 * fragment implementing IShowedFragment when it becomes the visible page. The forum tree is
 * requested first if none has been saved. The listener is also fired once by hand for the starting
 * page, since selecting a page is its only trigger.
 */
package com.zenrerio.boards.ie.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.NavDrawerActivityConfiguration;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.fragment.FollowedForumsDetailFragment;
import com.zenrerio.boards.ie.fragment.FollowedForumsFragment;
import com.zenrerio.boards.ie.fragment.FollowedThreadsFragment;
import com.zenrerio.boards.ie.fragment.IShowedFragment;
import com.zenrerio.boards.ie.fragment.LatestPostFragment;
import com.zenrerio.boards.ie.fragment.SortableListViewFragment;
import com.zenrerio.boards.ie.fragment.TrendingThreadFragment;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.zenrerio.boards.ie.util.SPUtils;

/**
 * The launcher: one pager page per home feed, in the order saved by the feed settings
 * (SortableListViewFragment). A page loads when it is shown.
 */
public class HomeActivity extends AbstractNavDrawerActivity {

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private String[] feeds;

    /**
     * Only fragments implementing IShowedFragment are told. The position passed on is the pager
     * position, which is also the index into feeds.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            // instantiateItem returns the fragment already held for this position.
            final Fragment fragment = (Fragment) mPagerAdapter.instantiateItem(mPager, position);
            if (fragment instanceof IShowedFragment) {
                ((IShowedFragment) fragment).onShowedFragment(position);
            }
        }
    };

    @Override
    protected NavDrawerActivityConfiguration getNavDrawerConfiguration() {
        NavDrawerActivityConfiguration navDrawerActivityConfiguration = super.getNavDrawerConfiguration();
        // Keeps the standard drawer items but swaps the layout for one that has a pager with id
        // pager.
        navDrawerActivityConfiguration.setMainLayout(R.layout.activity_home_pager);
        return navDrawerActivityConfiguration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.home_text));

        // The feeds' forum links and the breadcrumbs read the saved forum tree; it is fetched
        // when none is saved yet.
        if (SPUtils.getForumTree() == null) {
            RoleContext rc = RoleContext.getRoleContextHolder();
            // The role is built from the saved token, which is null when signed out, and must be
            // set before getForumTree uses it.
            rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
            rc.getForumTree();
        }

        // feeds must be set before setAdapter, because the adapter's getCount and getItem read it.
        feeds = loadFeeds();

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(pageChangeListener);

        // The pager adds its first pages on its first layout; the first page is shown once that
        // has run, so it is attached when it loads.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(mPager.getCurrentItem());
            }
        });
    }

    /**
     * The feeds as SortableListViewFragment saves them ("MyFeeds", "feeds"), or its five defaults
     * when nothing is saved.
     */
    private String[] loadFeeds() {
        String[] saved = SortableListViewFragment.loadArray("feeds", this);
        // An empty saved array means the feeds were never saved, so the defaults apply.
        if (saved.length <= 0) {
            return new String[] { "Trending Threads", "Latest Posts", "My Forums", "My Forums Posts",
                    "My Threads" };
        }
        return saved;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * FragmentStatePagerAdapter keeps only the fragments near the current page and saves the state
     * of the others, so a fragment may be recreated through getItem when its page comes back.
     */
    private class HomePagerAdapter extends FragmentStatePagerAdapter {

        public HomePagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Names are matched exactly. Any name not listed here, including Trending Threads,
            // gives a TrendingThreadFragment. For example, saved feeds of My Threads then Latest
            // Posts give a followed-threads page first.
            String feed = feeds[position];
            if ("Latest Posts".equals(feed)) {
                return new LatestPostFragment();
            } else if ("My Forums".equals(feed)) {
                return new FollowedForumsFragment();
            } else if ("My Forums Posts".equals(feed)) {
                return new FollowedForumsDetailFragment();
            } else if ("My Threads".equals(feed)) {
                return new FollowedThreadsFragment();
            }
            return new TrendingThreadFragment();
        }

        @Override
        public int getCount() {
            return feeds.length;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            // The tab title is the feed name itself, as saved.
            return feeds[position];
        }
    }
}

/*
 * Drives the home screen's pager of feeds, the screens that host one feed alone, and the feed
 * settings screen under Robolectric, checking where each tap leads by reading the intent the app
 * starts next. Pages are fetched through the pager adapter and rows are built through each list's
 * adapter, so rows count whether or not they are laid out. Touches are MotionEvents dispatched
 * straight to a ListView, and the main looper is idled between steps so that posted callbacks such
 * as click and long-press checks run. The settings test depends on the order of its steps, because
 * each drag, delete and add changes the saved feed order that the home screen reads afterwards.
 */
package com.zenrerio.boards.ie.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.ScreenTestBase;
import com.zenrerio.boards.ie.fragment.LatestPostFragment;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.message.BaseMessage;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.zenrerio.boards.ie.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1-6 and 23: the home feeds, the screens that host them alone, and the feed settings.
 */
public class HomeFeedsTest extends ScreenTestBase {

    /**
     * Default feed order, which both the home page titles and the settings rows must match until
     * the settings test reorders them.
     */
    private static final List<String> FEEDS = asList("Trending Threads", "Latest Posts", "My Forums",
            "My Forums Posts", "My Threads");

    /** Job 1: the launcher shows the default feeds; a page loads when shown. */
    @Test
    public void homeOpensOnTheFeedsEachLoadingWhenShown() throws Exception {
        // Starts home as the launcher would, with MAIN and the LAUNCHER category.
        HomeActivity home = start(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(FEEDS, titles(pager));
        assertTrue(rows(await(() -> filled(page(pager, 0)))).contains("Best films of the year (3)"));
        // The next page is made beside it, but loads once shown.
        assertNull(page(pager, 1).getListAdapter());
        // Selecting the page is what starts its load, since its adapter was still null just above.
        pager.setCurrentItem(1);
        assertEquals("Best films of the year", item(await(() -> filled(page(pager, 1))), 0).getThreadTitle());
    }

    /** Job 2: trending threads newest first; a row opens its thread, the forum title its forum. */
    @Test
    public void trendingThreadsOpenTheirThreadAndForum() throws Exception {
        // Clearing the saved tree makes the app fetch it again, and the wait below lasts until it
        // is saved once more.
        SPUtils.setForumTree(null); // a first start
        HomeActivity home = start(HomeActivity.class, new Intent());
        ListView list = await(() -> filled(page(home.findViewById(R.id.pager), 0)));
        // Each row is compared with the one above it, so equal dates pass; the footer is left out
        // because it holds no message.
        for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
            assertTrue(Long.parseLong(item(list, i - 1).getCreationDate()) >= Long.parseLong(item(list, i).getCreationDate()));
        }
        await(() -> SPUtils.getForumTree());
        // A fresh row view built with a null convertView serves both the item click and the click
        // on its forum title.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        assertEquals("Best films of the year", thread(nextStarted()).getThreadTitle());
        row.findViewById(R.id.ForumTitleTextView).performClick();
        assertEquals(20, forum(nextStarted()).getForumId());
    }

    /** Job 3: latest posts reload on pull and on the refresh item; a row opens its thread. */
    @Test
    public void latestPostsReloadByPullAndMenu() throws Exception {
        HomeActivity home = start(HomeActivity.class, new Intent());
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // The fragment is read after the page is selected, so it is the shown page that loads.
        ListFragment latest = page(pager, 1);
        // The footer is only laid out once the list has rows, so the list must be filled first.
        tapFooter(await(() -> filled(latest)));

        signIn("bob", "bob123");
        RoleContext rc = RoleContext.getRoleContextHolder();
        // The role is rebuilt from the stored token so that RoleContext posts as the user who just
        // signed in.
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        rc.createPost(500, "A reply", 0);
        // A pull ends in the layout's listener, called as its spinner animation ends.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(
                latest.getView().findViewById(R.id.ptr_layout));
        // onRefresh runs on every check, because a reload that finished before the new post was
        // stored would leave the old first row in place.
        await(() -> {
            pull.onRefresh();
            return item(latest.getListView(), 0).getId() == 500;
        });

        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        rc.createPost(503, "Another", 0);
        // The lambda returns the list only once post 503 heads it, and null while the old first
        // row is still there.
        ListView list = await(() -> {
            latest.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
            return item(latest.getListView(), 0).getId() == 503 ? latest.getListView() : null;
        });
        tap(list, 0);
        assertEquals(503, thread(nextStarted()).getId());
    }

    /** Job 4: My Forums lists the followed forums; a row opens the forum. */
    @Test
    public void myForumsListsTheFollowedForums() throws Exception {
        // A signed-in user is needed here: signed out, this page opens the login options instead.
        signIn("admin", "admin123");
        ViewPager pager = start(HomeActivity.class, new Intent()).findViewById(R.id.pager);
        pager.setCurrentItem(2);
        ListView list = await(() -> filled(page(pager, 2)));
        assertEquals(asList("General Chat", "Talk to the Team"), rows(list));
        tap(list, 0);
        assertEquals(10, forum(nextStarted()).getForumId());
    }

    /** Job 5: My Forums Posts lists the posts of the followed forums, newest first. */
    @Test
    public void myForumsPostsListsTheFollowedForumsPosts() throws Exception {
        signIn("admin", "admin123");
        // This screen hosts the feed alone in content_frame, which is where shown looks for it.
        ListView list = shown(start(FollowedForumsActivity.class, new Intent()));
        // The four values are put in one list so that a single assertion reports all of them.
        assertEquals(asList(4, "App feedback", "Talk to the Team", "Welcome to the new board"), asList(list.getCount(),
                item(list, 0).getTitle(), item(list, 0).getForumTitle(), item(list, 1).getTitle()));
        tap(list, 1);
        assertEquals(500, thread(nextStarted()).getId());
    }

    /** Job 6: My Threads lists the followed threads. */
    @Test
    public void myThreadsListsTheFollowedThreads() throws Exception {
        signIn("alice", "alice123");
        // Recreated, as after a rotation, the screen keeps a single list.
        FollowedThreadsActivity screen = Robolectric.buildActivity(FollowedThreadsActivity.class, new Intent()).setup().recreate().get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        ListView list = shown(screen);
        // Subtracting the footers leaves the two followed threads.
        assertEquals(asList(2, "Learning guitar at forty"), asList(list.getCount() - list.getFooterViewsCount(),
                item(list, 1).getThreadTitle()));
        tapFooter(list);
        tap(list, 1);
        assertEquals(502, thread(nextStarted()).getId());
    }

    /** Jobs 4-6 signed out: the user's lists open the login options instead. */
    @Test
    public void signedOutTheUsersListsOpenTheLoginOptions() throws Exception {
        ViewPager pager = start(HomeActivity.class, new Intent()).findViewById(R.id.pager);
        // Positions 2 to 4 are the three per-user feeds in the default order, and each selection
        // must start the login screen.
        for (int page = 2; page <= 4; page++) {
            pager.setCurrentItem(page);
            assertEquals(LoginOptionsActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    /** Job 23: settings from the drawer; drag, delete and add feeds; home follows the saved order. */
    @Test
    public void feedSettingsReorderDeleteAddAndHomeFollows() throws Exception {
        signIn("alice", "alice123");
        ListView drawer = start(HomeActivity.class, new Intent()).findViewById(R.id.left_drawer);
        // Drawer entry 6 starts the settings screen, which is then started from the very intent
        // the app built.
        tap(drawer, 6);
        SortableListViewActivity settings = start(SortableListViewActivity.class, nextStarted());
        ListFragment fragment = (ListFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = fragment.getListView();
        assertEquals(FEEDS, rows(list));

        // Drag the first feed onto the third.
        drag(list, 0, 2);
        // Dropping row 0 onto row 2 puts the first feed third and moves the two rows between up by
        // one.
        assertEquals(asList("Latest Posts", "My Forums", "Trending Threads", "My Forums Posts", "My Threads"), rows(list));

        // A tap, then a long press on "My Forums" deletes it.
        shadowOf(Looper.getMainLooper()).idle();
        // After the drag, row 1 holds "My Forums". The first press lasts 100 ms and is a plain
        // tap; the second is held 100 ms past the long-press timeout so that the long press fires
        // and opens the confirm dialog.
        for (long hold : new long[] { 100, ViewConfiguration.getLongPressTimeout() + 100 }) {
            touch(list, MotionEvent.ACTION_DOWN, centre(list.getChildAt(1)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
            touch(list, MotionEvent.ACTION_UP, centre(list.getChildAt(1)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Latest Posts", "Trending Threads", "My Forums Posts", "My Threads"), rows(fragment.getListView()));

        // After a cancelled Add, a drag still moves the shown feeds.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Dropping row 0 onto row 1 swaps the first two feeds.
        drag(fragment.getListView(), 0, 1);
        assertEquals(asList("Trending Threads", "Latest Posts", "My Forums Posts", "My Threads"), rows(fragment.getListView()));

        // Add offers only the missing feed, and puts it last.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        // Only the deleted feed is absent from the list, so the add dialog offers just that one.
        assertEquals(1, add.getListView().getCount());
        assertEquals("My Forums", add.getListView().getItemAtPosition(0));
        shadowOf(add).clickOnItem(0);
        List<String> added = asList("Trending Threads", "Latest Posts", "My Forums Posts", "My Threads", "My Forums");
        assertEquals(added, rows(fragment.getListView()));
        // A fresh home screen reads the saved order, so position 1 now holds the latest posts
        // fragment.
        ViewPager pager = start(HomeActivity.class, new Intent()).findViewById(R.id.pager);
        assertEquals(added, titles(pager));
        assertEquals(LatestPostFragment.class, page(pager, 1).getClass());
    }

    private static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /**
     * The tests treat the fragment that the adapter returns for a position as the page the pager
     * holds there, checking its adapter and its list.
     */
    private static ListFragment page(ViewPager pager, int position) {
        return (ListFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Null while the adapter is unset or empty, which the waits treat as not loaded yet.
     */
    private static ListView filled(ListFragment fragment) {
        return fragment.getListAdapter() != null && !fragment.getListAdapter().isEmpty() ? fragment.getListView() : null;
    }

    private ListView shown(FragmentActivity screen) throws Exception {
        return await(() -> filled((ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
    }

    private static BaseMessage item(ListView list, int i) {
        return (BaseMessage) list.getAdapter().getItem(i);
    }

    /**
     * Checks that the intent targets the thread screen, then reads the message parcel from its
     * bundle.
     */
    private static BaseMessage thread(Intent intent) {
        assertEquals(ThreadViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("messageBundle").getParcelable("message");
    }

    /**
     * Same check for the forum screen, reading the forum parcel from its bundle.
     */
    private static ForumComponent forum(Intent intent) {
        assertEquals(ForumViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("forumBundle").getParcelable("forumComponent");
    }

    /** The texts of the list's rows as its adapter makes them, shown or not. */
    static List<String> rows(ListView list) {
        // Rows are built with a null convertView so that rows off screen count as well; the bound
        // leaves out footers, and each row may add several strings from its text views, in order.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    static void tap(ListView list, int i) {
        // Both the position and the id passed are i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** A finger's tap on the ads footer below the rows, which is no row and opens nothing. */
    static void tapFooter(ListView list) throws InterruptedException {
        View shown = null;
        // An answer that arrives meanwhile may set the list back to its top: scroll again until the
        // footer is laid out.
        for (int i = 0; shown == null && i < 500; i++) {
            // Selecting the last data row, with the footer being the last item, brings the footer
            // into the laid-out children. The child index is the footer's position minus the first
            // visible one, and getChildAt returns null while that child is not laid out.
            list.setSelection(list.getCount() - 2);
            shadowOf(Looper.getMainLooper()).idle();
            shown = list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition());
            if (shown == null) {
                Thread.sleep(20);
            }
        }
        float footer = centre(shown);
        touch(list, MotionEvent.ACTION_DOWN, footer);
        touch(list, MotionEvent.ACTION_UP, footer);
        // Idling for the pressed-state duration lets the click that is posted after the press run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    private static void touch(ListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, x is mid-width, and the meta state is 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, list.getWidth() / 2f, y, 0));
    }

    /**
     * Moves in 10-pixel steps from the centre of one row to the centre of the other. If the target
     * lies above the source, the loop does not run, and only a down and an up at different heights
     * are sent.
     */
    private static void drag(ListView list, int row, int onto) {
        float from = centre(list.getChildAt(row));
        float to = centre(list.getChildAt(onto));
        touch(list, MotionEvent.ACTION_DOWN, from);
        for (float y = from; y < to; y += 10) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, to);
    }

    private static float centre(View row) {
        // Vertical midpoint in the list's own coordinates, which is what the dispatched events
        // use.
        return (row.getTop() + row.getBottom()) / 2f;
    }
}

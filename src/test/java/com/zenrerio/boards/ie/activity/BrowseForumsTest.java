/*
 * Drives the forum browsing screens under Robolectric against the test server: the top-level
 * browse list, the A–Z list with its letter side bar, the category and category-level screens with
 * their bread crumb, and the paged forum view with its subforums and menu. The static helpers
 * return null until a condition holds, so await from ScreenTestBase can poll them until the list
 * or page is ready. Rows are flattened to their texts joined by " | ", so they can be compared
 * with plain strings. Each test starts an activity, waits for its list and acts on it, then reads
 * nextStarted and checks which activity the intent names. That intent is fed to the next start.
 * call reaches the server directly, with whatever token the app has stored.
 */
package com.zenrerio.boards.ie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.ScreenTestBase;
import com.zenrerio.boards.ie.model.SideBar;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Jobs 7 (browse, A–Z), 8 (categories) and 9 (forum view) on the stand-in's forum tree.
 */
public class BrowseForumsTest extends ScreenTestBase {

    /**
     * One client shared by every call; OkHttp clients are meant to be reused so their connection
     * pool is shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Calls the stand-in directly, to seed it or read what it now holds; a form makes a POST. */
    static String call(String path, String... form) throws IOException {
        // The base address is read on every call, so a test that changes the property sees the new
        // value.
        Request.Builder request = new Request.Builder().url(System.getProperty("boards.api.url") + path);
        // The header is added only while the app holds a token, so calls made after signIn act as
        // that user, and calls made after the token is cleared go without one.
        if (BoardsApplication.getTokenFromPreferences() != null) {
            request.header("X-Token", BoardsApplication.getTokenFromPreferences());
        }
        // form must hold name/value pairs, so an even count: ("forumid", "10", "title", "T") adds
        // forumid=10 and title=T. With no form the request stays a GET.
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        // The body is read in full into a string before try-with-resources closes the response.
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Null, not an empty list, so await keeps polling until the adapter is set and has at least
     * one row.
     */
    static ListView filled(ListView list) {
        return list != null && list.getAdapter() != null && list.getCount() > 0 ? list : null;
    }

    static ListView filled(Activity activity, int id) {
        return filled((ListView) activity.findViewById(id));
    }

    /** The list of the page the pager shows, once filled. */
    static ListView shown(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // With no pages yet there is nothing to instantiate at the current item.
        if (pager.getAdapter().getCount() == 0) {
            return null;
        }
        // The page fragment has no view until it has been created; null is returned then, so
        // callers retry.
        ListFragment page = (ListFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView() == null ? null : filled(page.getListView());
    }

    /**
     * The exact count tells one page's rows from another's, where a merely filled list would not.
     */
    static ListView sized(ListView list, int count) {
        return list != null && list.getCount() == count ? list : null;
    }

    /** The shown list once the page label reads label. */
    static ListView shown(Activity activity, String label) {
        // The label reads as "1 - 2" for page 1 of 2. A label that already changed can still sit
        // over the old rows, so callers combine this with sized.
        TextView page = activity.findViewById(R.id.PageNumber);
        return label.equals(page.getText().toString()) ? shown(activity) : null;
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Each row view is built through the adapter instead of taken from the ListView children,
        // so rows outside the screen count too. A letter header and a name give "C | Community".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" | ", texts(row(list, i))));
        }
        return rows;
    }

    /** The shown view under root whose text is text. */
    static TextView find(View root, String text) {
        // Depth-first in child order, so the first matching view wins, and root itself when it
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Intent opened(Class<?> screen, Intent intent) {
        // Fails the test when the intent names another activity; the intent is returned so it can
        // be passed straight to start.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void menu(Activity activity, int item) {
        // Goes through onMenuItemSelected with a fake item that carries only the id, the same path
        // the options menu takes.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(item));
    }

    static View row(ListView list, int i) {
        // No recycled view is passed, so every call inflates a fresh row.
        return list.getAdapter().getView(i, null, list);
    }

    static void tapRow(ListView list, int i) {
        // The row's position and id are both i.
        list.performItemClick(row(list, i), i, i);
    }

    static void touch(SideBar bar, char letter) {
        // The bar is split into 27 equal bands, A–Z then '#', and y is the middle of the letter's
        // band. 'M' has index 12, so a bar 270 high gives y = 12.5 × 10 = 125.
        float y = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) * bar.getHeight() / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Idling the main looper lets the list apply the jump before the caller reads its
        // position.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the row of the A–Z list that reads row, as a user finds a forum. */
    Intent openFromAz(String row) throws Exception {
        // Opens the A–Z list with an empty intent rather than going there through the browse
        // screen.
        ForumActivity forums = start(ForumActivity.class, new Intent());
        ListView all = await(() -> filled(forums, android.R.id.list));
        // row must match a flattened row exactly, letter header included, such as "G | General
        // Chat".
        tapRow(all, rows(all).indexOf(row));
        return nextStarted();
    }

    @Test
    public void browseTopLevelThenAzWithSideBar() throws Exception {
        ForumNavigationActivity browse = start(ForumNavigationActivity.class, new Intent());
        ListView top = await(() -> filled(browse, android.R.id.list));
        assertEquals(Arrays.asList("Community", "Leisure", "Talk to the Team"), rows(top));
        browse.findViewById(R.id.TextViewAz).performClick();
        Intent az = opened(ForumActivity.class, nextStarted());

        ForumActivity forums = start(ForumActivity.class, az);
        ListView all = await(() -> filled(forums, android.R.id.list));
        assertEquals(Arrays.asList("C | Community", "F | Films and TV", "Forum Rules", "G | General Chat",
                "I | Instruments", "L | Leisure", "M | Meetups Archive", "Music", "O | Old Polls",
                "T | Talk to the Team", "2 | 2-Stroke Engines", "3 | 3D Printing", "4 | 4x4 Motoring", "8 | 80s Music",
                "9 | 90s Nostalgia"), rows(all));
        // 'M' jumps to row 6, "M | Meetups Archive".
        touch(forums.findViewById(R.id.sideBar), 'M');
        assertEquals(6, all.getFirstVisiblePosition());
        // No forum starts with B, so the list stays where 'M' left it.
        touch(forums.findViewById(R.id.sideBar), 'B');
        assertEquals(6, all.getFirstVisiblePosition());
        tapRow(all, 6);
        opened(ForumViewActivity.class, nextStarted());
    }

    @Test
    public void categoryListsThenCategoryLevelWithBreadCrumb() throws Exception {
        ForumNavigationActivity browse = start(ForumNavigationActivity.class, new Intent());
        ListView top = await(() -> filled(browse, android.R.id.list));
        // Row 1 is Leisure.
        tapRow(top, 1);
        Intent leisure = opened(CategoryActivity.class, nextStarted());

        CategoryActivity category = start(CategoryActivity.class, leisure);
        assertEquals("Leisure", category.getTitle().toString());
        ListView depth1 = await(() -> filled(category, android.R.id.list));
        assertEquals(Arrays.asList("Films and TV", "Music", "3D Printing", "80s Music", "90s Nostalgia", "4x4 Motoring"), rows(depth1));
        // Row 5, 4x4 Motoring, opens a category level screen, not a forum view.
        tapRow(depth1, 5);
        Intent motoring = opened(CategoryLevelActivity.class, nextStarted());

        CategoryLevelActivity level = start(CategoryLevelActivity.class, motoring);
        // The bread crumb shows the parent followed by " >", then the current level.
        assertEquals(Arrays.asList("Leisure >", "4x4 Motoring"), texts(level.findViewById(R.id.BreadCrumb)));
        assertEquals(Arrays.asList("2-Stroke Engines"), rows(await(() -> filled(level, android.R.id.list))));
        ((LinearLayout) level.findViewById(R.id.BreadCrumb)).getChildAt(0).performClick();
        opened(CategoryActivity.class, nextStarted());
    }

    @Test
    public void forumViewPagesBreadCrumbSubforumsAndMenu() throws Exception {
        signIn("alice", "alice123");
        // Seeds 96 threads into forum 10 while signed in as alice.
        for (int i = 1; i <= 96; i++) {
            call("/threads", "forumid", "10", "title", "Thread " + i, "text", "Body " + i);
        }
        // Clears the token so the forum view is first seen signed out.
        BoardsApplication.saveTokenToPreferences(null);
        Intent generalChat = openFromAz("G | General Chat");
        ForumViewActivity forum = start(ForumViewActivity.class, generalChat);
        // 97 threads: 96 on the first page, the sticky one first; the ads footer follows them.
        List<String> first = rows(await(() -> sized(shown(forum, "1 - 2"), 97)));
        assertTrue(first.get(0).startsWith("Sticky: Welcome to the new board (3) | General Chat"));
        // The footer helper comes from HomeFeedsTest.
        HomeFeedsTest.tapFooter(shown(forum));
        assertEquals(Arrays.asList("Community >", "General Chat"), texts(forum.findViewById(R.id.BreadCrumb)));
        ExpandableListView subforums = forum.findViewById(R.id.listView);
        // The group is expanded and the looper idled, so its child rows exist before texts reads
        // them.
        subforums.expandGroup(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Subforums", "Meetups Archive", "Old Polls"), texts(subforums));
        find(subforums, "Meetups Archive").performClick();
        opened(ForumViewActivity.class, nextStarted());

        // A page shows the threads of the page loaded last until its own arrive.
        forum.findViewById(R.id.LastPage).performClick();
        // The last page's first row must be a thread that page 1 did not show; otherwise the old
        // rows were still on screen.
        String last = rows(await(() -> sized(shown(forum, "2 - 2"), 2))).get(0);
        assertTrue(last.startsWith("Thread ") && !first.contains(last));
        forum.findViewById(R.id.FirstPage).performClick();
        await(() -> sized(shown(forum, "1 - 2"), 97));
        // Tapping the page label brings up a horizontal picker with one entry per page.
        forum.findViewById(R.id.PageTextLL).performClick();
        View picker = forum.findViewById(R.id.HorizontalScroll);
        assertEquals(Arrays.asList("1", "2"), texts(picker));
        find(picker, "2").performClick();
        await(() -> sized(shown(forum, "2 - 2"), 2));

        // Signed out, following a forum leads to the login options instead.
        menu(forum, R.id.follow_forum);
        opened(LoginOptionsActivity.class, nextStarted());

        signIn("alice", "alice123");
        // The same forum intent is reused for a fresh screen after signing in again.
        ForumViewActivity signedIn = start(ForumViewActivity.class, generalChat);
        await(() -> shown(signedIn, "1 - 2"));
        menu(signedIn, R.id.create_thread);
        Intent create = opened(ThreadActivity.class, nextStarted());
        // The new-thread screen gets the forum's id, 10, the forum seeded above.
        assertEquals(10, create.getIntExtra("forumid", 0));
        menu(signedIn, R.id.follow_forum);
        // Following happens in the background, so the server's list of followed forums is polled
        // until it names General Chat.
        await(() -> call("/me/forums").contains("General Chat"));
    }
}

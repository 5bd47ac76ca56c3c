/*
 * Opens a thread from its row in a forum's thread list, as the app does, and checks paging, how
 * each kind of post element is rendered, menu actions and thanks. openWelcomeThread needs the
 * forum tree first, since the forum screen's bundle comes from it; it waits for that, taps the
 * first thread row and starts the screen from the resulting intent. Several tests sign in midway
 * and open the thread again, so each signed-in check runs on a fresh screen.
 */
package com.zenrerio.boards.ie.activity;

import static com.zenrerio.boards.ie.activity.BrowseForumsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.ScreenTestBase;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.util.BreadCrumbBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Jobs 10 (thread view) and 16 (thanks), on thread 500 of General Chat, opened from its row.
 */
public class ThreadViewTest extends ScreenTestBase {

    /** Taps the row of thread 500 in General Chat's thread list and opens the thread. */
    ThreadViewActivity openWelcomeThread() throws Exception {
        // Starts the tree fetch; getForumComponent(10) gives null until the tree is present, which
        // the wait relies on.
        RoleContext.getRoleContextHolder().getForumTree();
        Bundle generalChat = new Bundle();
        generalChat.putParcelable("forumComponent", await(() -> BreadCrumbBuilder.getForumComponent(10)));
        ForumViewActivity forum = start(ForumViewActivity.class, new Intent().putExtra("forumBundle", generalChat));
        tapRow(await(() -> shown(forum)), 0);
        return start(ThreadViewActivity.class, nextStarted());
    }

    static ListFragment page(ThreadViewActivity thread, int position) {
        ViewPager pager = thread.findViewById(R.id.pager);
        return (ListFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    @Test
    public void pagesOfTwelveStartingAtOldestUnread() throws Exception {
        signIn("bob", "bob123");
        // Eleven replies added to the three existing posts make fourteen, so with twelve per page
        // the second page holds #13 and #14.
        for (int i = 4; i <= 14; i++) {
            call("/posts", "threadid", "500", "text", "Reply " + i, "parentid", "0");
        }
        // alice has read the first page, so the oldest post she has not read is #13.
        BoardsApplication.saveTokenToPreferences(null);
        signIn("alice", "alice123");
        call("/threads/500/posts/0/12/asc");
        ThreadViewActivity thread = openWelcomeThread();
        // The expected sizes 3 here and 13 for the first page are each one more than the 2 and 12
        // posts on those pages.
        List<String> last = rows(await(() -> sized(shown(thread, "2 - 2"), 3)));
        assertTrue(last.get(0).startsWith("bob | Newbie | #13 | "));
        assertTrue(last.get(1).contains(" | #14 | ") && last.get(1).contains(" | Reply 14 | "));
        // The page beside the shown one takes no other page's posts.
        assertNull(page(thread, 0).getListAdapter());

        thread.findViewById(R.id.FirstPage).performClick();
        List<String> first = rows(await(() -> sized(shown(thread, "1 - 2"), 13)));
        // After moving to page 1, page 2's list still holds its own first post, #13.
        assertTrue(rows(page(thread, 1).getListView()).get(0).contains(" | Reply 13 | "));
        assertTrue(first.get(0).startsWith("admin | Moderator | #1 | 6 days ago | Welcome everyone"));
        assertTrue(first.get(11).startsWith("bob | Newbie | #12 | ") && first.get(11).contains(" | Reply 12 | "));
        thread.findViewById(R.id.LastPage).performClick();
        await(() -> sized(shown(thread, "2 - 2"), 3));
        // Tapping the page text opens a row of page numbers, one per page.
        thread.findViewById(R.id.PageTextLL).performClick();
        View picker = thread.findViewById(R.id.HorizontalScroll);
        assertEquals(Arrays.asList("1", "2"), texts(picker));
        find(picker, "1").performClick();
        await(() -> sized(shown(thread, "1 - 2"), 13));
    }

    @Test
    public void postsShowEveryElementAndAuthorOpensProfile() throws Exception {
        ThreadViewActivity thread = openWelcomeThread();
        ListView list = await(() -> shown(thread, "1 - 1"));
        assertEquals(Arrays.asList("Community >", "General Chat >", "Welcome to the new board"), texts(thread.findViewById(R.id.BreadCrumb)));
        View first = row(list, 0);
        View second = row(list, 1);
        View third = row(list, 2);
        // A post's texts run in order: author, role, number, age, body, links, thanks count and
        // Report; a quote adds its heading before the quoted text.
        assertEquals(Arrays.asList("admin", "Moderator", "#1", "6 days ago", "Welcome everyone to the new board!",
                "Please read the rules before posting.", "The forum rules", "2 Thanks", "Report"), texts(first));
        assertEquals(Arrays.asList("alice", "Regular", "#2", "5 days ago", "Originally Posted by admin",
                "Please read the rules before posting.", "Will do, thanks for setting this up!", "0 Thanks", "Report"), texts(second));
        // Spoilers open on a tap; videos play in a web view, images load into image views.
        assertEquals(Arrays.asList("bob", "Newbie", "#3", "2 days ago", "Here is the trailer I mentioned, and a map of the board attached.\uFFFC",
                "Spoiler", "Attachment: board-map.png", "Attachment: meetup-times.txt", "0 Thanks", "Report"), texts(third));
        // An image inside html is handed to URLImageParser, which fills it in when it arrives.
        ImageSpan inline = ((Spanned) find(third, "Here is the trailer I mentioned, and a map of the board attached.\uFFFC").getText()).getSpans(0, 70, ImageSpan.class)[0];
        assertEquals("URLDrawable", inline.getDrawable().getClass().getSimpleName());
        ((View) find(third, "Spoiler").getParent()).performClick();
        assertTrue(texts(third).contains("The lighthouse keeper was the narrator all along."));
        LinearLayout body = third.findViewById(R.id.WebViewContainer);
        // The video's web view is the container's second child, and the data it last loaded holds
        // the embed address.
        assertTrue(shadowOf((WebView) body.getChildAt(1)).getLastLoadDataWithBaseURL().data.contains("youtube.com/embed/abc123XYZ00"));
        assertTrue(((LinearLayout) first.findViewById(R.id.WebViewContainer)).getChildAt(3) instanceof ImageView);

        find(first, "admin").performClick();
        Intent profile = opened(UserInfoActivity.class, nextStarted());
        // The author's user id goes to the profile screen as an extra.
        assertEquals(1, profile.getIntExtra("userId", 0));
        find(first, "The forum rules").performClick();
        // The link's own URL is opened as the intent's data.
        assertEquals("https://www.forum.example/rules", nextStarted().getDataString());
        find(third, "Attachment: board-map.png").performClick();
        assertTrue(nextStarted().getDataString().contains("attachmentid=1"));
    }

    @Test
    public void menuRefreshFollowShareAndReplyQuotingTappedParagraphs() throws Exception {
        ThreadViewActivity thread = openWelcomeThread();
        ListView list = await(() -> shown(thread, "1 - 1"));
        menu(thread, R.id.follow_thread);
        // Following while signed out leads to the login options.
        opened(LoginOptionsActivity.class, nextStarted());

        menu(thread, R.id.share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("Welcome to the new board") && shared.endsWith("/thread/500"));

        menu(thread, R.id.refresh);
        assertEquals("Refreshing content", ShadowToast.getTextOfLatestToast());
        list = await(() -> shown(thread, "1 - 1"));

        View first = row(list, 0);
        // Tapping a paragraph marks it for quoting, so the reply text quotes it under the author's
        // name.
        find(first, "Please read the rules before posting.").performClick();
        menu(thread, R.id.create_post);
        Intent reply = opened(PostActivity.class, nextStarted());
        assertEquals(500, reply.getIntExtra("threadid", 0));
        assertTrue(reply.getStringExtra("text").contains("[quote=admin]</font>Please read the rules before posting.<font"));

        signIn("alice", "alice123");
        ThreadViewActivity signedIn = openWelcomeThread();
        await(() -> shown(signedIn, "1 - 1"));
        menu(signedIn, R.id.follow_thread);
        // The API is polled until the followed thread appears in the user's list.
        await(() -> call("/me/threads/0/20").contains("Welcome to the new board"));
    }

    @Test
    public void thanksRaiseTheCountAndListWhoThanked() throws Exception {
        ThreadViewActivity anonymous = openWelcomeThread();
        ListView list = await(() -> shown(anonymous, "1 - 1"));
        row(list, 1).findViewById(R.id.Thanks).performClick();
        // Thanking while signed out only shows a toast.
        assertEquals("Please, log in before thanking", ShadowToast.getTextOfLatestToast());

        signIn("alice", "alice123");
        ThreadViewActivity thread = openWelcomeThread();
        list = await(() -> shown(thread, "1 - 1"));
        View second = row(list, 1);
        second.findViewById(R.id.Thanks).performClick();
        // The row's count rises at once, before any reload.
        assertEquals("1 Thanks", ((TextView) second.findViewById(R.id.NumberOfThanks)).getText().toString());
        assertEquals(thread.getString(R.string.post_thanked), ShadowToast.getTextOfLatestToast());
        // 5001 is the second post's id, and its thanks list is polled until the new name is there.
        await(() -> call("/posts/5001/thanks").contains("alice"));

        menu(thread, R.id.refresh);
        // The lambda returns the list only once the reloaded second row shows one thanks, and null
        // until then.
        ListView refreshed = await(() -> shown(thread) != null && rows(shown(thread)).get(1).contains("| 1 Thanks |") ? shown(thread) : null);
        row(refreshed, 1).findViewById(R.id.NumberOfThanks).performClick();
        Intent thanks = opened(ThanksActivity.class, nextStarted());
        assertEquals(5001, thanks.getIntExtra("postid", 0));
        ThanksActivity thankers = start(ThanksActivity.class, thanks);
        // The thanks screen fills its own list, read by its id.
        ListView who = await(() -> filled(thankers, R.id.thanks_list));
        assertEquals(Arrays.asList("alice"), rows(who));
    }
}

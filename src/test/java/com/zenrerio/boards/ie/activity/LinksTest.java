/*
 * Checks that links to the site's forum, thread and post paths reach URLHandlerActivity through
 * the package manager, and that it starts the matching screen. follow resolves and starts the
 * link, then returns whatever the handler started, null when nothing was started. Forum links need
 * the saved forum tree, so fetchTree clears it and waits for a fresh fetch before they are
 * followed.
 */
package com.zenrerio.boards.ie.activity;

import static com.zenrerio.boards.ie.activity.BrowseForumsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.ScreenTestBase;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.util.SPUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Job 24's links /forum/<id>, /thread/<id> and /post/<id> (job 17), opened through
 * URLHandlerActivity.
 */
public class LinksTest extends ScreenTestBase {

    /** A link tapped anywhere on the device reaches URLHandlerActivity through its manifest filter. */
    Intent follow(String path) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.forum.example" + path));
        // Flags 0 ask the package manager to match against manifest intent filters, which is how a
        // link from another app would be routed.
        ResolveInfo handler = BoardsApplication.getInstance().getPackageManager().resolveActivity(link, 0);
        assertEquals(URLHandlerActivity.class.getName(), handler.activityInfo.name);
        start(URLHandlerActivity.class, link);
        // Null when the handler starts nothing, as the unparsable thread id below shows.
        return nextStarted();
    }

    /** Links to forums, and breadcrumbs, read the forum tree the app saved when it fetched it. */
    void fetchTree() throws Exception {
        SPUtils.setForumTree(null);
        // Asking for the tree starts the fetch, and the wait below lasts until it is saved.
        RoleContext.getRoleContextHolder().getForumTree();
        await(SPUtils::getForumTree);
    }

    @Test
    public void forumLinkOpensTheScreenForThatForum() throws Exception {
        fetchTree();
        Intent generalChat = opened(ForumViewActivity.class, follow("/forum/10"));
        ForumComponent forum = generalChat.getBundleExtra("forumBundle").getParcelable("forumComponent");
        assertEquals("General Chat", forum.getName());
        // Ids 1 and 11 name a category and a category level rather than a forum, so other screens
        // open.
        opened(CategoryActivity.class, follow("/forum/1"));
        opened(CategoryLevelActivity.class, follow("/forum/11"));
        Intent otherSite = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.other.example/forum/10"));
        // The same path on another host matches no activity, so the filter is tied to the site's
        // host.
        assertNull(BoardsApplication.getInstance().getPackageManager().resolveActivity(otherSite, 0));
    }

    @Test
    public void threadLinkOpensThatThread() throws Exception {
        fetchTree();
        // A link whose id is no number opens nothing.
        assertNull(follow("/thread/best-films-of-the-year"));
        Intent intent = opened(ThreadViewActivity.class, follow("/thread/501"));
        ThreadViewActivity thread = start(ThreadViewActivity.class, intent);
        List<String> rows = rows(await(() -> shown(thread)));
        assertTrue(rows.get(0).startsWith("alice | Regular | #1 | 3 days ago | Which films"));
        assertTrue(rows.get(2).startsWith("admin | Moderator | #3 | "));
        // "1 - 1" shows the thread fits on a single page.
        assertEquals("1 - 1", ((TextView) thread.findViewById(R.id.PageNumber)).getText().toString());
        assertEquals(Arrays.asList("Leisure >", "Films and TV >", "Best films of the year"), texts(thread.findViewById(R.id.BreadCrumb)));
        menu(thread, R.id.share);
        // Share starts a chooser whose EXTRA_INTENT carries the send intent with the text.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(": Best films of the year - http://"));
    }

    @Test
    public void postLinkShowsThatPost() throws Exception {
        signIn("alice", "alice123");
        // Writes a reply through the API; the response JSON carries the new postid used in the
        // link, and the url markup in the text should show as plain link text.
        String written = call("/posts", "threadid", "500", "parentid", "0",
                "text", "Thanks for this, [url=https://www.forum.example/rules]the rules[/url] are clear.");
        Intent intent = opened(PostViewActivity.class, follow("/post/" + new JSONObject(written).getInt("postid")));
        PostViewActivity post = start(PostViewActivity.class, intent);
        TextView text = post.findViewById(R.id.PostTextView);
        // The post text fills in only after its fetch, so the assertions wait for non-empty text.
        await(() -> text.getText().length() > 0);
        assertEquals("Welcome to the new board", ((TextView) post.findViewById(R.id.ThreadTitleTextView)).getText().toString());
        assertEquals("Thanks for this, the rules are clear.", text.getText().toString());
    }
}

package com.zenrerio.boards.ie.activity;

import static com.zenrerio.boards.ie.activity.BrowseForumsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.ScreenTestBase;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.util.SPUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Job 24's links /forum/<id>, /thread/<id> and /post/<id> (job 17), opened through
 * URLHandlerActivity.
 */
public class LinksTest extends ScreenTestBase {

    Intent follow(String path) {
        start(URLHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.forum.example" + path)));
        return nextStarted();
    }

    /** Links to forums, and breadcrumbs, read the forum tree the app saved when it fetched it. */
    void fetchTree() throws Exception {
        SPUtils.setForumTree(null);
        RoleContext.getRoleContextHolder().getForumTree();
        await(SPUtils::getForumTree);
    }

    @Test
    public void forumLinkOpensTheScreenForThatForum() throws Exception {
        fetchTree();
        Intent generalChat = opened(ForumViewActivity.class, follow("/forum/10"));
        ForumComponent forum = generalChat.getBundleExtra("forumBundle").getParcelable("forumComponent");
        assertEquals("General Chat", forum.getName());
        opened(CategoryActivity.class, follow("/forum/1"));
        opened(CategoryLevelActivity.class, follow("/forum/11"));
    }

    @Test
    public void threadLinkOpensThatThread() throws Exception {
        fetchTree();
        Intent intent = opened(ThreadViewActivity.class, follow("/thread/501"));
        ThreadViewActivity thread = start(ThreadViewActivity.class, intent);
        List<String> rows = rows(await(() -> shown(thread)));
        assertTrue(rows.get(0).startsWith("alice | Regular | #1 | 3 days ago | Which films"));
        assertTrue(rows.get(2).startsWith("admin | Moderator | #3 | "));
        assertEquals("1 - 1", ((TextView) thread.findViewById(R.id.PageNumber)).getText().toString());
        assertEquals(Arrays.asList("Leisure >", "Films and TV >", "Best films of the year"), texts(thread.findViewById(R.id.BreadCrumb)));
    }

    @Test
    public void postLinkShowsThatPost() throws Exception {
        Intent intent = opened(PostViewActivity.class, follow("/post/5001"));
        PostViewActivity post = start(PostViewActivity.class, intent);
        TextView text = post.findViewById(R.id.PostTextView);
        await(() -> text.getText().length() > 0);
        assertEquals("Welcome to the new board", ((TextView) post.findViewById(R.id.ThreadTitleTextView)).getText().toString());
        assertTrue(text.getText().toString().contains("Will do, thanks for setting this up!"));
    }
}

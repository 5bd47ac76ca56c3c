package com.zenrerio.boards.ie.io;

import android.content.Intent;
import android.os.Looper;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.activity.DialogActivity;
import com.zenrerio.boards.ie.model.event.CreatePostEvent;
import com.zenrerio.boards.ie.model.event.CreateThreadEvent;
import com.zenrerio.boards.ie.model.event.ForumComponentEvent;
import com.zenrerio.boards.ie.model.event.LoginEvent;
import com.zenrerio.boards.ie.model.event.PMEvent;
import com.zenrerio.boards.ie.model.event.PMListEvent;
import com.zenrerio.boards.ie.model.event.PostsListEvent;
import com.zenrerio.boards.ie.model.event.SearchResultsEvent;
import com.zenrerio.boards.ie.model.event.ThankPostEvent;
import com.zenrerio.boards.ie.model.event.ThanksListEvent;
import com.zenrerio.boards.ie.model.event.ThreadListEvent;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.message.PrivateMessage;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
import com.zenrerio.boards.ie.model.search.SearchItem;
import com.zenrerio.boards.ie.model.user.BoardsUser;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;
import com.zenrerio.boards.ie.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import forumapi.ForumApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The facade through RoleContext, as the screens call it, against the forum API stand-in started
 * on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientFacadeTest {

    private ForumApiServer server;
    private final RoleContext rc = RoleContext.getRoleContextHolder();
    /** The last event of each type. */
    private final Map<Class<?>, Object> events = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = ForumApiServer.start(0);
        System.setProperty("boards.api.url", "http://127.0.0.1:" + server.getPort());
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(this);
        rc.setRole(RoleFactory.createRole(null));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("boards.api.url");
    }

    @Subscribe
    public void onEvent(Object event) {
        events.put(event.getClass(), event);
    }

    /**
     * Idles the main looper, where the facade posts, until probe gives a value (10 s at most).
     */
    @SuppressWarnings("unchecked")
    private <T> T await(Callable<?> probe) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = probe.call();
            if (value != null) {
                return (T) value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing arrived");
    }

    @Test
    public void signInWithTheRightPasswordStoresTheToken() throws Exception {
        rc.login("alice", "alice123");
        await(() -> events.remove(LoginEvent.class));

        assertNotNull(BoardsApplication.getTokenFromPreferences());
        assertEquals(2, BoardsApplication.getUserIdFromPreferences());
    }

    @Test
    public void signInWithAWrongPasswordStoresNoToken() throws Exception {
        rc.login("alice", "wrong");
        await(() -> events.remove(LoginEvent.class));

        assertNull(BoardsApplication.getTokenFromPreferences());
    }

    @Test
    public void forumTreeArrivesAndIsSaved() throws Exception {
        rc.getForumTree();
        ForumComponentEvent event = await(() -> events.remove(ForumComponentEvent.class));

        ForumComponent tree = event.getForumComponent();
        // the linked top-level forum is dropped; four levels down: Community > General Chat >
        // Meetups Archive > Old Polls
        assertEquals(3, tree.getChilds().size());
        assertEquals(1000, tree.getChild(0).getChild(0).getChild(0).getChild(0).getForumId());
        assertSame(tree, SPUtils.getForumTree());
    }

    @Test
    public void newThreadShowsInItsForum() throws Exception {
        rc.login("bob", "bob123");
        await(() -> events.remove(LoginEvent.class));
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));

        rc.createThread(20, "Cinema snacks", "Popcorn or nachos?");
        await(() -> events.remove(CreateThreadEvent.class));
        rc.getThreadsByForumId(20, 0, 96);
        ThreadListEvent event = await(() -> events.remove(ThreadListEvent.class));

        boolean found = false;
        for (ThreadMessage thread : event.getThreadList()) {
            found |= thread.getThreadTitle().equals("Cinema snacks") && thread.getOwner().getId() == 3;
        }
        assertTrue(found);
    }

    @Test
    public void replyShowsInItsThreadAndEditChangesIt() throws Exception {
        rc.login("alice", "alice123");
        await(() -> events.remove(LoginEvent.class));
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));

        rc.createPost(501, "My reply", 0);
        await(() -> events.remove(CreatePostEvent.class));
        rc.getPostsByThreadId(501, 0, 12, "asc");
        List<PostMessage> posts = ((PostsListEvent) await(() -> events.remove(PostsListEvent.class))).getPostList();
        PostMessage reply = posts.get(posts.size() - 1);
        assertEquals("My reply", reply.getCustomComponent().getChild(0).getText());

        rc.editPost(reply.getId(), "My edited reply", "typo");
        await(() -> events.remove(CreatePostEvent.class));
        rc.getPostsByThreadId(501, 0, 12, "asc");
        posts = ((PostsListEvent) await(() -> events.remove(PostsListEvent.class))).getPostList();
        assertEquals("My edited reply", posts.get(posts.size() - 1).getCustomComponent().getChild(0).getText());
    }

    @Test
    public void thanksAreCounted() throws Exception {
        rc.login("admin", "admin123");
        await(() -> events.remove(LoginEvent.class));
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));

        rc.thankPost(5010, 1);
        await(() -> events.remove(ThankPostEvent.class));
        rc.getThanks(5010);
        ThanksListEvent event = await(() -> events.remove(ThanksListEvent.class));

        assertEquals(2, event.getThanksList().size());
        BoardsUser last = event.getThanksList().get(1);
        assertEquals("admin", last.getUserName());
    }

    @Test
    public void privateMessageReachesTheInbox() throws Exception {
        rc.login("bob", "bob123");
        await(() -> events.remove(LoginEvent.class));
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        rc.createPM("alice", "Band practice", "Friday at eight?", 0);
        await(() -> events.remove(PMEvent.class));

        rc.login("alice", "alice123");
        await(() -> events.remove(LoginEvent.class));
        rc.setRole(RoleFactory.createRole(BoardsApplication.getTokenFromPreferences()));
        rc.getPrivateMessages(0);
        PMListEvent event = await(() -> events.remove(PMListEvent.class));

        PrivateMessage newest = event.getPmList().get(0);
        assertEquals("Band practice", newest.getTitle());
        assertEquals("bob", newest.getForumTitle());
        assertTrue(newest.isUnread());
    }

    @Test
    public void keywordSearchFindsAPost() throws Exception {
        rc.searchByKeyword("documentary", 1, "best");
        SearchResultsEvent event = await(() -> events.remove(SearchResultsEvent.class));

        SearchItem first = event.getSearchResults().get(0);
        assertEquals(501, first.getThreadId());
        assertEquals(2, first.getNumFound());
        assertTrue(first.getText().contains("<b>documentary</b>"));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void anonymousRoleRefusesASignedInCall() {
        rc.setRole(RoleFactory.createRole(null));
        rc.createPost(501, "Hello", 0);
    }

    @Test
    public void unreachableServerOpensTheConnectivityDialog() throws Exception {
        server.stop();
        rc.getTrendingThreads();
        ShadowApplication app = shadowOf(BoardsApplication.getInstance());
        Intent intent = await(app::getNextStartedActivity);

        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("action", -1));
    }
}

/*
 * Exercises the sign-in, profile, search and private message screens through their own views. Each
 * screen is started with start, and the intents it fires are followed with next or nextStarted.
 * Extra posts are added with BrowseForumsTest.call. The helpers read back what a user would see:
 * drawer labels, list titles with bold shown as a leading star, and search items. Counts such as
 * eleven posts or two matches come from the server's seed data and hold only while that data stays
 * as it is.
 */
package com.zenrerio.boards.ie.activity;

import static com.zenrerio.boards.ie.activity.BrowseForumsTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.ScreenTestBase;
import com.zenrerio.boards.ie.fragment.SearchFragment;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
import com.zenrerio.boards.ie.model.search.SearchItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Jobs 18 to 21: log in with a password or the social sign-in stand-in, log out, a user's profile,
 * keyword search with its order and paging, and private messages; wrong password and blank
 * message fields are refused.
 */
public class AccountTest extends ScreenTestBase {

    @Test
    public void logInFromTheDrawerOpensTheSignedInHome() throws Exception {
        // logIn ends on the LoginActivity that the dialog started. The token appears only after
        // the server answers, hence the await.
        LoginActivity login = logIn("alice", "alice123");
        await(() -> BoardsApplication.getTokenFromPreferences());
        assertEquals(login.getString(R.string.login_success_feedback), await(ShadowToast::getTextOfLatestToast));
        // The login screen closes, so back does not log in again.
        assertTrue(login.isFinishing());
        // A signed-in home shows the user's name as the first drawer item, where a signed-out one
        // shows the login text.
        assertEquals("alice", firstDrawerItem(start(HomeActivity.class, next(HomeActivity.class))));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = logIn("alice", "wrong");
        // Waiting for the screen to finish lets the refused answer arrive before the toast and the
        // token are checked.
        await(login::isFinishing);
        assertEquals(login.getString(R.string.login_error_feedback), await(ShadowToast::getTextOfLatestToast));
        assertNull(BoardsApplication.getTokenFromPreferences());
        // logIn's next already took LoginActivity's intent, so null here means the failed login
        // started no further screen.
        assertNull(nextStarted());
    }

    @Test
    public void socialLogInEndsAsALoginDoesThenLogOutFromTheProfile() throws Exception {
        LoginOptionsActivity options = openLoginOptions();
        options.findViewById(R.id.social_login_button).performClick();
        // The social button opens a dialog whose text field takes the user name, and its positive
        // button confirms it.
        AlertDialog provider = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) provider.findViewById(android.R.id.edit)).setText("bob");
        provider.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(options.getString(R.string.login_success_feedback), await(ShadowToast::getTextOfLatestToast));
        // The user id is stored in preferences along with the token.
        assertEquals(3, BoardsApplication.getUserIdFromPreferences());
        HomeActivity home = start(HomeActivity.class, next(HomeActivity.class));
        assertEquals("bob", firstDrawerItem(home));

        // Once signed in, the first drawer item leads to the profile instead of the login options.
        tapFirstDrawerItem(home);
        UserInfoActivity profile = start(UserInfoActivity.class, next(UserInfoActivity.class));
        profile.findViewById(R.id.LogoutButton).performClick();
        // Logging out starts a new screen. That intent is then started to show the home is signed
        // out again.
        Intent signedOut = await(this::nextStarted);
        assertNull(BoardsApplication.getTokenFromPreferences());
        assertTrue(profile.isFinishing());
        assertEquals(profile.getString(R.string.login_text), firstDrawerItem(start(HomeActivity.class, signedOut)));
    }

    @Test
    public void profileShowsTheUserAndOpensTheirPostsAndThreads() throws Exception {
        signIn("alice", "alice123");
        // Six more posts make eleven: a second page of the user's posts.
        for (int i = 1; i <= 6; i++) {
            call("/posts", "threadid", "502", "text", "Practice note " + i, "parentid", "0");
        }
        tapFirstDrawerItem(start(HomeActivity.class, new Intent()));
        UserInfoActivity profile = start(UserInfoActivity.class, next(UserInfoActivity.class));
        View details = profile.findViewById(R.id.content_frame);
        // The profile loads its details after start, so they are polled until all four texts show.
        await(() -> texts(details).containsAll(List.of("alice", "Regular", "Posts: 11", "Joined: 01-01-2014")));

        profile.findViewById(R.id.UserPostsButton).performClick();
        SearchActivity posts = start(SearchActivity.class, next(SearchActivity.class));
        assertEquals("Posts by alice", posts.getSupportActionBar().getTitle());
        // Eleven posts span two pages, so this passes only if scrolling loads the second one.
        scrollUntil(posts.findViewById(android.R.id.list), 11);
        // The title must also be drawn in the toolbar view, not only set on the action bar object.
        assertTrue(texts(posts.findViewById(R.id.toolbar)).contains("Posts by alice"));
        // The profile is still alive under the search screen, so its other button can be clicked.
        profile.findViewById(R.id.UserThreadsButton).performClick();
        SearchActivity threads = start(SearchActivity.class, next(SearchActivity.class));
        assertEquals("Threads by alice", threads.getSupportActionBar().getTitle());
        scrollUntil(threads.findViewById(android.R.id.list), 3);
    }

    @Test
    public void searchListsMatchesTenAtATimeInTheChosenOrder() throws Exception {
        // "the" is in ten posts of the seed; an eleventh makes a second page.
        signIn("alice", "alice123");
        PostActivity post = start(PostActivity.class, new Intent().putExtra("threadid", 502));
        type(post, R.id.PostEditText, "Then the lessons began.");
        post.findViewById(R.id.CreateButton).performClick();
        await(post::isFinishing);
        // Built with an ActivityController instead of start, so the very same screen can be
        // recreated below.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup();
        ListView typed = screen.get().findViewById(android.R.id.list);
        // The screen's own first request, with no query yet, finds nothing; then the user types.
        await(() -> typed.getAdapter().getCount() == 0);
        searchFor(screen.get(), "the");
        // The first page holds ten items.
        await(() -> items(typed).size() == 10);
        // Recreated, as after a rotation, the screen asks again for the query it showed.
        SearchActivity search = screen.recreate().get();
        ListView list = search.findViewById(android.R.id.list);
        await(() -> items(list).size() == 10);
        assertEquals("the", ((SearchView) search.findViewById(R.id.search_bar).getParent()).getQuery().toString());
        // Eleven rows against ten items means one row holds no SearchItem, and items leaves that
        // row out.
        assertEquals(11, list.getAdapter().getCount());
        // Scrolling to the end of the list loads the next page, the last.
        scrollUntil(list, 11);

        // Best order ranks the post naming the rules twice first, newest the later reply.
        searchFor(search, "rules");
        // The await yields the first user name only once both matches are in, so the assert waits
        // out the reload.
        assertEquals("admin", await(() -> items(list).size() == 2 ? items(list).get(0).getUserName() : null));
        ((SearchFragment) fragment(search)).onOptionsItemSelected(new RoboMenuItem(R.id.sort_newest));
        // The toast shows as soon as an order is chosen, before the new results arrive.
        assertEquals(search.getString(R.string.sorting_preference), ShadowToast.getTextOfLatestToast());
        assertEquals("alice", await(() -> items(list).size() == 2 ? items(list).get(0).getUserName() : null));
        // The chosen order is kept in the default shared preferences under the key sorting.
        assertEquals("newest", PreferenceManager.getDefaultSharedPreferences(search).getString("sorting", null));

        // A row opens its thread.
        ((SearchFragment) fragment(search)).onListItemClick(list, null, 0, 0);
        Intent thread = next(ThreadViewActivity.class);
        assertEquals(500, thread.getBundleExtra("messageBundle").<ThreadMessage>getParcelable("message").getId());
    }

    @Test
    public void privateMessagesReadDeleteReplyAndCreate() throws Exception {
        signIn("alice", "alice123");
        PrivateMessagesActivity messages = openMessages();
        // The inbox opens first, and the star marks its one unread message.
        assertEquals("[*Guitar lessons, Welcome]", folder(messages, 0).toString());
        ListView inbox = fragment(messages).getListView();

        // Opening the unread one marks it read; its reply opens PMActivity for the sender.
        fragment(messages).onListItemClick(inbox, null, 0, 0);
        assertEquals("[Guitar lessons, Welcome]", titles(inbox).toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the click before nextStarted is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reply = nextStarted();
        assertEquals("bob", reply.getStringExtra("to"));
        PMActivity pm = start(PMActivity.class, reply);
        // The reply form is filled in with the subject, prefixed by Re:.
        assertEquals("Re: Guitar lessons", ((EditText) pm.findViewById(R.id.PostEditTitle)).getText().toString());
        type(pm, R.id.PostEditText, "Yes, on Saturdays.");
        pm.findViewById(R.id.CreateButton).performClick();
        await(pm::isFinishing);

        // A long press deletes a message.
        inbox.getOnItemLongClickListener().onItemLongClick(inbox, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Guitar lessons]", titles(inbox).toString());

        // The create item opens an empty PMActivity.
        messages.onOptionsItemSelected(new RoboMenuItem(R.id.create_pm));
        PMActivity create = start(PMActivity.class, nextStarted());
        type(create, R.id.PostEditTo, "admin");
        type(create, R.id.PostEditTitle, "Board idea");
        type(create, R.id.PostEditText, "How about a photo corner?");
        create.findViewById(R.id.CreateButton).performClick();
        await(create::isFinishing);

        // A fresh screen loads the folders again from the server, so the checks show what was
        // really saved.
        PrivateMessagesActivity again = openMessages();
        assertEquals("[Guitar lessons]", folder(again, 0).toString());
        // The sent folder's order is not checked: a TreeSet sorts the titles first.
        assertEquals("[Board idea, Re: Guitar lessons]", new TreeSet<>(folder(again, 1)).toString());
        // Signing in as the recipient shows the reply unread in their inbox.
        signIn("bob", "bob123");
        assertEquals("[*Re: Guitar lessons]", folder(openMessages(), 0).toString());
    }

    @Test
    public void blankMessageFieldsAreRefused() throws Exception {
        signIn("alice", "alice123");
        PMActivity pm = start(PMActivity.class, new Intent());
        // Each click is refused on the first blank field. With all three blank it is the
        // recipient; once that is filled, the subject; then the text.
        int[] fields = {R.id.PostEditTo, R.id.PostEditTitle, R.id.PostEditText};
        int[] toasts = {R.string.recipient_blank, R.string.subject_blank, R.string.post_blank};
        for (int i = 0; i < fields.length; i++) {
            pm.findViewById(R.id.CreateButton).performClick();
            assertEquals(pm.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            type(pm, fields[i], "bob");
        }
        // The loop fills the last field but never clicks again, so the screen must still be open.
        assertFalse(pm.isFinishing());
        // None of the refused attempts reached the sent folder.
        assertTrue(folder(openMessages(), 1).isEmpty());
    }

    // Signed out: the drawer's login item, the login button, the dialog, then LoginActivity.
    private LoginActivity logIn(String username, String password) throws Exception {
        openLoginOptions().findViewById(R.id.login_button).performClick();
        // Idling lets the dialog show before it is fetched as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(username);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's work, which starts LoginActivity.
        shadowOf(Looper.getMainLooper()).idle();
        return start(LoginActivity.class, next(LoginActivity.class));
    }

    private LoginOptionsActivity openLoginOptions() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        // Checks the user is signed out, since only then is the first item the login text.
        assertEquals(home.getString(R.string.login_text), firstDrawerItem(home));
        tapFirstDrawerItem(home);
        return start(LoginOptionsActivity.class, next(LoginOptionsActivity.class));
    }

    private Intent next(Class<?> screen) {
        Intent intent = nextStarted();
        // The started screen's class is checked before the screen is started, so a wrong turn
        // fails here and not at a later cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Scrolls a search list to its end until it holds all the given number of results.
    private void scrollUntil(ListView list, int results) throws Exception {
        await(() -> {
            // Each poll moves near the end, to count minus 2, then checks that row count and item
            // count agree. For example, 11 rows with 10 items keeps polling.
            list.setSelection(list.getCount() - 2);
            return list.getCount() == results && items(list).size() == results;
        });
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void tapFirstDrawerItem(Activity activity) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // getView builds a fresh row, so item 0 can be tapped without the drawer being laid out.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
    }

    private static String firstDrawerItem(Activity activity) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        return ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.navmenuitem_label)).getText().toString();
    }

    private static void searchFor(SearchActivity search, String query) {
        ((SearchView) search.findViewById(R.id.search_bar).getParent()).setQuery(query, true);
    }

    private PrivateMessagesActivity openMessages() throws Exception {
        // The profile is only a way in: messages are opened through its button, as a user opens
        // them.
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        profile.findViewById(R.id.PrivateMessagesButton).performClick();
        return start(PrivateMessagesActivity.class, nextStarted());
    }

    // The titles of the folder picked once they are in, unread ones marked with "*".
    private List<String> folder(PrivateMessagesActivity messages, int position) throws Exception {
        // The screen opens on the inbox; a folder is picked only to switch to it.
        if (position != 0) {
            messages.getSupportActionBar().setSelectedNavigationItem(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Waits until the fragment has an adapter, which means the folder's answer is in.
        ListView list = await(() -> fragment(messages).getListAdapter() != null ? fragment(messages).getListView() : null);
        return titles(list);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CharSequence title = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TitlePm)).getText();
            // A StyleSpan anywhere in the title counts as bold, so any styled title gets the star.
            boolean bold = title instanceof Spanned && ((Spanned) title).getSpans(0, title.length(), StyleSpan.class).length > 0;
            titles.add((bold ? "*" : "") + title);
        }
        return titles;
    }

    private static List<SearchItem> items(ListView list) {
        List<SearchItem> items = new ArrayList<>();
        // A null adapter gives an empty list instead of failing, so await can poll before any
        // results load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Rows whose item is null are left out, so the size counts real results only.
            if (list.getAdapter().getItem(i) != null) {
                items.add((SearchItem) list.getAdapter().getItem(i));
            }
        }
        return items;
    }

    private static ListFragment fragment(AppCompatActivity activity) {
        // Both screens keep their list fragment in content_frame; the cast fails for any other
        // fragment.
        return (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}

/*
 * Opens every activity in the manifest twice, first signed out and then signed in, each with the
 * extras its callers pass. For every screen it checks whether there is a drawer, which rows the
 * drawer has in each login state and where each row leads. Further tests follow About's pages,
 * sign-up and feedback from the home drawer, and point the server address at a closed port to
 * bring up the connectivity dialog. settle ties Robolectric's main looper to the app's async HTTP
 * client by idling until that client's dispatcher has no running calls. nextStarted is drained
 * between steps, so each check reads only the intent its own action started.
 */
package com.zenrerio.boards.ie.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.ScreenTestBase;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
import com.zenrerio.boards.ie.model.navdrawer.NavDrawerItem;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.util.BreadCrumbBuilder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Every activity of the manifest opens, with the drawer of each screen; the about pages, sign-up,
 * feedback and the connectivity dialog.
 */
public class DrawerAndAboutTest extends ScreenTestBase {

    /** Issue 4 and job 25: signed out and in, each activity opens with its callers' extras; its drawer. */
    @Test
    public void everyActivityOpensAndItsDrawerFollowsTheLoginState() throws Exception {
        // A subscriber that throws fails the test instead of being logged.
        EventBus.builder().throwSubscriberException(true).installDefaultEventBus();
        // Loads the forum tree and waits until forum 10 is in it, so forum() can put real
        // components in the intents.
        RoleContext.getRoleContextHolder().getForumTree();
        await(() -> BreadCrumbBuilder.getForumComponent(10));
        Map<Class<?>, Intent> intents = callerIntents();
        BoardsApplication app = BoardsApplication.getInstance();
        // Every activity the manifest declares, found through the package manager rather than
        // listed here.
        ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        // LoginActivity last, as it signs in.
        Arrays.sort(declared, Comparator.comparing(info -> info.name.endsWith(".LoginActivity")));
        // Indexed by drawer item id minus 100, so id 100 opens UserInfoActivity. Slot 7 is null
        // because id 107 is checked on its own.
        Class<?>[] opens = { UserInfoActivity.class, HomeActivity.class, LoginOptionsActivity.class,
                ForumNavigationActivity.class, SearchActivity.class, SignupActivity.class, AboutActivity.class, null,
                SortableListViewActivity.class };
        // These fill the screen with their web page in place of the drawer layout.
        List<Class<?>> webPages = asList(AdvertiseActivity.class, ContactUsActivity.class, FaqActivity.class,
                PrivacyActivity.class, SignupActivity.class, TermsActivity.class);
        for (boolean signedIn : new boolean[] { false, true }) {
            if (signedIn) {
                // As the drawer's login dialog does it.
                start(LoginActivity.class, intents.get(LoginActivity.class));
                // Waits until the login has stored a user name, so the drawer shows the signed-in
                // rows.
                await(() -> BoardsApplication.getUserNameFromPreferences());
            }
            for (ActivityInfo info : declared) {
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                String name = type.getSimpleName() + (signedIn ? ", signed in" : "");
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(type, new Intent(intents.getOrDefault(type, new Intent()))).setup();
                // Lets the screen's requests finish and their answers reach the main looper.
                settle();
                // Empties the queue of started intents, so each later nextStarted reads only what
                // a drawer tap opened.
                while (nextStarted() != null) {
                    // what the screen started by itself
                }
                Activity screen = controller.get();
                ListView drawer = screen.findViewById(R.id.left_drawer);
                // The drawer must be present exactly on drawer activities that are not web page
                // screens; the screen name labels any failure.
                assertEquals(name, screen instanceof AbstractNavDrawerActivity && !webPages.contains(type), drawer != null);
                List<String> labels = new ArrayList<>();
                for (int i = 0; drawer != null && i < drawer.getCount(); i++) {
                    View row = drawer.getAdapter().getView(i, null, drawer);
                    // The label is the row's second text.
                    labels.add(texts(row).get(1));
                    // Tapping every row also checks where each one leads, in both login states.
                    drawer.performItemClick(row, i, i);
                    shadowOf(Looper.getMainLooper()).idle();
                    Intent opened = nextStarted();
                    int id = ((NavDrawerItem) drawer.getItemAtPosition(i)).getId();
                    // Id 107 starts a chooser rather than an activity.
                    if (id == 107) {
                        assertEquals(name, Intent.ACTION_CHOOSER, opened.getAction());
                    } else if (id == 102 && (screen instanceof LoginOptionsActivity || screen instanceof UserInfoActivity)) {
                        // These screens ask for the login in place.
                        assertEquals(name, null, opened);
                        assertNotNull(name, ((AbstractNavDrawerActivity) screen).getSupportFragmentManager()
                                .findFragmentByTag("LoginTag"));
                    } else {
                        // The failure message carries both the screen and the item id.
                        assertEquals(name + " " + id, opens[id - 100].getName(), opened.getComponent().getClassName());
                    }
                }
                if (drawer != null) {
                    List<String> items = new ArrayList<>(signedIn
                            ? asList("alice", "Home", "Browse forums", "Search", "About", "Feedback", "Settings")
                            : asList("Log in", "Sign up", "Home", "Browse forums", "Search", "About", "Feedback"));
                    // LoginActivity's drawer has no Feedback row.
                    if (screen instanceof LoginActivity) {
                        items.remove("Feedback");
                    }
                    assertEquals(name, items, labels);
                }
                // Each screen is torn down and settled, so its requests cannot land on the next
                // screen.
                controller.pause().stop().destroy();
                settle();
            }
        }
    }

    /** Job 22: from the drawer, About's pages and sign-up load their pages; feedback starts a mail. */
    @Test
    public void aboutPagesSignUpAndFeedbackFromTheDrawer() throws Exception {
        ListView drawer = start(HomeActivity.class, new Intent()).findViewById(R.id.left_drawer);
        // Row 5 of the signed-out drawer is About.
        HomeFeedsTest.tap(drawer, 5);
        ListView pages = start(AboutActivity.class, nextStarted()).findViewById(R.id.about_list);
        assertEquals(asList("FAQ", "Terms of use", "Privacy", "Contact us", "Advertise"), HomeFeedsTest.rows(pages));
        // Each About row's page address must contain its matching word, in row order.
        String[] addresses = { "faq", "terms", "privacy", "contact", "advertise" };
        for (int i = 0; i < addresses.length; i++) {
            HomeFeedsTest.tap(pages, i);
            String url = loadedUrl(nextStarted());
            assertTrue(url, url.startsWith("http") && url.contains(addresses[i]));
        }

        // Row 1 is Sign up while signed out.
        HomeFeedsTest.tap(drawer, 1);
        String url = loadedUrl(nextStarted());
        assertTrue(url, url.startsWith("https://") && url.contains("signup"));

        HomeFeedsTest.tap(drawer, 6);
        // Feedback starts a chooser; the mail intent rides inside it as EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(asList(Intent.ACTION_SENDTO, "mailto", "feedback@community.example", "App feedback"),
                asList(mail.getAction(), mail.getData().getScheme(), mail.getData().getSchemeSpecificPart(),
                        mail.getStringExtra(Intent.EXTRA_SUBJECT)));
    }

    /** With the server unreachable, the connectivity dialog shows; Retry opens trending threads. */
    @Test
    public void unreachableServerShowsTheConnectivityDialog() throws Exception {
        // Port 1 on the loopback address refuses the connection, so every request fails.
        System.setProperty("boards.api.url", "http://127.0.0.1:1");
        start(TrendingThreadActivity.class, new Intent());
        // The screen starts the dialog itself once its request fails; action 0 picks the
        // connectivity dialog.
        Intent dialogIntent = await(() -> nextStarted());
        assertEquals(DialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        assertEquals(0, dialogIntent.getIntExtra("action", -1));

        start(DialogActivity.class, dialogIntent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertEquals("The forum could not be reached. Check the connection and try again.",
                shadowOf(dialog).getMessage().toString());
        // The positive button is Retry.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TrendingThreadActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Starts the web page screen the intent names and gives the address its WebView loaded. */
    @SuppressWarnings("unchecked")
    private String loadedUrl(Intent intent) throws Exception {
        Activity page = start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // A web page screen puts its WebView as the only child of the content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
    /** What the callers put in the intents; forums as the saved tree has them. No extras for the rest. */
    private static Map<Class<?>, Intent> callerIntents() {
        // A thread with id 501 for the thread screen's message bundle.
        ThreadMessage thread = new ThreadMessage();
        thread.setId(501);
        Bundle messageBundle = new Bundle();
        messageBundle.putParcelable("message", thread);
        Map<Class<?>, Intent> intents = new HashMap<>();
        // Home gets the launcher intent the system would send.
        intents.put(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        intents.put(URLHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.forum.example/thread/501")));
        intents.put(DialogActivity.class, new Intent().putExtra("action", 0));
        // Forum components come from the loaded tree: 1 for the category screen, 11 for the level
        // screen and 10 for the forum view.
        intents.put(CategoryActivity.class, forum(1));
        intents.put(CategoryLevelActivity.class, forum(11));
        intents.put(ForumViewActivity.class, forum(10));
        intents.put(ThreadViewActivity.class, new Intent().putExtra("messageBundle", messageBundle));
        intents.put(PostViewActivity.class, new Intent().putExtra("messageId", 5010));
        intents.put(PostActivity.class, new Intent().putExtra("threadid", 501).putExtra("text", ""));
        intents.put(ThreadActivity.class, new Intent().putExtra("forumid", 20));
        intents.put(EditPostActivity.class, new Intent().putExtra("postid", 5010).putExtra("text", "Which films?"));
        intents.put(DeletePostActivity.class, new Intent().putExtra("postid", 5010));
        intents.put(ReportActivity.class, new Intent().putExtra("type", "post").putExtra("messageid", 5010));
        intents.put(ThanksActivity.class, new Intent().putExtra("postid", 5000));
        intents.put(PMActivity.class, new Intent().putExtra("to", "admin").putExtra("subject", "Re: Welcome")
                .putExtra("parentpmid", 9001));
        intents.put(SearchActivity.class, new Intent().putExtra("searchType", 1).putExtra("userId", 2)
                .putExtra("actionBarString", "alice"));
        intents.put(UserInfoActivity.class, new Intent().putExtra("userId", 3));
        // Starting LoginActivity with these extras signs in, which is why the first test runs it
        // last.
        intents.put(LoginActivity.class, new Intent().putExtra("username", "alice").putExtra("password", "alice123"));
        return intents;
    }

    private static Intent forum(int id) {
        Bundle forumBundle = new Bundle();
        // The component is looked up in the loaded tree, which the first test waits for before
        // building these intents.
        forumBundle.putParcelable("forumComponent", BreadCrumbBuilder.getForumComponent(id));
        return new Intent().putExtra("forumBundle", forumBundle);
    }

    /** Runs the main looper until no request to the stand-in is left and its answers are in. */
    private static void settle() throws Exception {
        // The app's async client is reached by reflection and made accessible, because its getter
        // is not visible from here.
        Method client = Class.forName("com.zenrerio.boards.ie.io.BoardsHTTPClient").getDeclaredMethod("getAsyncClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.invoke(null)).dispatcher();
        // Idles at least once. The sleep gives background calls time to finish between checks, and
        // the final idle delivers the callbacks the last call posted.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (dispatcher.runningCallsCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

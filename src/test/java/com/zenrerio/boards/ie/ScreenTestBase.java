/*
 * Each test starts its own API server and points the app at it through a system property. It then
 * clears the EventBus default instance and sets a signed-out role before any screen starts. await,
 * start and signIn idle the main looper by hand, so queued answers and UI work run at points the
 * test picks. texts and nextStarted let tests read a screen and follow the screens it opens.
 */
package com.zenrerio.boards.ie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.model.user.RoleFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import forumapi.ForumApiServer;

/**
 * Screens started as a user starts them, against the forum API stand-in on a free loopback port.
 * Each test gets a fresh forum and a fresh EventBus, so screens of earlier tests hear nothing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected ForumApiServer server;

    @Before
    public void startForum() throws Exception {
        // Port 0 is asked for, so the port actually used is read back from getPort for the
        // property.
        server = ForumApiServer.start(0);
        System.setProperty("boards.api.url", "http://127.0.0.1:" + server.getPort());
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field set to null, the next EventBus.getDefault builds a new bus, which
        // drops subscribers that earlier tests' screens registered.
        bus.set(null, null);
        // Every test begins from the role createRole makes for null, whatever an earlier test
        // signed in as.
        RoleContext.getRoleContextHolder().setRole(RoleFactory.createRole(null));
    }

    @After
    public void stopForum() {
        server.stop();
        // The property is removed along with the server it pointed to.
        System.clearProperty("boards.api.url");
    }

    /**
     * Runs the main looper, where answers arrive, until probe gives a value other than null or
     * false (10 s at most).
     */
    @SuppressWarnings("unchecked")
    protected <T> T await(Callable<?> probe) throws Exception {
        // 500 rounds with a 20 ms sleep bound the wait to about ten seconds, plus the time the
        // idling and probes take.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = probe.call();
            // A Boolean probe waits for true, and any other probe waits for a value that is not
            // null. Either way the probe's own value is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return (T) value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing arrived");
    }

    protected void signIn(String username, String password) throws Exception {
        RoleContext.getRoleContextHolder().login(username, password);
        // Returns only once a token is in preferences, that is, once the login answer has been
        // handled.
        await(() -> BoardsApplication.getTokenFromPreferences());
    }

    protected <A extends Activity> A start(Class<A> activity, Intent intent) {
        // setup takes the activity through create, start and resume, so it is on show before the
        // looper is idled for its first requests.
        A started = Robolectric.buildActivity(activity, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    protected Intent nextStarted() {
        // Each call takes the next started intent off the application's queue, so two calls never
        // return the same one.
        return shadowOf(BoardsApplication.getInstance()).getNextStartedActivity();
    }

    /**
     * The texts of the shown text views under view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so neither its text nor its
        // children's texts are collected. Empty texts are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

package com.zenrerio.boards.ie.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrerio.boards.ie.R;
import com.zenrerio.boards.ie.ScreenTestBase;
import com.zenrerio.boards.ie.fragment.ForumViewFragment;
import com.zenrerio.boards.ie.fragment.ThreadViewFragment;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
import com.zenrerio.boards.ie.model.user.RoleContext;
import com.zenrerio.boards.ie.util.BreadCrumbBuilder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 11 to 15, signed in on the stand-in: reply, new thread, edit, delete and report; empty
 * fields and signed-out users are refused.
 */
public class WritingTest extends ScreenTestBase {

    @Test
    public void replyQuotesTheTappedParagraphAndAddsThePost() throws Exception {
        signIn("alice", "alice123");
        ListView list = openThread(501, 3);
        for (View v : list.getAdapter().getView(1, null, list).getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("The space documentary was my favourite.")) {
                v.performClick();
            }
        }
        fragment((AppCompatActivity) list.getContext(), ThreadViewFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.create_post));
        Intent reply = nextStarted();
        assertEquals(501, reply.getIntExtra("threadid", 0));
        PostActivity post = start(PostActivity.class, reply);
        EditText text = post.findViewById(R.id.PostEditText);
        assertTrue(text.getText().toString().startsWith("[quote=bob]The space documentary was my favourite.[/quote]"));
        text.append("Seconded, a fine film.");
        post.findViewById(R.id.CreateButton).performClick();
        await(post::isFinishing);
        assertTrue(postsOf(501, 4).contains("Seconded, a fine film."));

        PostActivity other = start(PostActivity.class, new Intent().putExtra("threadid", 501));
        type(other, R.id.PostEditText, "Never sent");
        other.findViewById(R.id.CancelButton).performClick();
        assertTrue(other.isFinishing());
        assertEquals(other.getString(R.string.post_discarded), ShadowToast.getTextOfLatestToast());
        assertFalse(postsOf(501, 4).contains("Never sent"));
    }

    @Test
    public void newThreadAppearsInTheForum() throws Exception {
        signIn("alice", "alice123");
        ForumViewActivity forum = openForum(20);
        fragment(forum, ForumViewFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.create_thread));
        Intent create = nextStarted();
        assertEquals(20, create.getIntExtra("forumid", 0));

        ThreadActivity thread = start(ThreadActivity.class, create);
        type(thread, R.id.PostEditTitle, "Quiet films worth a look");
        type(thread, R.id.PostEditText, "Share the small films you liked.");
        thread.findViewById(R.id.CreateButton).performClick();
        await(thread::isFinishing);

        ForumViewActivity again = openForum(20);
        String shown = await(() -> {
            String texts = rows(fragment(again, ForumViewFragment.class).getListView()).toString();
            return texts.contains("Quiet films worth a look") ? texts : null;
        });
        assertTrue(shown.contains("Best films of the year"));
    }

    @Test
    public void editOwnPostFromItsEditButton() throws Exception {
        signIn("alice", "alice123");
        ListView list = openThread(501, 3);
        // Only alice's own post, the first, offers Edit.
        assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.EditPost).isShown());
        list.getAdapter().getView(0, null, list).findViewById(R.id.EditPost).performClick();
        Intent edit = nextStarted();
        assertEquals(5010, edit.getIntExtra("postid", 0));

        EditPostActivity editor = start(EditPostActivity.class, edit);
        EditText text = editor.findViewById(R.id.PostEditText);
        assertTrue(text.getText().toString().startsWith("Which films did you enjoy most this year?"));
        text.setText("Which films moved you most this year?");
        type(editor, R.id.ReasonEditText, "clearer question");
        editor.findViewById(R.id.CreateButton).performClick();
        await(editor::isFinishing);
        List<String> shown = postsOf(501, 3);
        assertTrue(shown.contains("Which films moved you most this year?"));
        assertFalse(shown.toString().contains("enjoy most"));
    }

    @Test
    public void deleteOwnPostFromItsDeleteButton() throws Exception {
        signIn("bob", "bob123");
        ListView list = openThread(501, 3);
        list.getAdapter().getView(1, null, list).findViewById(R.id.DeletePost).performClick();
        Intent delete = nextStarted();
        assertEquals(5011, delete.getIntExtra("postid", 0));

        DeletePostActivity screen = start(DeletePostActivity.class, delete);
        type(screen, R.id.ReasonEditText, "posted in haste");
        screen.findViewById(R.id.CreateButton).performClick();
        await(screen::isFinishing);
        List<String> shown = postsOf(501, 2);
        assertFalse(shown.contains("bob"));
        assertTrue(shown.contains("Agreed, the documentary was superb."));
    }

    @Test
    public void reportReachesTheForum() throws Exception {
        signIn("alice", "alice123");
        ListView list = openThread(501, 3);
        list.getAdapter().getView(2, null, list).findViewById(R.id.Report).performClick();
        Intent report = nextStarted();
        assertEquals(5012, report.getIntExtra("messageid", 0));

        ReportActivity screen = start(ReportActivity.class, report);
        type(screen, R.id.PostEditText, "Off topic");
        screen.findViewById(R.id.CreateButton).performClick();
        // The screen closes only once the stand-in has taken the report.
        await(screen::isFinishing);
    }

    @Test
    public void emptyFieldsAreRefusedAndNothingIsSent() throws Exception {
        signIn("alice", "alice123");
        Intent ids = ids();
        refuse(start(PostActivity.class, ids), R.string.post_blank);
        refuse(start(ThreadActivity.class, ids), R.string.thread_blank);
        refuse(start(EditPostActivity.class, ids), R.string.post_blank);
        refuse(start(DeletePostActivity.class, ids), R.string.delete_post_reason_blank);
        refuse(start(ReportActivity.class, ids), R.string.post_blank);
        postsOf(501, 3);
    }

    @Test
    public void typedTextOutlivesARecreation() throws Exception {
        signIn("alice", "alice123");
        for (Class<? extends Activity> screen : List.of(PostActivity.class, ThreadActivity.class, EditPostActivity.class,
                DeletePostActivity.class, ReportActivity.class, PMActivity.class)) {
            int field = screen == DeletePostActivity.class ? R.id.ReasonEditText : R.id.PostEditText;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, ids()).setup();
            type(controller.get(), field, "Half written");
            Activity recreated = controller.recreate().get();
            assertEquals(screen.getSimpleName(), "Half written", ((EditText) recreated.findViewById(field)).getText().toString());
        }
    }

    @Test
    public void signedOutWritingOpensTheLoginOptions() throws Exception {
        for (Class<? extends Activity> screen : List.of(PostActivity.class, ThreadActivity.class, EditPostActivity.class,
                DeletePostActivity.class, ReportActivity.class)) {
            Activity activity = start(screen, ids());
            EditText field = activity.findViewById(screen == DeletePostActivity.class ? R.id.ReasonEditText : R.id.PostEditText);
            field.setText("Some text");
            activity.findViewById(R.id.CreateButton).performClick();
            assertEquals(screen.getSimpleName(), LoginOptionsActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        postsOf(501, 3);
    }

    private static Intent ids() {
        return new Intent().putExtra("threadid", 501).putExtra("postid", 5010).putExtra("messageid", 5012).putExtra("forumid", 20);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private void refuse(Activity screen, int toast) {
        screen.findViewById(R.id.CreateButton).performClick();
        assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    // The thread view's post list, once it has the given number of rows.
    private ListView openThread(int threadId, int rows) throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        ThreadMessage message = new ThreadMessage();
        message.setId(threadId);
        message.setReplyCount(rows);
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        ThreadViewActivity thread = start(ThreadViewActivity.class, new Intent().putExtra("messageBundle", bundle));
        ListView list = fragment(thread, ThreadViewFragment.class).getListView();
        await(() -> list.getCount() >= rows);
        return list;
    }

    // What the reopened thread shows, after checking its number of posts.
    private List<String> postsOf(int threadId, int posts) throws Exception {
        List<String> texts = rows(openThread(threadId, 1));
        assertEquals(posts, texts.stream().filter(t -> t.matches("#\\d+")).count());
        return texts;
    }

    private ForumViewActivity openForum(int forumId) throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        RoleContext.getRoleContextHolder().getForumTree();
        await(() -> BreadCrumbBuilder.getForumComponent(forumId));
        start(URLHandlerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.example/forum/" + forumId)));
        return start(ForumViewActivity.class, nextStarted());
    }

    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                texts.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        }
        return texts;
    }

    private static <F extends Fragment> F fragment(AppCompatActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}

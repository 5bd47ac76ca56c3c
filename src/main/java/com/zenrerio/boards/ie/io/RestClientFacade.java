/*
 * Maps each forum API action to one HTTP request and one event. Every public method builds its
 * request with get or form, both of which go through request to add the full URL and the stored
 * token, and passes it to send together with a Reader. send runs the call on the HTTP client, lets
 * the Reader turn a successful body into an event, and posts that event on the main thread. Reads
 * are posted sticky, so a screen that registers later still gets the latest result, and writes are
 * posted plain. A Reader that returns null, as NO_EVENT does, means nothing is posted, and logout
 * alone makes no request at all.
 */
package com.zenrerio.boards.ie.io;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.activity.DialogActivity;
import com.zenrerio.boards.ie.model.event.CreatePostEvent;
import com.zenrerio.boards.ie.model.event.CreateThreadEvent;
import com.zenrerio.boards.ie.model.event.FollowedForumsDetailsEvent;
import com.zenrerio.boards.ie.model.event.FollowedForumsEvent;
import com.zenrerio.boards.ie.model.event.FollowedThreadsEvent;
import com.zenrerio.boards.ie.model.event.ForumComponentEvent;
import com.zenrerio.boards.ie.model.event.ForumListEvent;
import com.zenrerio.boards.ie.model.event.LatestPostsListEvent;
import com.zenrerio.boards.ie.model.event.LoginEvent;
import com.zenrerio.boards.ie.model.event.LogoutEvent;
import com.zenrerio.boards.ie.model.event.PMEvent;
import com.zenrerio.boards.ie.model.event.PMListEvent;
import com.zenrerio.boards.ie.model.event.PostEvent;
import com.zenrerio.boards.ie.model.event.PostsListEvent;
import com.zenrerio.boards.ie.model.event.ReportPostEvent;
import com.zenrerio.boards.ie.model.event.SearchResultsEvent;
import com.zenrerio.boards.ie.model.event.SocialLoginEvent;
import com.zenrerio.boards.ie.model.event.ThankPostEvent;
import com.zenrerio.boards.ie.model.event.ThanksListEvent;
import com.zenrerio.boards.ie.model.event.ThreadListEvent;
import com.zenrerio.boards.ie.model.event.TrendingThreadListEvent;
import com.zenrerio.boards.ie.model.event.UserInfoEvent;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each Role call to the forum API, parses the answer with JsonManager and posts the matching
 * event on the main thread: results of reads sticky, results of writes plain. A server that cannot
 * be reached opens the connectivity dialog.
 */
public class RestClientFacade {

    /**
     * Turns an answer into the event to post, or null when the call posts none.
     */
    private interface Reader {
        /**
         * This runs on the HTTP client's thread, not the main thread; a JSONException makes send
         * drop the answer without posting anything.
         */
        Object read(String body) throws JSONException;
    }

    /**
     * For calls whose answer posts no event.
     */
    private static final Reader NO_EVENT = new Reader() {
        @Override
        public Object read(String body) {
            return null;
        }
    };

    public void followThread(int threadId) {
        // This sends a POST with an empty form; nothing is posted whatever the answer, and only a
        // refused status is printed.
        send(form("/me/threads/" + threadId + "/follow"), false, NO_EVENT);
    }

    public void followForum(int forumId) {
        send(form("/me/forums/" + forumId + "/follow"), false, NO_EVENT);
    }

    public void createThread(int forumId, String title, String text) {
        // The event carries nothing from the answer; it only tells the waiting screen that the
        // thread was written.
        send(form("/threads", "forumid", String.valueOf(forumId), "title", title, "text", text), false, new Reader() {
            @Override
            public Object read(String body) {
                return new CreateThreadEvent();
            }
        });
    }

    public void createPost(int threadId, String text, int parentId) {
        // As with createThread, the body is not parsed, and a successful status alone posts
        // CreatePostEvent.
        send(form("/posts", "threadid", String.valueOf(threadId), "text", text, "parentid", String.valueOf(parentId)), false,
                new Reader() {
                    @Override
                    public Object read(String body) {
                        return new CreatePostEvent();
                    }
                });
    }

    /**
     * Edit and delete answer with a CreatePostEvent: the post was written.
     */
    public void editPost(int postId, String text, String reason) {
        send(form("/posts/" + postId + "/edit", "text", text, "reason", reason), false, new Reader() {
            @Override
            public Object read(String body) {
                return new CreatePostEvent();
            }
        });
    }

    public void deletePost(int postId, String reason) {
        send(form("/posts/" + postId + "/delete", "reason", reason), false, new Reader() {
            @Override
            public Object read(String body) {
                return new CreatePostEvent();
            }
        });
    }

    public void getFollowedForums() {
        // Reads carry their parameters in the path, so they go out as plain GET requests with no
        // body.
        send(get("/me/forums"), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new FollowedForumsEvent(JsonManager.getFollowedForums(new JSONObject(body)));
            }
        });
    }

    public void getFollowedForumsDetails() {
        send(get("/me/forums/posts"), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new FollowedForumsDetailsEvent(JsonManager.getFollowedForumsDetails(new JSONObject(body)));
            }
        });
    }

    public void getFollowedThreads(int start, int count) {
        // start and count go into the path unchanged: start 0 and count 20 give /me/threads/0/20.
        send(get("/me/threads/" + start + "/" + count), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new FollowedThreadsEvent(JsonManager.getFollowedThreads(new JSONObject(body)));
            }
        });
    }

    /**
     * The tree is also saved for the breadcrumbs and forum links.
     */
    public void getForumTree() {
        send(get("/forums/tree"), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                // This answer is a JSON array at the top level, unlike most answers here, which
                // are objects.
                ForumComponent tree = JsonManager.getForumTree(new JSONArray(body));
                // The tree is saved here on the client thread before the event is queued on the
                // main thread, so a receiver that reads the saved tree already finds the new one.
                SPUtils.setForumTree(tree);
                return new ForumComponentEvent(tree);
            }
        });
    }

    public void getLatestPosts(int start, int count) {
        send(get("/posts/latest/" + start + "/" + count), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new LatestPostsListEvent(JsonManager.getLatestPosts(new JSONObject(body)));
            }
        });
    }

    public void getThreadsByForumId(int forumId, int start, int count) {
        // The thread list is also a top-level JSON array.
        send(get("/forums/" + forumId + "/threads/" + start + "/" + count), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new ThreadListEvent(JsonManager.getThreadsByForumId(new JSONArray(body)));
            }
        });
    }

    public void getForumById(int forumId) {
        send(get("/forums/" + forumId), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new ForumListEvent(JsonManager.getForumById(new JSONObject(body)));
            }
        });
    }

    public void getPostsByThreadId(int threadId, int start, int count, String order) {
        send(get("/threads/" + threadId + "/posts/" + start + "/" + count + "/" + order), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                // threadId and start travel on the event so a receiver can tell which thread and
                // page the posts belong to, since the sticky event can outlive the request. order
                // is also passed to the parser.
                return new PostsListEvent(JsonManager.getPostsByThreadId(new JSONObject(body), order), threadId, start);
            }
        });
    }

    public void getTrendingThreads() {
        send(get("/threads/trending"), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new TrendingThreadListEvent(JsonManager.getTrendingThreads(new JSONObject(body)));
            }
        });
    }

    public void getUser(int userId) {
        send(get("/users/" + userId), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                // userId is handed to the parser along with the body, and UserInfoFragment
                // compares the parsed user's id with the id it asked for.
                return new UserInfoEvent(JsonManager.getUser(new JSONObject(body), userId));
            }
        });
    }

    /**
     * JsonManager.login stores the token, or clears it when the sign-in failed.
     */
    public void login(String username, String password) {
        // The sign-in result is posted plain, so a screen that registers afterwards does not
        // receive it.
        send(form("/login", "username", username, "password", password), false, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                JsonManager.login(new JSONObject(body));
                return new LoginEvent();
            }
        });
    }

    public void socialLogin(String token, String providerName) {
        send(form("/login/social", "token", token, "provider", providerName), false, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                JsonManager.socialLogin(new JSONObject(body));
                return new SocialLoginEvent();
            }
        });
    }

    public void logout() {
        // No request is made. The token is cleared here before the event is queued, so every
        // LogoutEvent receiver already sees no stored token.
        BoardsApplication.saveTokenToPreferences(null);
        // The event goes through the main looper, so it reaches subscribers the same way as the
        // answers from send.
        onMainThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new LogoutEvent());
            }
        });
    }

    public void reportPost(int postId, String message) {
        send(form("/posts/" + postId + "/report", "message", message), false, new Reader() {
            @Override
            public Object read(String body) {
                return new ReportPostEvent();
            }
        });
    }

    /**
     * start is the page, counted from 1.
     */
    public void searchByKeyword(String query, int start, String order) {
        // A keyword search goes out as a POST form, yet its result is posted sticky like the other
        // reads.
        send(form("/search/keyword", "query", query, "start", String.valueOf(start), "order", order), true,
                new Reader() {
                    @Override
                    public Object read(String body) throws JSONException {
                        return new SearchResultsEvent(JsonManager.searchByKeyword(new JSONObject(body)));
                    }
                });
    }

    public void searchThreadsByUser(int userId, int start) {
        // Thread and post searches by user share one parser; only the path differs.
        send(get("/search/threads/" + userId + "/" + start), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new SearchResultsEvent(JsonManager.searchByUser(new JSONObject(body)));
            }
        });
    }

    public void searchPostsByUser(int userId, int start) {
        send(get("/search/posts/" + userId + "/" + start), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new SearchResultsEvent(JsonManager.searchByUser(new JSONObject(body)));
            }
        });
    }

    public void thankPost(int postId, int addThanks) {
        // addThanks is sent as text in the add field, passed through without any check.
        send(form("/posts/" + postId + "/thanks", "add", String.valueOf(addThanks)), false, new Reader() {
            @Override
            public Object read(String body) {
                return new ThankPostEvent();
            }
        });
    }

    public void getThanks(int postId) {
        send(get("/posts/" + postId + "/thanks"), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                // postId is given to JsonManager.getThankingList together with the body.
                return new ThanksListEvent(JsonManager.getThankingList(new JSONObject(body), postId));
            }
        });
    }

    /**
     * folderId 0 is the inbox, -1 the sent messages.
     */
    public void getPrivateMessages(int folderId) {
        send(get("/me/pms/" + folderId), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                return new PMListEvent(JsonManager.getPrivateMessages(new JSONObject(body)));
            }
        });
    }

    public void createPM(String to, String subject, String message, int parentId) {
        // parentId goes out in the parentpmid field.
        send(form("/pms", "to", to, "subject", subject, "message", message, "parentpmid", String.valueOf(parentId)), false,
                new Reader() {
                    @Override
                    public Object read(String body) {
                        return new PMEvent();
                    }
                });
    }

    public void deletePM(int pmId) {
        // Deleting answers with the same PMEvent as sending, so one subscriber handles both.
        send(form("/pms/" + pmId + "/delete"), false, new Reader() {
            @Override
            public Object read(String body) {
                return new PMEvent();
            }
        });
    }

    /**
     * Posts no event, so an open message screen is not closed by it.
     */
    public void markAsReadPM(int pmId, int read) {
        send(form("/pms/" + pmId + "/read", "read", String.valueOf(read)), false, NO_EVENT);
    }

    public void getPost(int postId) {
        send(get("/posts/" + postId), true, new Reader() {
            @Override
            public Object read(String body) throws JSONException {
                // PostEvent is filled through its setter rather than a constructor.
                PostEvent event = new PostEvent();
                event.setPost(JsonManager.getPost(new JSONObject(body)));
                return event;
            }
        });
    }

    private static Request get(String path) {
        // A builder with no method set builds a GET request.
        return request(path).build();
    }

    /**
     * fields are name, value pairs sent as a form; a null value is sent as empty text.
     */
    private static Request form(String path, String... fields) {
        FormBody.Builder body = new FormBody.Builder();
        // The loop steps two at a time, so fields must hold an even count; a trailing name with no
        // value reads past the end and throws ArrayIndexOutOfBoundsException. For form(p, "a",
        // "1", "b", null), the body is a=1 and b set to empty text.
        for (int i = 0; i < fields.length; i += 2) {
            body.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        return request(path).post(body.build()).build();
    }

    /**
     * The stored token, when there is one, travels in the X-Token header.
     */
    private static Request.Builder request(String path) {
        // The path becomes a full URL through BoardsHTTPClient.getAbsoluteUrl.
        Request.Builder builder = new Request.Builder().url(BoardsHTTPClient.getAbsoluteUrl(path));
        String token = BoardsApplication.getTokenFromPreferences();
        // Without a stored token no header is added, and the call goes out signed out.
        if (token != null) {
            builder.header("X-Token", token);
        }
        return builder;
    }

    /**
     * Sends, parses the answer on the client's thread, then posts on the main thread. An answer
     * with an error status posts nothing.
     */
    private static void send(Request request, final boolean sticky, final Reader reader) {
        // enqueue runs the call on OkHttp's own threads, and both callbacks below run there, never
        // on the main thread.
        BoardsHTTPClient.getAsyncClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is started from the application context, which has no task
                        // of its own, so FLAG_ACTIVITY_NEW_TASK is required.
                        Intent intent = new Intent(BoardsApplication.getInstance(), DialogActivity.class);
                        intent.putExtra("action", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BoardsApplication.getInstance().startActivity(intent);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that a refused answer's text can be
                // printed; it can be read only once.
                final String body = response.body().string();
                if (!response.isSuccessful()) {
                    System.out.println("Refused: " + response.code() + " " + body);
                    return;
                }
                final Object event;
                try {
                    event = reader.read(body);
                } catch (JSONException e) {
                    // A malformed body posts nothing, so a screen waiting on this call gets no
                    // event.
                    e.printStackTrace();
                    return;
                }
                // This is where NO_EVENT calls stop.
                if (event == null) {
                    return;
                }
                onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // postSticky also keeps the event and replaces any held event of the same
                        // class, so a screen registering later receives only the newest result of
                        // that type.
                        if (sticky) {
                            EventBus.getDefault().postSticky(event);
                        } else {
                            EventBus.getDefault().post(event);
                        }
                    }
                });
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        // Each call makes a new Handler on the main looper; the runnable runs after whatever the
        // main thread is already doing.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

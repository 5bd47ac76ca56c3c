/*
 * Turns JSON responses from the server into the app's model objects: forum trees, thread and post
 * lists, users, search hits, thank lists and private messages. For login responses and the current
 * user's profile, it also writes values into BoardsApplication preferences. Every method is static
 * and keeps no state of its own apart from those preference writes, and each takes one response
 * that has already been parsed into a JSONObject or JSONArray. Most parsers build one model per
 * entry and read fields with optInt/optString, so missing keys become 0 or empty text. They catch
 * JSONException by printing the stack trace and return whatever they built, and several then sort
 * by dateline seconds. Post bodies pass through the recursive buildCustomComponent, which turns
 * their element list into a Block tree.
 */
package com.zenrerio.boards.ie.io;

import com.zenrerio.boards.ie.BoardsApplication;
import com.zenrerio.boards.ie.model.custom.Block;
import com.zenrerio.boards.ie.model.custom.Element;
import com.zenrerio.boards.ie.model.forum.Forum;
import com.zenrerio.boards.ie.model.forum.ForumComponent;
import com.zenrerio.boards.ie.model.message.Attachment;
import com.zenrerio.boards.ie.model.message.BaseMessage;
import com.zenrerio.boards.ie.model.message.PostMessage;
import com.zenrerio.boards.ie.model.message.PrivateMessage;
import com.zenrerio.boards.ie.model.message.ThreadMessage;
import com.zenrerio.boards.ie.model.search.SearchItem;
import com.zenrerio.boards.ie.model.user.BoardsUser;
import com.zenrerio.boards.ie.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all the JSON translations to data models
 */
class JsonManager {

    /**
     * Forum id whose top-level entry in getForumTree takes its title, rather than its description
     * field, as the description.
     */
    private static final int TALK_TO_FORUM_ID = 241;

    /**
     * Builds a tree under an empty root Forum from an array of top-level forums. It reads at most
     * four levels: top, children, grandchildren and great-grandchildren; "children" arrays deeper
     * than that are ignored. Each node is filled in and gets its own subtree before it is offered
     * to its parent. So a node rejected by the filter takes its whole subtree with it.
     */
    public static ForumComponent getForumTree(JSONArray forumTree) {
        ForumComponent root = new Forum();
        // The try sits inside the loop, so a JSONException in one top-level entry skips only that
        // entry and its descendants, and later entries still parse.
        for (int x = 0; x < forumTree.length(); x++) {
            try {
                // isNull is true for JSON null slots, so those are skipped rather than turned into
                // empty forums; the same check guards each nested level.
                if (!forumTree.isNull(x)) {
                    JSONObject object = forumTree.getJSONObject(x);
                    String description;
                    // Only the top level checks this id. For an entry whose forumid equals
                    // TALK_TO_FORUM_ID and whose title is "X", the description becomes "X" even if
                    // a description field is present.
                    if (object.optInt("forumid") == TALK_TO_FORUM_ID) {
                        description = object.optString("title");
                    } else {
                        description = object.optString("description");
                    }
                    ForumComponent forum = new Forum();
                    // Fields missing from the entry become 0 (optInt) or empty text (optString)
                    // instead of throwing, so a sparse entry still produces a Forum.
                    forum.setId(object.optInt("forumid"));
                    forum.setName(object.optString("title"));
                    forum.setDescription(description);
                    forum.setDepth(object.optInt("depth"));
                    forum.setLink(object.optString("link"));
                    forum.setHosted(object.optInt("ishosted"));
                    // optInt gives 0 when cancontainthreads is missing or not numeric, so an
                    // absent value means no threads. Any non-zero value, not only 1, allows
                    // threads.
                    if (object.optInt("cancontainthreads") == 0) {
                        forum.setHasThreads(false);
                    } else {
                        forum.setHasThreads(true);
                    }

                    // get children of forum
                    if (object.optJSONArray("children") != null) {
                        // optJSONArray returns null when "children" is absent or is not an array,
                        // and in that case the node stays a leaf.
                        JSONArray children = object.optJSONArray("children");
                        for (int y = 0; y < children.length(); y++) {
                            if (!children.isNull(y)) {
                                JSONObject childObject = children.getJSONObject(y);
                                ForumComponent child = new Forum();
                                child.setId(childObject.optInt("forumid"));
                                child.setName(childObject.optString("title"));
                                // At the second, third and fourth levels the title is copied into
                                // the description; only the top level reads the description field.
                                child.setDescription(childObject.optString("title"));
                                child.setDepth(childObject.optInt("depth"));
                                child.setLink(childObject.optString("link"));
                                child.setHosted(childObject.optInt("ishosted"));
                                if (childObject.optInt("cancontainthreads") == 0) {
                                    child.setHasThreads(false);
                                } else {
                                    child.setHasThreads(true);
                                }

                                // get children of forum[x].child
                                if (childObject.optJSONArray("children") != null) {
                                    JSONArray grandchildren = childObject.optJSONArray("children");
                                    for (int z = 0; z < grandchildren.length(); z++) {
                                        if (!grandchildren.isNull(z)) {
                                            JSONObject grandchildObject = grandchildren.getJSONObject(z);
                                            ForumComponent grandchild = new Forum();
                                            grandchild.setId(grandchildObject.optInt("forumid"));
                                            grandchild.setName(grandchildObject.optString("title"));
                                            grandchild.setDescription(grandchildObject.optString("title"));
                                            grandchild.setDepth(grandchildObject.optInt("depth"));
                                            grandchild.setLink(grandchildObject.optString("link"));
                                            grandchild.setHosted(grandchildObject.optInt("ishosted"));
                                            if (grandchildObject.optInt("cancontainthreads") == 0) {
                                                grandchild.setHasThreads(false);
                                            } else {
                                                grandchild.setHasThreads(true);
                                            }

                                            // get children of forum[x].child[z].child
                                            if (grandchildObject.optJSONArray("children") != null) {
                                                JSONArray greatGrandchildren = grandchildObject.optJSONArray("children");
                                                for (int w = 0; w < greatGrandchildren.length(); w++) {
                                                    if (!greatGrandchildren.isNull(w)) {
                                                        JSONObject greatGrandchildObject = greatGrandchildren.getJSONObject(w);
                                                        ForumComponent greatGrandchild = new Forum();
                                                        greatGrandchild.setId(greatGrandchildObject.optInt("forumid"));
                                                        greatGrandchild.setName(greatGrandchildObject.optString("title"));
                                                        greatGrandchild.setDescription(greatGrandchildObject.optString("title"));
                                                        greatGrandchild.setDepth(greatGrandchildObject.optInt("depth"));
                                                        greatGrandchild.setLink(greatGrandchildObject.optString("link"));
                                                        greatGrandchild.setHosted(greatGrandchildObject.optInt("ishosted"));
                                                        if (greatGrandchildObject.optInt("cancontainthreads") == 0) {
                                                            greatGrandchild.setHasThreads(false);
                                                        } else {
                                                            greatGrandchild.setHasThreads(true);
                                                        }
                                                        // Great-grandchildren, like grandchildren and
                                                        // top-level forums, are kept only when link is empty
                                                        // and ishosted is 0. For example, link "" with
                                                        // ishosted 0 is attached, while a non-empty link or
                                                        // ishosted 1 is dropped.
                                                        if ((greatGrandchild.getLink().isEmpty()) && (greatGrandchild.getHosted() == 0)) {
                                                            grandchild.add(greatGrandchild);
                                                        }
                                                    }
                                                }
                                            }
                                            if ((grandchild.getLink().isEmpty()) && (grandchild.getHosted() == 0)) {
                                                child.add(grandchild);
                                            }
                                        }
                                    }
                                }
                                // Second-level children are tested on ishosted alone, so a child
                                // with a non-empty link but ishosted 0 is still attached, together
                                // with its filtered grandchildren.
                                if (child.getHosted() == 0) {
                                    forum.add(child);
                                }
                            }
                        }
                    }
                    // This runs after all descendants are attached, so the root receives a forum
                    // together with its finished subtree.
                    if ((forum.getLink().isEmpty()) && (forum.getHosted() == 0)) {
                        root.add(forum);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return root;
    }

    /**
     * Reads a "threads" object whose values are thread entries and walks its keys. The key order
     * from JSONObject.keys() carries no meaning, so the sort below sets the final order.
     */
    public static List<ThreadMessage> getTrendingThreads(JSONObject trendingThreads) {
        List<ThreadMessage> threadMessageList = new ArrayList<>();
        // One try wraps the whole loop. A JSONException, such as "threads" missing or a value that
        // is not an object, stops parsing; threads built so far are still sorted and returned, and
        // a missing "threads" gives an empty list.
        try {
            JSONObject jsonObject = trendingThreads.getJSONObject("threads");
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                JSONObject object = jsonObject.getJSONObject(keys.next());
                ThreadMessage threadMessage = new ThreadMessage();
                threadMessage.setId(object.optInt("threadid"));
                threadMessage.setThreadTitle(object.optString("thread_title"));
                threadMessage.setText(object.optString("preview"));
                // The creation date is stored as the raw dateline text, which the comparator below
                // reads as whole seconds.
                threadMessage.setCreationDate(object.optString("dateline"));
                threadMessage.setReplyCount(object.optInt("posts"));
                threadMessage.setForumTitle(object.optString("forum_title"));
                threadMessage.setForumId(object.optInt("forumid"));
                // Only unread exactly 1 marks a thread unread; 0, a missing key or any other
                // number counts as read.
                if (object.optInt("unread") == 1) {
                    threadMessage.setUnread(true);
                } else {
                    threadMessage.setUnread(false);
                }
                threadMessage.setOldestUnreadPost(object.optInt("oldest_unread_post"));
                threadMessage.setOldestUnreadOrder(object.optInt("lastunread_seqorder"));
                threadMessageList.add(threadMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reverse chronological order (newest -> oldest)
        Collections.sort(threadMessageList, new Comparator<BaseMessage>() {
            @Override
            public int compare(BaseMessage o1, BaseMessage o2) {
                // If either date is empty or the text "null" (what optString yields for a JSON
                // null), the pair compares as equal and is left as is. Otherwise seconds are
                // scaled to milliseconds, e.g. "1500000000" becomes 1500000000000. Comparing o2 to
                // o1 puts the larger value first.
                if (!o1.getCreationDate().isEmpty() && !o2.getCreationDate().isEmpty() && !o1.getCreationDate().equalsIgnoreCase("null") && !o2.getCreationDate().equalsIgnoreCase("null"))
                    return new Date(Long.valueOf(o2.getCreationDate()) * 1000).compareTo(new Date(Long.valueOf(o1.getCreationDate()) * 1000));
                else return 0;
            }
        });
        return threadMessageList;
    }

    /**
     * Reads a "posts" object whose values are post entries and turns each into a PostMessage with
     * a fresh BoardsUser owner, then sorts them newest first. A JSONException ends the loop but
     * keeps the posts already added.
     */
    public static List<PostMessage> getLatestPosts(JSONObject result) {
        List<PostMessage> postMessageList = new ArrayList<>();
        try {
            JSONObject jsonObject = result.getJSONObject("posts");
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                JSONObject object = jsonObject.getJSONObject(keys.next());
                BoardsUser boardsUser = new BoardsUser();
                PostMessage postMessage = new PostMessage();
                // The message id comes from the entry's threadid, and the title comes from
                // "title".
                postMessage.setId(object.optInt("threadid"));
                postMessage.setTitle(object.optString("title"));
                postMessage.setText(object.optString("pagetext"));
                postMessage.setOwner(boardsUser);
                postMessage.getOwner().setUserName(object.optString("username"));
                postMessage.getOwner().setId(object.optInt("userid"));
                // The owner's user title is filled from username, the same value as the user name.
                postMessage.getOwner().setUserTitle(object.optString("username"));
                postMessage.setThreadTitle(object.optString("thread_title"));
                postMessage.setNumberOfThanks(object.optInt("post_thanks_amount"));
                postMessage.setForumTitle(object.optString("forum_title"));
                postMessage.setForumId(object.optInt("forumid"));
                // Stores one more than the server's replycount. For example, replycount 4 is
                // stored as 5, and a missing replycount is stored as 1.
                postMessage.setReplyCount(object.optInt("replycount") + 1);
                postMessage.setCreationDate(object.optString("dateline"));
                if (object.optInt("unread") == 1) {
                    postMessage.setUnread(true);
                } else {
                    postMessage.setUnread(false);
                }
                postMessage.setOldestUnreadPost(object.optInt("oldest_unread_post"));
                postMessage.setOldestUnreadOrder(object.optInt("lastunread_seqorder"));
                postMessageList.add(postMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reverse chronological order (newest -> oldest)
        Collections.sort(postMessageList, new Comparator<BaseMessage>() {
            @Override
            public int compare(BaseMessage o1, BaseMessage o2) {
                // Same scaling as the thread comparator: dateline seconds times 1000, compared o2
                // to o1, so 1500000060 sorts ahead of 1500000000.
                return new Date(Long.valueOf(o2.getCreationDate()) * 1000).compareTo(new Date(Long.valueOf(o1.getCreationDate()) * 1000));
            }
        });
        return postMessageList;
    }

    /**
     * A userid of 0, or no userid at all because optInt then gives 0, saves a null token. The
     * stored username and user id are left as they were. Any other userid saves the token,
     * username and id.
     */
    public static void login(JSONObject object) {
        if (object.optInt("userid") == 0) {
            BoardsApplication.saveTokenToPreferences(null);
        } else {
            BoardsApplication.saveTokenToPreferences(object.optString("token"));
            BoardsApplication.saveUsernameToPreferences(object.optString("username"));
            BoardsApplication.saveUserIdToPreferences(object.optInt("userid"));
        }
    }

    /**
     * Applies exactly the same rules as login: a userid of 0 saves a null token, and any other
     * value saves token, username and id.
     */
    public static void socialLogin(JSONObject object) {
        if (object.optInt("userid") == 0) {
            BoardsApplication.saveTokenToPreferences(null);
        } else {
            BoardsApplication.saveTokenToPreferences(object.optString("token"));
            BoardsApplication.saveUsernameToPreferences(object.optString("username"));
            BoardsApplication.saveUserIdToPreferences(object.optInt("userid"));
        }
    }

    /**
     * Looks up the entry keyed by the user id written as text, e.g. 42 becomes "42". If that key
     * is missing, getJSONObject throws before the user is created, so the method returns null and
     * callers must expect that.
     */
    public static BoardsUser getUser(JSONObject jsonObject, int userId) {
        JSONObject object;
        BoardsUser boardsUser = null;
        try {
            object = jsonObject.getJSONObject(String.valueOf(userId));
            boardsUser = new BoardsUser();
            boardsUser.setId(object.optInt("userid"));
            boardsUser.setUserName(object.optString("username"));
            boardsUser.setPostCount(object.optInt("posts"));
            boardsUser.setUserTitle(object.optString("usertitle"));
            boardsUser.setJoinDate(object.optString("joindate"));
            boardsUser.setShowAds(object.optInt("show_ads"));
            boardsUser.setPostsPerPage(object.optInt("posts_per_page"));
            // Ad setting, user group and join date go to preferences only when the parsed id
            // matches the id saved at login, so parsing another user's profile leaves them
            // unchanged.
            if (boardsUser.getId() == BoardsApplication.getUserIdFromPreferences()) {
                BoardsApplication.saveShowAdToPreferences(object.optInt("show_ads"));
                BoardsApplication.saveUserGroupToPreferences(object.optString("usergroup"));
                // The preference gets the join date as passed through DateUtils.getDateYM, while
                // the BoardsUser above keeps the raw joindate text.
                BoardsApplication.saveJoinDateToPreferences(DateUtils.getDateYM(object.optString("joindate")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return boardsUser;
    }

    /**
     * Each value of the object becomes a Forum holding only its id and thread count; other fields
     * keep their defaults. The list follows key iteration order and is not sorted, and a
     * JSONException keeps the forums added before it.
     */
    public static List<ForumComponent> getForumById(JSONObject forums) {
        List<ForumComponent> results = new ArrayList<>();
        try {
            Iterator<String> keys = forums.keys();
            while (keys.hasNext()) {
                JSONObject object = forums.getJSONObject(keys.next());
                ForumComponent forum = new Forum();
                forum.setId(object.optInt("forumid"));
                forum.setThreadCount(object.optInt("threadcount"));
                results.add(forum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Builds a flat, single-level list under an empty root Forum with only id, name and the thread
     * flag. Unlike getForumTree, it does not filter on link or ishosted and does not read
     * children.
     */
    public static ForumComponent getFollowedForums(JSONObject jsonObject) {
        ForumComponent root = new Forum();
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                JSONObject object = jsonObject.getJSONObject(keys.next());
                ForumComponent forum = new Forum();
                forum.setId(object.optInt("forumid"));
                forum.setName(object.optString("title"));
                // A missing or 0 cancontainthreads means no threads; any other number allows them.
                if (object.optInt("cancontainthreads") == 0) {
                    forum.setHasThreads(false);
                } else {
                    forum.setHasThreads(true);
                }
                root.add(forum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Parses a "posts" object like getLatestPosts. Each PostMessage gets its id from threadid and
     * a fresh owner, and the list is then sorted newest first by dateline.
     */
    public static List<PostMessage> getFollowedForumsDetails(JSONObject messagesDetails) {
        List<PostMessage> postMessageList = new ArrayList<>();
        try {
            JSONObject jsonObject = messagesDetails.getJSONObject("posts");
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                JSONObject object = jsonObject.getJSONObject(keys.next());
                BoardsUser boardsUser = new BoardsUser();
                PostMessage postMessage = new PostMessage();
                postMessage.setId(object.optInt("threadid"));
                // Both the title and the thread title come from thread_title here, whereas
                // getLatestPosts reads "title" for the title.
                postMessage.setTitle(object.optString("thread_title"));
                postMessage.setText(object.optString("pagetext"));
                postMessage.setOwner(boardsUser);
                postMessage.getOwner().setUserName(object.optString("username"));
                postMessage.getOwner().setId(object.optInt("userid"));
                postMessage.getOwner().setUserTitle(object.optString("username"));
                postMessage.setThreadTitle(object.optString("thread_title"));
                postMessage.setNumberOfThanks(object.optInt("post_thanks_amount"));
                postMessage.setForumTitle(object.optString("forum_title"));
                postMessage.setForumId(object.optInt("forumid"));
                // replycount plus one, so replycount 0 is stored as 1.
                postMessage.setReplyCount(object.optInt("replycount") + 1);
                postMessage.setCreationDate(object.optString("dateline"));

                if (object.optInt("unread") == 1) {
                    postMessage.setUnread(true);
                } else {
                    postMessage.setUnread(false);
                }
                postMessage.setOldestUnreadPost(object.optInt("oldest_unread_post"));
                postMessage.setOldestUnreadOrder(object.optInt("lastunread_seqorder"));
                postMessageList.add(postMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reverse chronological order (newest -> oldest)
        Collections.sort(postMessageList, new Comparator<BaseMessage>() {
            @Override
            public int compare(BaseMessage o1, BaseMessage o2) {
                // Dateline seconds are turned into milliseconds and compared o2 to o1, giving the
                // newest first.
                return new Date(Long.valueOf(o2.getCreationDate()) * 1000).compareTo(new Date(Long.valueOf(o1.getCreationDate()) * 1000));
            }
        });
        return postMessageList;
    }

    /**
     * Reads a "threads" array and keeps its order, because no sort follows. One try wraps the
     * loop, so a bad entry ends parsing and the threads before it are kept.
     */
    public static List<ThreadMessage> getFollowedThreads(JSONObject followedThreads) {
        List<ThreadMessage> threadMessageList = new ArrayList<>();
        try {

            JSONArray jsonArray = followedThreads.getJSONArray("threads");
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject object = jsonArray.getJSONObject(x);
                ThreadMessage threadMessage = new ThreadMessage();
                threadMessage.setId(object.optInt("threadid"));
                threadMessage.setThreadTitle(object.optString("title"));
                threadMessage.setOwner(new BoardsUser());
                // The owner id is the last poster's id, and the creation date below is set from
                // lastpost.
                threadMessage.getOwner().setId(object.optInt("lastposterid"));
                // Stores one more than replycount, e.g. 9 becomes 10.
                threadMessage.setReplyCount(object.optInt("replycount") + 1);
                threadMessage.setCreationDate(object.optString("lastpost"));
                threadMessage.setForumTitle(object.optString("forum_title"));
                threadMessage.setForumId(object.optInt("forumid"));
                if (object.optInt("unread") == 1) {
                    threadMessage.setUnread(true);
                } else {
                    threadMessage.setUnread(false);
                }
                threadMessage.setOldestUnreadPost(object.optInt("oldest_unread_post"));
                threadMessage.setOldestUnreadOrder(object.optInt("lastunread_seqorder"));
                threadMessageList.add(threadMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return threadMessageList;
    }

    /**
     * Parses post entries keyed directly on the result object. Each body goes through
     * buildCustomComponent and each post gets its own attachment list. The list is then ordered by
     * dateline in the direction the caller gives.
     */
    public static List<PostMessage> getPostsByThreadId(JSONObject result, final String direction) {
        List<PostMessage> postMessageList = new ArrayList<>();
        try {
            Iterator<String> keys = result.keys();
            while (keys.hasNext()) {
                // The list is created inside the loop, so each post gets its own.
                List<Attachment> attachmentList = new ArrayList<>();
                JSONObject object = result.getJSONObject(keys.next());
                BoardsUser boardsUser = new BoardsUser();
                PostMessage postMessage = new PostMessage();
                postMessage.setId(object.optInt("postid"));
                postMessage.setTitle(object.optString("title"));
                // pagetext must be a JSON object that holds an "elements" array. If it is absent
                // or plain text, getJSONObject throws and the outer catch ends the loop; only
                // posts added before it are sorted and returned.
                postMessage.setCustomComponent(buildCustomComponent(object.getJSONObject("pagetext")));
                postMessage.setOwner(boardsUser);
                postMessage.getOwner().setUserName(object.optString("username"));
                postMessage.getOwner().setId(object.optInt("userid"));
                postMessage.getOwner().setUserTitle(object.optString("usertitle"));
                postMessage.setThreadTitle(object.optString("thread_title"));
                postMessage.setNumberOfThanks(object.optInt("post_thanks_amount"));
                postMessage.setForumTitle(object.optString("forum_title"));
                postMessage.setForumId(object.optInt("forumid"));
                postMessage.setReplyCount(object.optInt("replycount") + 1);
                postMessage.setCreationDate(object.optString("dateline"));
                // A post without an "attachments" array gets an empty list. The attachment list is
                // created fresh per post, so attachments never carry over between posts.
                JSONArray jsonArray = object.optJSONArray("attachments");
                // The null test inside the loop condition means an absent or non-array
                // "attachments" runs zero times, leaving the empty list.
                for (int x = 0; jsonArray != null && x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);
                    Attachment attachment = new Attachment();
                    attachment.setFileName(jsonObject.optString("filename"));
                    // The download address joins a fixed base with the attachmentid and dateline,
                    // both read as text, so a missing one leaves its value empty in the query.
                    attachment.setFileUrl("http://www.forum.example/vbulletin/attachment.php?attachmentid=" + jsonObject.optString("attachmentid") + "&d=" + jsonObject.optString("dateline"));
                    attachmentList.add(attachment);
                }
                postMessage.setAttachments(attachmentList);
                postMessageList.add(postMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Chronological order, newest first when direction is "desc", oldest first otherwise
        Collections.sort(postMessageList, new Comparator<BaseMessage>() {
            @Override
            public int compare(BaseMessage o1, BaseMessage o2) {
                // direction is compared without regard to case, so "DESC" also gives newest first.
                // Any other value, "asc" included, gives oldest first.
                if (direction.equalsIgnoreCase("desc")) {
                    return new Date(Long.valueOf(o2.getCreationDate()) * 1000).compareTo(new Date(Long.valueOf(o1.getCreationDate()) * 1000));
                } else {
                    return new Date(Long.valueOf(o1.getCreationDate()) * 1000).compareTo(new Date(Long.valueOf(o2.getCreationDate()) * 1000));
                }
            }
        });
        return postMessageList;
    }

    /**
     * Reads the "elements" array of the given object and turns each entry into a child Element of
     * a new Block. Spoiler, url and quote entries recurse on their own object to build nested
     * content.
     */
    private static Block buildCustomComponent(JSONObject elements) {
        Block block = new Element();
        try {
            JSONArray jsonArray = elements.getJSONArray("elements");
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject jsonObject = jsonArray.getJSONObject(x);
                Block child = new Element();
                // Id and position are both the element's index in the array, so the third element
                // gets id 2 and position 2.
                child.setId(x);
                child.setPosition(x);
                // Content is copied for every element, whatever its type. A missing or unmatched
                // type matches none of the branches below and leaves the type unset.
                child.setText(jsonObject.optString("content"));
                // element types: 1 html, 2 youtube, 3 spoiler, 4 url, 5 img, 6 quote
                if (jsonObject.optString("type").equalsIgnoreCase("html")) {
                    child.setType(1);
                } else if (jsonObject.optString("type").equalsIgnoreCase("youtube")) {
                    child.setType(2);
                } else if (jsonObject.optString("type").equalsIgnoreCase("spoiler")) {
                    child.setType(3);
                    // The recursive call reads the spoiler's own "elements" array. If it has none,
                    // that call catches the exception and returns an empty Block, which is then
                    // set as the child.
                    child.setChild(buildCustomComponent(jsonObject));
                } else if (jsonObject.optString("type").equalsIgnoreCase("url")) {
                    child.setType(4);
                    // URL elements nest like spoilers: their inner "elements", if present, become
                    // a Block under this child.
                    child.setChild(buildCustomComponent(jsonObject));
                } else if (jsonObject.optString("type").equalsIgnoreCase("img")) {
                    child.setType(5);
                } else if (jsonObject.optString("type").equalsIgnoreCase("quote")) {
                    child.setType(6);
                    // Quotes nest the same way, so a quote holding a spoiler builds a chain of
                    // Blocks two levels deep.
                    child.setChild(buildCustomComponent(jsonObject));
                }
                // Every element, whether its type matched or not, is passed to setChild in array
                // order.
                block.setChild(child);
            }
        } catch (Exception e) {
            // All Exceptions are caught here, not only JSONException, so a failure midway returns
            // the block with the elements set before it.
            e.printStackTrace();
        }
        return block;
    }

    /**
     * Parses an array of thread entries and keeps their order, with no sort. The try sits inside
     * the loop, so an entry that fails to parse is skipped and the rest still parse.
     */
    public static List<ThreadMessage> getThreadsByForumId(JSONArray threadArray) {
        List<ThreadMessage> threads = new ArrayList<>();
        for (int x = 0; x < threadArray.length(); x++) {
            try {
                JSONObject jsonObject = threadArray.getJSONObject(x);
                ThreadMessage threadMessage = new ThreadMessage();
                threadMessage.setId(jsonObject.optInt("threadid"));
                threadMessage.setThreadTitle(jsonObject.optString("title"));
                threadMessage.setOwner(new BoardsUser());
                // The owner id comes from firstposterid, while the creation date below comes from
                // lastpost.
                threadMessage.getOwner().setId(jsonObject.optInt("firstposterid"));
                threadMessage.setReplyCount(jsonObject.optInt("replycount") + 1);
                threadMessage.setCreationDate(jsonObject.optString("lastpost"));
                threadMessage.setForumTitle(jsonObject.optString("forum_title"));
                threadMessage.setForumId(jsonObject.optInt("forumid"));
                // Only sticky exactly 1 marks a thread sticky, and likewise only unread exactly 1
                // marks it unread; 0 or a missing key means false.
                if (jsonObject.optInt("sticky") == 1) {
                    threadMessage.setSticky(true);
                } else {
                    threadMessage.setSticky(false);
                }
                if (jsonObject.optInt("unread") == 1) {
                    threadMessage.setUnread(true);
                } else {
                    threadMessage.setUnread(false);
                }
                threadMessage.setOldestUnreadPost(jsonObject.optInt("oldest_unread_post"));
                threadMessage.setOldestUnreadOrder(jsonObject.optInt("lastunread_seqorder"));
                threads.add(threadMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return threads;
    }

    /**
     * Reads response.docs and builds one SearchItem per document, keeping array order. If
     * "response" or "docs" is missing, the result is an empty list.
     */
    public static List<SearchItem> searchByKeyword(JSONObject results) {
        List<SearchItem> searchResults = new ArrayList<>();
        try {
            JSONObject jsonObject = results.getJSONObject("response");
            JSONArray jsonArray = jsonObject.getJSONArray("docs");
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject object = jsonArray.getJSONObject(x);
                SearchItem searchItem = new SearchItem();
                searchItem.setThreadTitle(object.optString("thread_title"));
                searchItem.setForumTitle(object.optString("forum_title"));
                searchItem.setUserName(object.optString("username"));
                // hl_data is required. If a document lacks it, getJSONObject throws, the loop
                // ends, and only earlier documents are returned.
                searchItem.setText(object.getJSONObject("hl_data").optString("text"));
                searchItem.setThreadId(object.optInt("thread_id"));
                searchItem.setForumId(object.optInt("forum_id"));
                searchItem.setUserId(object.optInt("user_id"));
                // numFound is read from the response object, not the document, so every item
                // carries the same total.
                searchItem.setNumFound(jsonObject.optInt("numFound"));
                searchItem.setCreationDate(object.optString("date"));
                searchItem.setReplyCount(object.optInt("replies"));
                searchResults.add(searchItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchResults;
    }

    /**
     * Parses a user search with exactly the same fields and failure handling as searchByKeyword,
     * giving one SearchItem per document in docs order.
     */
    public static List<SearchItem> searchByUser(JSONObject results) {
        List<SearchItem> searchResults = new ArrayList<>();
        try {
            JSONObject jsonObject = results.getJSONObject("response");
            JSONArray jsonArray = jsonObject.getJSONArray("docs");
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject object = jsonArray.getJSONObject(x);
                SearchItem searchItem = new SearchItem();
                searchItem.setThreadTitle(object.optString("thread_title"));
                searchItem.setForumTitle(object.optString("forum_title"));
                searchItem.setUserName(object.optString("username"));
                searchItem.setText(object.getJSONObject("hl_data").optString("text"));
                searchItem.setThreadId(object.optInt("thread_id"));
                searchItem.setForumId(object.optInt("forum_id"));
                searchItem.setUserId(object.optInt("user_id"));
                searchItem.setNumFound(jsonObject.optInt("numFound"));
                searchItem.setCreationDate(object.optString("date"));
                searchItem.setReplyCount(object.optInt("replies"));
                searchResults.add(searchItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchResults;
    }

    /**
     * Takes the array stored under the post id written as text, e.g. 7 becomes "7". If that key is
     * missing, the result is an empty list; a failing entry stops the loop but keeps the users
     * added before it.
     */
    public static List<BoardsUser> getThankingList(JSONObject jsonObject, int postId) {
        List<BoardsUser> thankers = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = jsonObject.getJSONArray(String.valueOf(postId));
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject object = jsonArray.getJSONObject(x);
                BoardsUser boardsUser = new BoardsUser();
                boardsUser.setId(object.optInt("userid"));
                boardsUser.setUserName(object.optString("username"));
                thankers.add(boardsUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return thankers;
    }

    /**
     * Reads a "pms" object whose values are message entries, builds a PrivateMessage from each,
     * then sorts them newest first using the same empty and "null" guard as getTrendingThreads.
     */
    public static List<PrivateMessage> getPrivateMessages(JSONObject privateMsgs) {
        List<PrivateMessage> privateMessages = new ArrayList<>();
        try {

            JSONObject jsonObject = privateMsgs.getJSONObject("pms");
            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                JSONObject object = jsonObject.getJSONObject(keys.next());
                PrivateMessage privateMessage = new PrivateMessage();
                privateMessage.setId(object.optInt("pmid"));
                privateMessage.setTitle(object.optString("title"));
                privateMessage.setText(object.optString("message"));
                privateMessage.setCreationDate(object.optString("dateline"));
                // The parent message id and the sender's name are stored in the forum id and forum
                // title fields.
                privateMessage.setForumId(object.optInt("parentpmid"));
                privateMessage.setForumTitle(object.optString("fromusername"));
                // Read state is the inverse of messageread: exactly 1 means read, and 0, a missing
                // key or any other number means unread.
                if (object.optInt("messageread") == 1) {
                    privateMessage.setUnread(false);
                } else {
                    privateMessage.setUnread(true);
                }
                privateMessages.add(privateMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reverse chronological order (newest -> oldest)
        Collections.sort(privateMessages, new Comparator<BaseMessage>() {
            @Override
            public int compare(BaseMessage o1, BaseMessage o2) {
                // Empty or "null" dates compare as equal. Otherwise dateline seconds times 1000
                // are compared o2 to o1, so 1500000060 comes before 1500000000.
                if (!o1.getCreationDate().isEmpty() && !o2.getCreationDate().isEmpty() && !o1.getCreationDate().equalsIgnoreCase("null") && !o2.getCreationDate().equalsIgnoreCase("null"))
                    return new Date(Long.valueOf(o2.getCreationDate()) * 1000).compareTo(new Date(Long.valueOf(o1.getCreationDate()) * 1000));
                else return 0;
            }
        });
        return privateMessages;
    }

    /**
     * Walks every entry, and each one overwrites the title and text set by the previous one, so
     * the values come from the last key visited. An empty object returns a PostMessage with no
     * fields set.
     */
    public static PostMessage getPost(JSONObject postMessages) {
        PostMessage postMessage = new PostMessage();
        try {
            Iterator<String> keys = postMessages.keys();
            while (keys.hasNext()) {
                JSONObject object = postMessages.getJSONObject(keys.next());
                postMessage.setTitle(object.optString("thread_title"));
                postMessage.setText(object.optString("pagetext"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postMessage;
    }

    /**
     * Like getPost, each entry overwrites the one before, so the last key visited wins. Unread and
     * sticky flags and the forum id are not read here, and the owner id is firstposterid.
     */
    public static ThreadMessage getThread(JSONObject threadObject) {
        ThreadMessage threadMessage = new ThreadMessage();
        try {
            Iterator<String> keys = threadObject.keys();
            while (keys.hasNext()) {
                JSONObject object = threadObject.getJSONObject(keys.next());
                threadMessage.setId(object.optInt("threadid"));
                threadMessage.setThreadTitle(object.optString("title"));
                threadMessage.setOwner(new BoardsUser());
                threadMessage.getOwner().setId(object.optInt("firstposterid"));
                // Stores replycount plus one, so 0 is stored as 1.
                threadMessage.setReplyCount(object.optInt("replycount") + 1);
                threadMessage.setCreationDate(object.optString("lastpost"));
                threadMessage.setForumTitle(object.optString("forum_title"));
                threadMessage.setOldestUnreadPost(object.optInt("oldest_unread_post"));
                threadMessage.setOldestUnreadOrder(object.optInt("lastunread_seqorder"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return threadMessage;
    }
}

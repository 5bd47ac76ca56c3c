/*
 * Contract for every request the app can make to the boards service, grouped as following,
 * posting, followed content, public listings, account, reporting, search, thanks and private
 * messages. Every method returns void, so no result comes back through a return value.
 * AnonymousRole and StandardRole implement it, and RoleContext forwards each call to whichever one
 * is current.
 */
package com.zenrerio.boards.ie.model.user;

public interface Role {

    void followThread(int threadId);
    void followForum(int forumId);

    void createThread(int forumId, String title, String text);
    void createPost(int threadId, String text, int parentId);

    void editPost(int postId, String text, String reason);
    void deletePost(int postId, String reason);

    void getFollowedForums();
    void getFollowedForumsDetails();
    void getFollowedThreads(int start, int count);

    void getForumTree();
    void getLatestPosts(int start, int count);
    void getThreadsByForumId(int forumId, int start, int count);
    void getForumById(int forumId);
    /**
     * The order String is passed through unchanged by both implementations; no allowed values are
     * checked at this level.
     */
    void getPostsByThreadId(int threadId, int start, int count, String order);
    void getTrendingThreads();
    void getUser(int userId);

    void login(String username, String password);
    void socialLogin(String token, String providerName);
    void logout();

    void reportPost(int postId, String message);

    void searchByKeyword(String query, int start, String order);
    void searchThreadsByUser(int userId, int start);
    void searchPostsByUser(int userId, int start);

    void thankPost(int postId, int addThanks);
    void getThanks(int postId);

    void getPrivateMessages(int folderId);

    void createPM(String to, String subject, String message, int parentId);
    void deletePM(int pmId);
    /**
     * read is an int rather than a boolean, and both implementations forward it without checking
     * its range.
     */
    void markAsReadPM(int pmId, int read);

    void getPost(int postId);
}

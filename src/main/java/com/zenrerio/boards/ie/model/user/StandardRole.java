/*
 * Role for a signed-in user, which RoleFactory creates whenever the token is non-null. Each of its
 * methods passes its arguments unchanged to the RestClientFacade method of the same name and
 * returns nothing, so, unlike AnonymousRole, it refuses no operation itself; any failure comes
 * from the client. Each instance builds its own client on construction, and RoleContext sends
 * every call here once this role is set.
 */
package com.zenrerio.boards.ie.model.user;

import com.zenrerio.boards.ie.io.RestClientFacade;

public class StandardRole implements Role {

    /**
     * Created along with the role, so replacing the role in RoleContext also replaces the client
     * that later calls go through.
     */
    private final RestClientFacade client = new RestClientFacade();

    @Override
    public void followThread(int threadId) {
        // Following, posting, editing and deleting reach the client directly here, where
        // AnonymousRole throws for the same calls.
        client.followThread(threadId);
    }

    @Override
    public void followForum(int forumId) {
        client.followForum(forumId);
    }

    @Override
    public void createThread(int forumId, String title, String text) {
        client.createThread(forumId, title, text);
    }

    @Override
    public void createPost(int threadId, String text, int parentId) {
        client.createPost(threadId, text, parentId);
    }

    @Override
    public void editPost(int postId, String text, String reason) {
        client.editPost(postId, text, reason);
    }

    @Override
    public void deletePost(int postId, String reason) {
        client.deletePost(postId, reason);
    }

    @Override
    public void getFollowedForums() {
        // The followed-content queries are only available on this role; AnonymousRole rejects all
        // three.
        client.getFollowedForums();
    }

    @Override
    public void getFollowedForumsDetails() {
        client.getFollowedForumsDetails();
    }

    @Override
    public void getFollowedThreads(int start, int count) {
        client.getFollowedThreads(start, count);
    }

    @Override
    public void getForumTree() {
        client.getForumTree();
    }

    @Override
    public void getLatestPosts(int start, int count) {
        client.getLatestPosts(start, count);
    }

    @Override
    public void getThreadsByForumId(int forumId, int start, int count) {
        client.getThreadsByForumId(forumId, start, count);
    }

    @Override
    public void getForumById(int forumId) {
        client.getForumById(forumId);
    }

    @Override
    public void getPostsByThreadId(int threadId, int start, int count, String order) {
        client.getPostsByThreadId(threadId, start, count, order);
    }

    @Override
    public void getTrendingThreads() {
        client.getTrendingThreads();
    }

    @Override
    public void getUser(int userId) {
        client.getUser(userId);
    }

    @Override
    public void login(String username, String password) {
        // Login and socialLogin are still forwarded even though this role already stands for a
        // signed-in user; no check prevents a second login.
        client.login(username, password);
    }

    @Override
    public void socialLogin(String token, String providerName) {
        client.socialLogin(token, providerName);
    }

    @Override
    public void logout() {
        // Only the client is told to log out; the role held by RoleContext does not change here.
        client.logout();
    }

    @Override
    public void reportPost(int postId, String message) {
        client.reportPost(postId, message);
    }

    @Override
    public void searchByKeyword(String query, int start, String order) {
        client.searchByKeyword(query, start, order);
    }

    @Override
    public void searchThreadsByUser(int userId, int start) {
        client.searchThreadsByUser(userId, start);
    }

    @Override
    public void searchPostsByUser(int userId, int start) {
        client.searchPostsByUser(userId, start);
    }

    @Override
    public void thankPost(int postId, int addThanks) {
        // addThanks is handed over as given, with no check on its value at this level.
        client.thankPost(postId, addThanks);
    }

    @Override
    public void getThanks(int postId) {
        client.getThanks(postId);
    }

    @Override
    public void getPrivateMessages(int folderId) {
        // folderId is forwarded without validation, as are the ids in the other private message
        // methods below.
        client.getPrivateMessages(folderId);
    }

    @Override
    public void createPM(String to, String subject, String message, int parentId) {
        client.createPM(to, subject, message, parentId);
    }

    @Override
    public void deletePM(int pmId) {
        client.deletePM(pmId);
    }

    @Override
    public void markAsReadPM(int pmId, int read) {
        client.markAsReadPM(pmId, read);
    }

    @Override
    public void getPost(int postId) {
        // Forwarded exactly as in AnonymousRole, so single post lookups behave the same with or
        // without a session.
        client.getPost(postId);
    }
}

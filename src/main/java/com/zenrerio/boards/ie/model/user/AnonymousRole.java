/*
 * Role for a caller without a session. Read operations, search, getThanks, getPost, login and
 * socialLogin are forwarded unchanged to this object's own RestClientFacade, and every other
 * operation throws UnsupportedOperationException before reaching the client. RoleFactory returns
 * this role when the token is null, and RoleContext routes calls to it once it is set there.
 */
package com.zenrerio.boards.ie.model.user;

import com.zenrerio.boards.ie.io.RestClientFacade;

public class AnonymousRole implements Role {

    /**
     * Built with the object, so each AnonymousRole has its own client instance rather than sharing
     * one with a StandardRole.
     */
    private final RestClientFacade client = new RestClientFacade();

    @Override
    public void followThread(int threadId) {
        // Following, posting, editing and deleting are refused by throwing an unchecked exception,
        // so a caller going through RoleContext gets the exception at the call site rather than a
        // silent no-op.
        throw new UnsupportedOperationException();
    }

    @Override
    public void followForum(int forumId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createThread(int forumId, String title, String text) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createPost(int threadId, String text, int parentId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void editPost(int postId, String text, String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deletePost(int postId, String reason) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getFollowedForums() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getFollowedForumsDetails() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getFollowedThreads(int start, int count) {
        throw new UnsupportedOperationException();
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
        // Forwarded to the client, but this object stays the active role; switching to a signed-in
        // role is left to whoever calls RoleContext.setRole.
        client.login(username, password);
    }

    @Override
    public void socialLogin(String token, String providerName) {
        client.socialLogin(token, providerName);
    }

    @Override
    public void logout() {
        // Logout is refused like the other account operations; only the two login methods reach
        // the client on this role.
        throw new UnsupportedOperationException();
    }

    @Override
    public void reportPost(int postId, String message) {
        throw new UnsupportedOperationException();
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
        // Adding thanks throws, while getThanks below forwards, so thanks can be read but not
        // given.
        throw new UnsupportedOperationException();
    }

    @Override
    public void getThanks(int postId) {
        client.getThanks(postId);
    }

    @Override
    public void getPrivateMessages(int folderId) {
        // Every private message operation, reading included, throws on this role.
        throw new UnsupportedOperationException();
    }

    @Override
    public void createPM(String to, String subject, String message, int parentId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deletePM(int pmId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void markAsReadPM(int pmId, int read) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getPost(int postId) {
        client.getPost(postId);
    }
}

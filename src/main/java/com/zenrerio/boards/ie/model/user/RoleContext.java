/*
 * Single shared entry point that forwards each operation, with its arguments unchanged, to
 * whichever Role was last passed to setRole, so call sites stay the same when the role changes.
 * The instance lives in a nested holder class, whose static field the JVM initialises once, the
 * first time getRoleContextHolder touches it. The role starts as null, so setRole must run before
 * any forwarding method or that call throws NullPointerException.
 */
package com.zenrerio.boards.ie.model.user;

public class RoleContext {

    /**
     * Not final and replaceable at any time; each forwarding method reads it at the moment of the
     * call.
     */
    private Role role;

    /**
     * Returns the same instance on every call, so a role set through one caller is the one every
     * other caller uses.
     */
    public static RoleContext getRoleContextHolder() {
        return RoleContextHolder.holder;
    }

    /**
     * No null check: passing null makes every later forwarding call throw NullPointerException
     * until a real role is set.
     */
    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * With an AnonymousRole set, this and the other write methods throw
     * UnsupportedOperationException, which reaches the caller unchanged.
     */
    public void followThread(int threadId) {
        role.followThread(threadId);
    }

    public void followForum(int forumId) {
        role.followForum(forumId);
    }

    public void createThread(int forumId, String title, String text) {
        role.createThread(forumId, title, text);
    }

    public void createPost(int threadId, String text, int parentId) {
        role.createPost(threadId, text, parentId);
    }

    public void editPost(int postId, String text, String reason) {
        role.editPost(postId, text, reason);
    }

    public void deletePost(int postId, String reason) {
        role.deletePost(postId, reason);
    }

    public void getFollowedForums() {
        role.getFollowedForums();
    }

    public void getFollowedForumsDetails() {
        role.getFollowedForumsDetails();
    }

    public void getFollowedThreads(int start, int count) {
        role.getFollowedThreads(start, count);
    }

    public void getForumTree() {
        role.getForumTree();
    }

    public void getLatestPosts(int start, int count) {
        role.getLatestPosts(start, count);
    }

    public void getThreadsByForumId(int forumId, int start, int count) {
        role.getThreadsByForumId(forumId, start, count);
    }

    public void getForumById(int forumId) {
        role.getForumById(forumId);
    }

    public void getPostsByThreadId(int threadId, int start, int count, String order) {
        role.getPostsByThreadId(threadId, start, count, order);
    }

    public void getTrendingThreads() {
        role.getTrendingThreads();
    }

    public void getUser(int userId) {
        role.getUser(userId);
    }

    /**
     * Forwarded to the current role only; the context keeps that role, so moving to a signed-in
     * role needs a separate setRole call, for example with RoleFactory.createRole.
     */
    public void login(String username, String password) {
        role.login(username, password);
    }

    public void socialLogin(String token, String providerName) {
        role.socialLogin(token, providerName);
    }

    /**
     * On an AnonymousRole this throws instead of logging out, and after a StandardRole's logout
     * the role field still holds that StandardRole.
     */
    public void logout() {
        role.logout();
    }

    public void reportPost(int postId, String message) {
        role.reportPost(postId, message);
    }

    public void searchByKeyword(String query, int start, String order) {
        role.searchByKeyword(query, start, order);
    }

    public void searchThreadsByUser(int userId, int start) {
        role.searchThreadsByUser(userId, start);
    }

    public void searchPostsByUser(int userId, int start) {
        role.searchPostsByUser(userId, start);
    }

    public void thankPost(int postId, int addThanks) {
        role.thankPost(postId, addThanks);
    }

    public void getThanks(int postId) {
        role.getThanks(postId);
    }

    public void getPrivateMessages(int folderId) {
        role.getPrivateMessages(folderId);
    }

    public void createPM(String to, String subject, String message, int parentId) {
        role.createPM(to, subject, message, parentId);
    }

    public void deletePM(int pmId) {
        role.deletePM(pmId);
    }

    public void markAsReadPM(int pmId, int read) {
        role.markAsReadPM(pmId, read);
    }

    public void getPost(int postId) {
        role.getPost(postId);
    }

    /**
     * The holder class is only loaded when getRoleContextHolder refers to it, which delays
     * creation of the shared instance until first use.
     */
    private static class RoleContextHolder {

        public static final RoleContext holder = new RoleContext();
    }
}

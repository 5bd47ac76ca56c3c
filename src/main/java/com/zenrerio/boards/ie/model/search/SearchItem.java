/*
 * Plain mutable holder for one search result: ids for the forum, thread and user, a reply count, a
 * numFound value, and text for the date, titles, body and user name, each reached only through its
 * getter and setter pair.
 */
package com.zenrerio.boards.ie.model.search;

public class SearchItem {

    private int forumId;
    private int replyCount;
    private int threadId;
    private int userId;

    /**
     * Stored on every item rather than on a result list, and left at 0 unless setNumFound is
     * called; nothing here relates it to the other fields.
     */
    private int numFound;

    /**
     * Kept as the raw String it was set with; this class does no date parsing or formatting.
     */
    private String creationDate;
    private String forumTitle;
    private String text;
    private String threadTitle;
    private String userName;

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public int getForumId() {
        return forumId;
    }

    public String getForumTitle() {
        return forumTitle;
    }

    public int getNumFound() {
        return numFound;
    }

    public String getText() {
        return text;
    }

    public int getThreadId() {
        return threadId;
    }

    public String getThreadTitle() {
        return threadTitle;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters store what they are given with no null or range checks, so a String getter returns
     * null until its setter runs.
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setForumTitle(String forumTitle) {
        this.forumTitle = forumTitle;
    }

    public void setNumFound(int numFound) {
        this.numFound = numFound;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setThreadTitle(String threadTitle) {
        this.threadTitle = threadTitle;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

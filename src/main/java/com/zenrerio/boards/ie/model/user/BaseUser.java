/*
 * Holds member fields with setters and, for most of them, getters. It also makes up the first part
 * of a user's Parcel: subclasses call super(in) and super.writeToParcel before handling their own
 * fields. The seven fields are written and read in one fixed order, and both methods must change
 * together. That order is id, name, title, post count, join date, then the two ints showAds and
 * postsPerPage.
 */
package com.zenrerio.boards.ie.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A forum member as the API describes one. Subclasses supply the Parcelable CREATOR.
 */
public abstract class BaseUser implements Parcelable {
    private int id;
    private String userName;
    private String userTitle;
    private int postCount;
    /**
     * The join date is kept as the text it is given; nothing here parses it.
     */
    private String joinDate;
    private int showAds;
    private int postsPerPage;

    public BaseUser() {
    }

    /**
     * Protected, so only subclasses call it, as the first step of their own Parcel constructor.
     */
    protected BaseUser(Parcel in) {
        this.id = in.readInt();
        this.userName = in.readString();
        this.userTitle = in.readString();
        this.postCount = in.readInt();
        this.joinDate = in.readString();
        this.showAds = in.readInt();
        this.postsPerPage = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public void setShowAds(int showAds) {
        this.showAds = showAds;
    }

    public void setPostsPerPage(int postsPerPage) {
        this.postsPerPage = postsPerPage;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Subclass fields go after this call, so the order matches the protected Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userName);
        dest.writeString(userTitle);
        dest.writeInt(postCount);
        dest.writeString(joinDate);
        dest.writeInt(showAds);
        dest.writeInt(postsPerPage);
    }
}

/*
 * Concrete BaseUser with no state of its own; its Parcelable CREATOR rebuilds instances through
 * the private Parcel constructor, which leaves all reading to BaseUser.
 */
package com.zenrerio.boards.ie.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardsUser extends BaseUser {

    public BoardsUser () {

    }

    private BoardsUser (Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BoardsUser> CREATOR
            = new Parcelable.Creator<BoardsUser>() {
        public BoardsUser createFromParcel(Parcel in) {
            return new BoardsUser(in);
        }

        public BoardsUser[] newArray(int size) {
            return new BoardsUser[size];
        }
    };
}

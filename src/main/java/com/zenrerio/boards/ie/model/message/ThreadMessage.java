/*
 * Adds one flag after the shared message fields. writeToParcel writes it as a byte after the super
 * call, and the Parcel constructor reads it back after super(in).
 */
package com.zenrerio.boards.ie.model.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A thread: the shared message fields plus its sticky flag.
 */
public class ThreadMessage extends BaseMessage {
    private boolean sticky;

    public ThreadMessage() {
    }

    private ThreadMessage(Parcel in) {
        super(in);
        // Only a byte of 1 means sticky; 0 or any other value reads as not sticky.
        this.sticky = in.readByte() == 1;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (sticky ? 1 : 0));
    }

    public static final Parcelable.Creator<ThreadMessage> CREATOR = new Parcelable.Creator<ThreadMessage>() {
        public ThreadMessage createFromParcel(Parcel in) {
            return new ThreadMessage(in);
        }

        public ThreadMessage[] newArray(int size) {
            return new ThreadMessage[size];
        }
    };
}

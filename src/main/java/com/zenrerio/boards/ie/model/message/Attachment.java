/*
 * A pair of strings with setters, copied across a Parcel. writeToParcel writes the name and then
 * the address, and the private constructor reads them back in that same order, which must stay
 * matched.
 */
package com.zenrerio.boards.ie.model.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a post: its name and the address it opens.
 */
public class Attachment implements Parcelable {
    private String fileName;
    private String fileUrl;

    public Attachment() {
    }

    private Attachment(Parcel in) {
        this.fileName = in.readString();
        this.fileUrl = in.readString();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileUrl);
    }

    /**
     * Parcel readers use this CREATOR to rebuild attachments, as readTypedList in PostMessage
     * does. newArray sizes arrays for typed array reads.
     */
    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}

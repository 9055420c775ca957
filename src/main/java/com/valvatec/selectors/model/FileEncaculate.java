/*
 * Parcelable record of a media file's path, with a duration and a media type, passed between
 * screens in argument bundles and kept in the shared selection. Identity is the path alone: equals
 * and hashCode both use filePath, so lists and sets treat two instances with the same path as one
 * file.
 */
package com.valvatec.selectors.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import app.hider.tasks.HiderConstants;

@Keep
public class FileEncaculate implements Parcelable {
    public long duration;

    public String filePath;

    public HiderConstants.MediaType folder_type;

    public static final Parcelable.Creator<FileEncaculate> CREATOR = new Parcelable.Creator<FileEncaculate>() {
        public FileEncaculate createFromParcel(Parcel parcel) {
            return new FileEncaculate(parcel);
        }

        public FileEncaculate[] newArray(int i) {
            return new FileEncaculate[i];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Video constructor: stores the duration and marks the type VIDEO.
     */
    public FileEncaculate(long duration, String filePath) {
        this.duration = duration;
        this.filePath = filePath;
        folder_type = HiderConstants.MediaType.VIDEO;
    }



    /**
     * filePath must be non-null here and in hashCode. Compared with any other type, this falls
     * back to Object identity.
     */
    public boolean equals(Object obj) {
        if (obj instanceof FileEncaculate) {
            return filePath.equals(((FileEncaculate) obj).filePath);
        }
        return super.equals(obj);
    }

    public int hashCode() {
        return filePath.hashCode();
    }

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public HiderConstants.MediaType getFolder_type() {
        return folder_type;
    }



    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFolder_type(HiderConstants.MediaType mediaType) {
        folder_type = mediaType;
    }


    /**
     * Image constructor: duration stays 0 and the type is IMAGE.
     */
    public FileEncaculate(String filePath) {
        this.filePath = filePath;
        folder_type = HiderConstants.MediaType.IMAGE;
    }

    /**
     * Reads in the same order writeToParcel writes, the long first and then the string.
     * folder_type is not in the parcel, so it is null after reading.
     */
    public FileEncaculate(Parcel parcel) {
        duration = parcel.readLong();
        filePath = parcel.readString();
    }


    /**
     * The order must stay in step with the Parcel constructor above.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(duration);
        parcel.writeString(filePath);
    }
}

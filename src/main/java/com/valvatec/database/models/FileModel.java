/*
 * Describes one stored file both as a row of the photos table and as a Parcelable and Serializable
 * object passed between components. getTableCreate defines the columns, and the Parcel constructor
 * and writeToParcel mirror each other field by field. fileType moves as its enum constant name,
 * both in the parcel and, through setFileType(String), from column text. The boolean and enum
 * fields also have setters that accept the raw INTEGER or TEXT column value.
 */
package com.valvatec.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import app.hider.tasks.HiderConstants;

import java.io.Serializable;

@Keep
public class FileModel extends BaseModel implements Parcelable, Serializable {
    public static final String TABLE_NAME="photos";
    public static final String COLUMN_FIELD_ID="__ID";
    public static final String COLUMN_PATH="path";
    public static final String COLUMN_ORGPATH="orgPath";
    public static final String COLUMN_NAME="name";
    public static final String COLUMN_ORG_NAME="orgName";
    public static final String COLUMN_FOLDER_NAME="folder_name";
    public static final String COLUMN_FOLDER_ID="folder_id";
    public static final String COLUMN_USER_ID="user_id";
    public static final String COLUMN_FILE_TYPE="filetype";
    public static final String COLUMN_SYNC_ID="syncId";
    public static final String COLUMN_CREATED="created";
    public static final String COLUMN_MODIFIED="modified";
    public static final String COLUMN_ADDED="added";
    public static final String COLUMN_DELETED="deleted";
    public static final String COLUMN_DURATION="duration";
    public static final String COLUMN_SYNC_ENABLED="sync_enable";
    /**
     * Maps to the __ID column; it stays 0 until a value is set.
     */
    public int __ID;
    public String orgPath;
    public  String path;
    public String name;
    public String orgName;
    public String folder_name;
    public String folder_id;
    public String syncId;
    public long created;
    public long modified;
    public long added;
    public long deleted;
    public long duration;
    /**
     * Kept in the filetype TEXT column and in the parcel as the constant's name. Renaming an enum
     * constant therefore stops valueOf from reading rows and parcels written with the old name.
     */
    public HiderConstants.HomeItemType fileType;
    public boolean sync_enable;
    public String userId;


    public FileModel() {

    }


    /**
     * Reads in exactly the order writeToParcel writes. sync_enable comes after deleted and before
     * duration, unlike the field declarations, and fileType is last.
     */
    public FileModel(Parcel in) {
        __ID = in.readInt();
        orgPath = in.readString();
        path = in.readString();
        name = in.readString();
        orgName = in.readString();
        folder_name = in.readString();
        folder_id = in.readString();
        syncId = in.readString();
        created = in.readLong();
        modified = in.readLong();
        added = in.readLong();
        deleted = in.readLong();
        // Written as a byte, 1 or 0; any nonzero byte reads back as true.
        sync_enable = in.readByte() != 0;
        duration = in.readLong();
        userId = in.readString();
        // valueOf needs an exact, case-sensitive constant name: an unknown name throws
        // IllegalArgumentException and a null string throws NullPointerException.
        fileType= HiderConstants.HomeItemType.valueOf(in.readString());
    }




    /**
     * No file descriptors are written into the parcel, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getAdded() {
        return added;
    }

    public long getCreated() {
        return created;
    }

    public long getDeleted() {
        return deleted;
    }

    public String getFolder_id() {
        return folder_id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public long getModified() {
        return modified;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgPath() {
        return orgPath;
    }

    public String getPath() {
        return path;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setAdded(long added) {
        this.added = added;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDeleted(long deleted) {
        this.deleted = deleted;
    }

    public void setFileType(HiderConstants.HomeItemType fileType) {
        this.fileType = fileType;
    }

    /**
     * Parses the filetype column text with the same exact-name rule as the Parcel constructor; a
     * name matching no HomeItemType constant throws IllegalArgumentException.
     */
    public void setFileType(String fileType){
        this.fileType=HiderConstants.HomeItemType.valueOf(fileType);
    }

    public void setFolder_id(String folder_id) {
        this.folder_id = folder_id;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgPath(String orgPath) {
        this.orgPath = orgPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void set__ID(int __ID) {
        this.__ID = __ID;
    }

    public int get__ID() {
        return __ID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSync_enable() {
        return sync_enable;
    }

    public void setSync_enable(boolean sync_enable) {
        this.sync_enable = sync_enable;
    }

    /**
     * Any nonzero column value counts as enabled; for example, 2 gives true.
     */
    public void setSync_enable(int sync_enable) {
        this.sync_enable = sync_enable!=0;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public HiderConstants.HomeItemType getFileType() {
        return fileType;
    }

    /**
     * orgPath, path and name are NOT NULL, so an insert without them fails. SQLite fills __ID, and
     * the booleans and timestamps are INTEGER columns. IF NOT EXISTS leaves an existing table
     * untouched.
     */
    @Override
    public String getTableCreate(){
        return "CREATE TABLE IF NOT EXISTS "+TABLE_NAME +" ("
                +COLUMN_FIELD_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
                +COLUMN_ORGPATH +" TEXT NOT NULL, "
                +COLUMN_PATH +" TEXT NOT NULL,"
                +COLUMN_NAME +" TEXT NOT NULL,"
                +COLUMN_ORG_NAME +" TEXT,"
                +COLUMN_FOLDER_NAME +" TEXT,"
                +COLUMN_FOLDER_ID +" TEXT,"
                +COLUMN_USER_ID +" TEXT,"
                +COLUMN_FILE_TYPE +" TEXT,"
                +COLUMN_SYNC_ID +" TEXT,"
                +COLUMN_CREATED +" INTEGER,"
                +COLUMN_MODIFIED +" INTEGER,"
                +COLUMN_ADDED +" INTEGER,"
                +COLUMN_DELETED +" INTEGER,"
                +COLUMN_DURATION +" INTEGER,"
                +COLUMN_SYNC_ENABLED +" INTEGER)";
    }

    /**
     * Rebuilds instances through the Parcel constructor when Android unparcels a FileModel or an
     * array of them.
     */
    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel in) {
            return new FileModel(in);
        }

        @Override
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String dropTable() {
        return "DROP TABLE IF EXISTS "+TABLE_NAME;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(__ID);
        dest.writeString(orgPath);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(orgName);
        dest.writeString(folder_name);
        dest.writeString(folder_id);
        dest.writeString(syncId);
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeLong(added);
        dest.writeLong(deleted);
        dest.writeByte((byte) (sync_enable ? 1 : 0));
        dest.writeLong(duration);
        dest.writeString(userId);
        // fileType must be set before parcelling, since name() is called on it; the string is read
        // back with valueOf.
        dest.writeString(fileType.name());

    }


}

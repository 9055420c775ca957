/*
 * Describes a folder both as a row of the folders table and as a Serializable object. Each column
 * has a matching field and a constant holding its name. The exception is fileModels, which
 * getTableCreate has no column for and which must be filled separately. Unlike BreakInModel and
 * FileModel, it has no Parcel form and supports only Java serialization.
 */
package com.valvatec.database.models;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class FoldersModel extends BaseModel implements Serializable {
    public static final String TABLE_NAME="folders";
    public static final String COLUMN_FIELD_ID="_id";
    public static final String COLUMN_NAME="name";
    public static final String COLUMN_TYPE="type";
    public static final String COLUMN_PASSWORD="password";
    public static final String COLUMN_UPDATE="updated";
    public static final String COLUMN_SYNC_ID="sync_id";
    public static final String COLUMN_USER_ID="user_id";
    public static final String COLUMN_SYNC_ENABLED="sync_enabled";
    public static final String COLUMN_COVER="cover";
    public static final String COLUMN_DELETED="deleted";
    /**
     * An Integer rather than int, so it can hold null, which an int field cannot.
     */
    public Integer id;
    public String name;
    public String type;
    public String password;
    public long updated;
    public long deleted;
    public String userID;
    public String syncId;
    /**
     * Has no column in the table, so it holds only what setFileModels was last given, or null.
     */
    public List<FileModel> fileModels;
    public String cover;
    public boolean syncEnabled;


    public FoldersModel() {

    }

    public String getCover() {
        return cover;
    }

    public long getDeleted() {
        return deleted;
    }

    public List<FileModel> getFileModels() {
        return fileModels;
    }

    public Integer getId() {
        return id;
    }

    public void setFileModels(List<FileModel> fileModels) {
        this.fileModels = fileModels;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSyncId() {
        return syncId;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    /**
     * Converts the INTEGER sync_enabled column: any nonzero value, for example 2, gives true.
     */
    public void setSyncEnabled(int syncEnabled) {
        this.syncEnabled = syncEnabled!=0;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDeleted(long deleted) {
        this.deleted = deleted;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUpdated() {
        return updated;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String getTableCreate(){
        // Has no IF NOT EXISTS, so running it when the table already exists makes SQLite raise an
        // error instead of skipping. name and type are the required columns, and SQLite assigns
        // _id.
        return "CREATE TABLE "+ TABLE_NAME +" ("
                +COLUMN_FIELD_ID+" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                +COLUMN_NAME+" TEXT NOT NULL,"
                +COLUMN_COVER+" TEXT,"
                +COLUMN_TYPE+" TEXT NOT NULL,"
                +COLUMN_PASSWORD+" TEXT ,"
                +COLUMN_UPDATE+" INTEGER ,"
                +COLUMN_DELETED+" INTEGER,"
                +COLUMN_SYNC_ID+" TEXT,"
                +COLUMN_USER_ID+" TEXT,"
                +COLUMN_SYNC_ENABLED+" INTEGER"+
                " );";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * IF EXISTS lets the drop run even when the table was never created.
     */
    @Override
    public String dropTable() {
        return "DROP TABLE IF EXISTS "+TABLE_NAME;
    }

}

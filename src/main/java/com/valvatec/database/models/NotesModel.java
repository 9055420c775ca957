/*
 * Describes a note both as a row of the notes table and as a Serializable object. It relies on the
 * implicit no-argument constructor and plain getters and setters for each field.
 */
package com.valvatec.database.models;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class NotesModel extends BaseModel implements Serializable {
    public static final String TABLE_NAME="notes";
    public static final String COLUMN_ID_="id";
    /**
     * The column holding userId is named user, not user_id as in the file and folder tables.
     */
    public static final String COLUMN_USER_ID="user";
    public static final String COLUMN_CONTENT="content";
    public static final String COLUMN_CREATED_ON="created";
    public static final String COLUMN_UPDATED_ON="updated";
    public int id;
    public String content;
    /**
     * createdOn and updatedOn go into the INTEGER columns created and updated.
     */
    public long createdOn;
    public long updatedOn;
    public String userId;


    public String getContent() {
        return content;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public int getId() {
        return id;
    }

    public long getUpdatedOn() {
        return updatedOn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String getTableCreate(){
        // SQLite assigns id, and every other column may be null. Without IF NOT EXISTS, running
        // this against an existing notes table raises an SQL error.
        return "CREATE TABLE "+ TABLE_NAME +" ("
                +COLUMN_ID_ +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                +COLUMN_CONTENT +" TEXT ,"
                +COLUMN_CREATED_ON +" INTEGER ,"
                +COLUMN_UPDATED_ON +" INTEGER,"
                +COLUMN_USER_ID +" TEXT"
                +");";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String dropTable() {
        return "DROP TABLE IF EXISTS "+TABLE_NAME;
    }
}

/*
 * Holds one key and value pair as a row of the savedvals table, whose key column is named keyes.
 */
package com.valvatec.database.models;

import androidx.annotation.Keep;

@Keep
public class SaveData extends BaseModel {
    public static final String TABLE_NAME="savedvals";
    public static final String COLUMN_ID_="id";
    public static final String COLUMN_KEY="keyes";
    public static final String COLUMN_VALUE="value";

    public String key;
    public String value;
    public int id;

    /**
     * id stays 0 here, as SQLite assigns that column on insert.
     */
    public SaveData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public SaveData(){

    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getTableCreate(){
        // The schema puts no UNIQUE constraint on keyes, so the same key can be stored in several
        // rows, and both key and value may be null.
        return "CREATE TABLE "+ TABLE_NAME +" ("
                +COLUMN_ID_ +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                +COLUMN_KEY +" TEXT,"
                +COLUMN_VALUE +" TEXT"+
                ");";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String dropTable() {
        return "DROP TABLE IF EXISTS "+ TABLE_NAME;
    }
}

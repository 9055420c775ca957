/*
 * Describes a user as a row of the users table, with an integer id, an integer account type and a
 * password as text.
 */
package com.valvatec.database.models;

import androidx.annotation.Keep;

@Keep
public class Users extends BaseModel {
    public static final String TABLE_NAME="users";
    public static final String COLUMN_ID_="id";
    public static final String COLUMN_PASSWORD="password";
    public static final String COLUMN_ACCOUNT_TYPE="account";
    public int id;
    public int accountType;
    public String password;

    public Users(){
    }

    public int getAccountType() {
        return accountType;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Gives the id as decimal text, for example 7 becomes "7", the form held by the TEXT user id
     * columns of the other tables.
     */
    public String getUseridString() {
        return String.valueOf(id);
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getTableCreate(){
        // SQLite assigns id, while account and password may be null; without IF NOT EXISTS the
        // statement fails if the users table already exists.
        return "CREATE TABLE "+ TABLE_NAME +" ("
                +COLUMN_ID_ +" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                +COLUMN_ACCOUNT_TYPE +" INTEGER ,"
                +COLUMN_PASSWORD +" TEXT"+
                ");";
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

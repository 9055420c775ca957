/*
 * Holds one row of the break_ins table and can travel between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order: id,
 * path, password, read as one byte, then time. Changing one without the other shifts every later
 * value.
 */
package com.valvatec.database.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class BreakInModel extends BaseModel implements Parcelable {

    public static final String TABLE_NAME = "break_ins";
    public static final String COLUMN_ID = "__ID";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_READ = "read";

    public int id;
    public String path;
    public String password;
    public long time;
    public boolean read;

    public BreakInModel(){

    }
    public BreakInModel(Parcel in) {
        id = in.readInt();
        path = in.readString();
        password = in.readString();
        read=in.readByte() !=0;
        time=in.readLong();
    }

    public static final Creator<BreakInModel> CREATOR = new Creator<BreakInModel>() {
        @Override
        public BreakInModel createFromParcel(Parcel in) {
            return new BreakInModel(in);
        }

        @Override
        public BreakInModel[] newArray(int size) {
            return new BreakInModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getPassword() {
        return password;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Converts the INTEGER read column: only exactly 1 yields true, so 2 or -1 give false.
     */
    public void setRead(int read){
        this.read= read==1;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getTableCreate() {
        // SQLite assigns the id on insert, and path is the only required column. read is kept as
        // an INTEGER 0 or 1 because SQLite has no boolean type, and IF NOT EXISTS leaves an
        // existing table untouched.
        return "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
                COLUMN_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                COLUMN_PATH +" TEXT NOT NULL,"+
                COLUMN_PASSWORD+" TEXT,"+
                COLUMN_TIME+" INTEGER,"+
                COLUMN_READ+" INTEGER)";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String dropTable() {
        return "DROP TABLE IF EXISTS "+TABLE_NAME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(password);
        // read travels as a byte, 1 or 0, which the Parcel constructor turns back into true for
        // any nonzero value.
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeLong(time);
    }
}

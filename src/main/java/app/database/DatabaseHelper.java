/*
 * Stores and reads the app's data in one SQLite database through Android's open helper. The data
 * covers hidden media files, folders, notes, users, break-in records and encrypted key/value
 * settings. Files live in the "photos" table and are soft-deleted by stamping a time in "deleted",
 * which every folder and type loader filters out and only loadDeletedFiles returns. A file with a
 * NULL folder_id belongs to a synthetic "Default" folder with id -1, built on the fly by
 * loadUnsortedFolder rather than stored. User passwords and saved values pass through CryptoHelper
 * when written and again when read, so rows hold only the encrypted form.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.hider.tasks.CryptoHelper;
import app.hider.tasks.HiderConstants;

import com.valvatec.database.models.BaseModel;
import com.valvatec.database.models.BreakInModel;
import com.valvatec.database.models.FileModel;
import com.valvatec.database.models.FoldersModel;
import com.valvatec.database.models.NotesModel;
import com.valvatec.database.models.SaveData;
import com.valvatec.database.models.Users;
import com.valvatec.hider.CalcxApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public method opens the database through the helper's getters and works on one table or a
 * small group of them, so there is no per-instance state besides the helper's own connection
 * handling.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table models whose create statements onCreate runs, in this order; adding a table to the
     * schema means adding its model class here, and the class needs a public no-argument
     * constructor for newInstance to work.
     */
    public static final List<? extends Class<? extends BaseModel>> MODEL_CLASSES = Arrays.<Class<? extends BaseModel>>asList(FileModel.class,
        FoldersModel.class, NotesModel.class, Users.class, BreakInModel.class, SaveData.class);

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each model supplies its own CREATE statement, so the schema lives in the model classes
        // rather than here.
        for (Class<? extends BaseModel> modelClass : DatabaseHelper.MODEL_CLASSES) {
            try {
                String createTableQuery = modelClass.newInstance().getTableCreate();
                db.execSQL(createTableQuery);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    public DatabaseHelper(Context context) {
        // The database file is named "mydb" at schema version 30; raising that number makes the
        // helper call onUpgrade for installs that hold an older version.
        super(new PathHelper(context), "mydb", null, 30);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Instantiates each model class in turn; no SQL is executed in this loop, so existing
        // tables and rows are left as they are.
        for (Class<? extends BaseModel> modelClass : DatabaseHelper.MODEL_CLASSES) {
            try {
                BaseModel model = modelClass.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a new file row from every persisted field of the model; the row id, the deleted stamp
     * and syncId are not set here, so deleted starts as NULL and the file appears in the normal
     * loaders.
     */
    public void insertFile(FileModel fileModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", fileModel.getName());
        cv.put("added", fileModel.getAdded());
        cv.put("created", fileModel.getCreated());
        cv.put("folder_id", fileModel.getFolder_id());
        cv.put("folder_name", fileModel.getFolder_name());
        // The boolean is stored as 1 or 0, which the loaders read back with getInt.
        cv.put("sync_enable", fileModel.isSync_enable() ? 1 : 0);
        // The enum constant's name is stored, matching the type.name() strings the loaders pass as
        // the filetype filter.
        cv.put("filetype", fileModel.getFileType().name());
        cv.put("user_id", fileModel.getUserId());
        cv.put("orgName", fileModel.getOrgName());
        cv.put("modified", fileModel.getModified());
        cv.put("orgPath", fileModel.getOrgPath());
        cv.put("path", fileModel.getPath());
        cv.put("duration", fileModel.getDuration());

        db.insert("photos", null, cv);
    }


    /**
     * Reassigns a file by its __ID to a folder, updating both the folder name and folder id
     * columns so that name-based lookups such as findOrCreateFolderId see the new folder.
     */
    public void moveFileToFolder(FileModel fileModel, FoldersModel folder) {
        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues cv1 = new ContentValues();
        cv1.put("folder_name", folder.getName());
        // A null id or the synthetic -1 id means the unsorted folder; for example, moving a file
        // into the "Default" folder (id -1) writes NULL, which is what loadUnsortedFolder's
        // "folder_id IS NULL" filter matches.
        if (folder.getId() != null && folder.getId() != -1) {
            cv1.put("folder_id", folder.getId());
        } else {
            cv1.putNull("folder_id");
        }

        db.update("photos", cv1, "__ID = ? ", new String[]{String.valueOf(fileModel.get__ID())});

    }

    /**
     * Changes only the displayed name column; path, orgName and orgPath stay as they were.
     */
    public void renameFile(FileModel fileModel, String newName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", newName);
        db.update("photos", cv, "__ID= ?", new String[]{String.valueOf(fileModel.get__ID())});
    }

    /**
     * Renames the folder row found by _id, then the copies of its name held on its file rows.
     */
    public void renameFolder(FoldersModel folder, String newName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", newName);
        db.update("folders", cv, "_id= ?", new String[]{String.valueOf(folder.getId())});
        // The folder's files carry its name too; restoring a file looks its folder up by that name.
        ContentValues files = new ContentValues();
        files.put("folder_name", newName);
        db.update("photos", files, "folder_id = ?", new String[]{String.valueOf(folder.getId())});

    }

    /**
     * True when the current user already has a folder with this exact name and media type; the
     * same name under another type or user does not count.
     */
    public boolean folderExists(String folderName, HiderConstants.MediaType type, String userIdString) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("folders", null, "name = ? AND type = ? AND user_id =?", new String[]{folderName, type.name(), userIdString}, null, null, null);
        // moveToFirst is false on an empty result, so the cursor's first row is enough to decide
        // existence without counting.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Upserts a setting by key: the value is encrypted before storage, and the key itself stays
     * plain so it can be matched in the WHERE clause.
     */
    public void saveSaveData(SaveData saveData) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("keyes", saveData.getKey());
        cv.put("value", CryptoHelper.getInstance().encrypt(saveData.getValue()));

        // The existence check runs before the write so that an existing key gets updated in place
        // instead of collecting a second row with the same key.
        Cursor cursor = db.query("savedvals", null, "keyes = ?", new String[]{saveData.getKey()}, null, null, null);
        int rowCount = cursor.getCount();
        cursor.close();

        if (rowCount > 0) {
            // Row already exists, so update the existing row
            db.update("savedvals", cv, "keyes = ?", new String[]{saveData.getKey()});
        } else {
            // Row doesn't exist, so insert a new row
            db.insert("savedvals", null, cv);
        }
    }

    /**
     * Replaces the stored password of the user row whose id matches, encrypting it first so it
     * stays comparable with passwordExists and decryptable by the loaders.
     */
    public void updateUserPassword(Users user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("password", CryptoHelper.getInstance().encrypt( user.getPassword()));
        db.update(user.getTableName(), cv, "id= ?", new String[]{user.getUseridString()});
    }


    /**
     * Checks for a same-named file of this user in a folder; folderId -1 selects unsorted files
     * (folder_id NULL), and folderId must not be null, since the comparison with -1 unboxes it.
     */
    public boolean fileExists(String filename, Integer folderId, String userIdString) {
        SQLiteDatabase db = this.getReadableDatabase();
        // For example, folderId 5 yields "name = ? and folder_id = 5  AND user_id = ?", while -1
        // yields "name = ? and folder_id is null  AND user_id = ?"; the id is spliced into the
        // text and only the name and user are bound.
        Cursor cursor = db.query("photos", null, new StringBuilder("name = ? and folder_id").append(folderId == -1 ? " is null" : " = " + folderId).append("  AND ").append("user_id").append(" = ?").toString(), new String[]{filename, userIdString}, null, null, null);
        int rowCount = cursor.getCount();
        cursor.close();
        return rowCount > 0;
    }

    /**
     * Creates a note owned by the model's user with created and updated both set to now, and
     * returns the new row id, which SQLiteDatabase.insert gives as -1 when the insert fails.
     */
    public int insertNote(NotesModel noteModel) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("content", noteModel.getContent());
        cv.put("created", System.currentTimeMillis());
        cv.put("updated", System.currentTimeMillis());
        cv.put("user", noteModel.getUserId());

        return (int) db.insert("notes", null, cv);
    }

    /**
     * Returns all notes of one user, newest created first; an empty list means the user has none.
     */
    public ArrayList<NotesModel> loadNotes(String useridString) {
        ArrayList<NotesModel> notes = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("notes", null, "user = ? ", new String[]{useridString}, null, null, "created DESC");
        if (cursor.moveToFirst()) {
            do {
                NotesModel note = new NotesModel();
                note.setContent(cursor.getString(cursor.getColumnIndex("content")));
                note.setId(cursor.getInt(cursor.getColumnIndex("id")));
                note.setCreatedOn(cursor.getLong(cursor.getColumnIndex("created")));
                note.setUpdatedOn(cursor.getLong(cursor.getColumnIndex("updated")));
                note.setUserId(cursor.getString(cursor.getColumnIndex("user")));
                notes.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notes;
    }

    /**
     * Saves new content for the note with this id and bumps its updated time; created is left
     * unchanged.
     */
    public void updateNote(NotesModel note) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("content", note.getContent());
        cv.put("updated", System.currentTimeMillis());
        db.update("notes", cv, "id =?", new String[]{String.valueOf(note.getId())});
    }

    /**
     * Creates a folder row and returns its new _id cast to int, or -1 when the insert fails;
     * cover, password and deleted are left to the table's defaults.
     */
    public int insertFolder(String folderName, String folderType, String useridString) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", folderName);
        cv.put("updated", System.currentTimeMillis());
        cv.put("type", folderType);
        cv.put("user_id", useridString);
        return (int) db.insert("folders", null, cv);
    }


    /**
     * Lists every non-deleted file of one media type for a user across all folders, unsorted ones
     * included, ordered by the time added, newest first.
     */
    public ArrayList<FileModel> loadFilesByFolderType(HiderConstants.MediaType type, String userIdString) {
        ArrayList<FileModel> files = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("photos", null, "filetype = ? and deleted is null and user_id = ?", new String[]{type.toString(), userIdString}, null, null, "added DESC");
        if (cursor.moveToFirst()) {
            do {
                FileModel file = new FileModel();
                file.set__ID(cursor.getInt(cursor.getColumnIndex("__ID")));
                file.setName(cursor.getString(cursor.getColumnIndex("name")));
                file.setAdded(cursor.getLong(cursor.getColumnIndex("added")));
                file.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
                file.setCreated(cursor.getLong(cursor.getColumnIndex("created")));
                file.setFolder_id(cursor.getString(cursor.getColumnIndex("folder_id")));
                file.setFolder_name(cursor.getString(cursor.getColumnIndex("folder_name")));
                file.setPath(cursor.getString(cursor.getColumnIndex("path")));
                file.setOrgPath(cursor.getString(cursor.getColumnIndex("orgPath")));
                file.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
                file.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                file.setSync_enable(cursor.getInt(cursor.getColumnIndex("sync_enable")));
                file.setSyncId(cursor.getString(cursor.getColumnIndex("syncId")));
                file.setModified(cursor.getLong(cursor.getColumnIndex("modified")));
                files.add(file);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return files;
    }

    /**
     * The given password is encrypted and compared with the stored ciphertext, so a match happens
     * only when encrypting it gives exactly the string that insertUser or updateUserPassword
     * stored.
     */
    public boolean passwordExists(String password) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("users", null, "password = ?", new String[]{CryptoHelper.getInstance().encrypt(password)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Builds a map from decrypted password to user over every users row; if two users share a
     * password, the row read later replaces the earlier one in the map.
     */
    public Map<String, Users> loadUsersByPassword() {
        Map<String, Users> userMap = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("users", null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Users user = new Users();
                user.setId(cursor.getInt(cursor.getColumnIndex("id")));
                user.setAccountType(cursor.getInt(cursor.getColumnIndex("account")));
                user.setPassword(CryptoHelper.getInstance().decrypt(cursor.getString(cursor.getColumnIndex("password"))));
                userMap.put(user.getPassword(), user);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return userMap;
    }

    /**
     * Returns the user's non-deleted folders of one type, each filled with its non-deleted files,
     * and then the unsorted "Default" folder last; for example, two stored folders give a list of
     * three.
     */
    public Collection<? extends FoldersModel> loadFoldersByType(String type, String useridString) {
        ArrayList<FoldersModel> folders = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // type must be the name of a HomeItemType constant, because it is matched against
        // folders.type here and photos.filetype below, and later passed to HomeItemType.valueOf,
        // which throws for any other string.
        Cursor cursor = db.query("folders", null, "type = ? AND deleted is null AND user_id = ?", new String[]{String.valueOf(type), useridString}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                FoldersModel folder = new FoldersModel();
                folder.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                folder.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                folder.setName(cursor.getString(cursor.getColumnIndex("name")));
                folder.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                folder.setDeleted(cursor.getLong(cursor.getColumnIndex("deleted")));
                folder.setSyncEnabled(cursor.getInt(cursor.getColumnIndex("sync_enabled")));
                folder.setType(cursor.getString(cursor.getColumnIndex("type")));
                folder.setUpdated(cursor.getLong(cursor.getColumnIndex("updated")));
                folder.setDeleted(cursor.getLong(cursor.getColumnIndex("deleted")));

                // One file query runs per folder while the outer cursor is still open, so a user
                // with N folders costs N+1 queries plus the one for unsorted files.
                Cursor cursor2 = db.query("photos", null, "filetype = ? and folder_id = ? and deleted is null and user_id = ?", new String[]{type, String.valueOf(folder.getId()), String.valueOf(useridString)}, null, null, "added DESC");
                ArrayList<FileModel> fileModels = new ArrayList<>();
                if (cursor2.moveToFirst()) {
                    do {
                        FileModel fileModel = new FileModel();
                        fileModel.set__ID(cursor2.getInt(cursor2.getColumnIndex("__ID")));
                        fileModel.setName(cursor2.getString(cursor2.getColumnIndex("name")));
                        fileModel.setAdded(cursor2.getLong(cursor2.getColumnIndex("added")));
                        fileModel.setDeleted(cursor2.getInt(cursor2.getColumnIndex("deleted")));
                        fileModel.setCreated(cursor2.getLong(cursor2.getColumnIndex("created")));
                        fileModel.setFolder_id(cursor2.getString(cursor2.getColumnIndex("folder_id")));
                        fileModel.setFolder_name(cursor2.getString(cursor2.getColumnIndex("folder_name")));
                        fileModel.setPath(cursor2.getString(cursor2.getColumnIndex("path")));
                        fileModel.setOrgPath(cursor2.getString(cursor2.getColumnIndex("orgPath")));
                        fileModel.setOrgName(cursor2.getString(cursor2.getColumnIndex("orgName")));
                        fileModel.setFileType(cursor2.getString(cursor2.getColumnIndex("filetype")));
                        fileModel.setSync_enable(cursor2.getInt(cursor2.getColumnIndex("sync_enable")));
                        fileModel.setSyncId(cursor2.getString(cursor2.getColumnIndex("syncId")));
                        fileModel.setModified(cursor2.getLong(cursor2.getColumnIndex("modified")));
                        fileModels.add(fileModel);
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
                folder.setFileModels(fileModels);
                folders.add(folder);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The synthetic folder is added after the outer cursor is closed and reuses the same
        // database handle.
        folders.add(loadUnsortedFolder(HiderConstants.HomeItemType.valueOf(type), db, useridString));

        return folders;
    }

    /**
     * Loads one folder with its non-deleted files of the given type; -1 selects the synthetic
     * unsorted folder, and an id with no row for this user returns null.
     */
    public FoldersModel loadFolder(Integer folderId, HiderConstants.HomeItemType type, String userIdString) {
        if (folderId != -1) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("folders", null, "_id = ? AND user_id = ?", new String[]{String.valueOf(folderId), userIdString}, null, null, null);
            if (cursor.moveToFirst()) {
                FoldersModel folder = new FoldersModel();
                folder.setCover(cursor.getString(cursor.getColumnIndex("cover")));
                folder.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                folder.setName(cursor.getString(cursor.getColumnIndex("name")));
                folder.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                folder.setDeleted(cursor.getLong(cursor.getColumnIndex("deleted")));
                folder.setSyncEnabled(cursor.getInt(cursor.getColumnIndex("sync_enabled")));
                folder.setType(cursor.getString(cursor.getColumnIndex("type")));
                folder.setUpdated(cursor.getLong(cursor.getColumnIndex("updated")));
                folder.setDeleted(cursor.getLong(cursor.getColumnIndex("deleted")));

                // The user check was already applied to the folder row above; this query selects
                // files by type and folder id.
                Cursor cursor2 = this.getReadableDatabase().query("photos", null, "filetype = ? and folder_id = ? and deleted is NULL", new String[]{type.name(), String.valueOf(folder.getId())}, null, null, "added DESC");
                ArrayList<FileModel> fileModels = new ArrayList<>();
                if (cursor2.moveToFirst()) {
                    do {
                        FileModel fileModel = new FileModel();
                        fileModel.set__ID(cursor2.getInt(cursor2.getColumnIndex("__ID")));
                        fileModel.setName(cursor2.getString(cursor2.getColumnIndex("name")));
                        fileModel.setAdded(cursor2.getLong(cursor2.getColumnIndex("added")));
                        fileModel.setDeleted(cursor2.getInt(cursor2.getColumnIndex("deleted")));
                        fileModel.setCreated(cursor2.getLong(cursor2.getColumnIndex("created")));
                        fileModel.setFolder_id(cursor2.getString(cursor2.getColumnIndex("folder_id")));
                        fileModel.setFolder_name(cursor2.getString(cursor2.getColumnIndex("folder_name")));
                        fileModel.setPath(cursor2.getString(cursor2.getColumnIndex("path")));
                        fileModel.setOrgPath(cursor2.getString(cursor2.getColumnIndex("orgPath")));
                        fileModel.setOrgName(cursor2.getString(cursor2.getColumnIndex("orgName")));
                        fileModel.setFileType(cursor2.getString(cursor2.getColumnIndex("filetype")));
                        fileModel.setSync_enable(cursor2.getInt(cursor2.getColumnIndex("sync_enable")));
                        fileModel.setSyncId(cursor2.getString(cursor2.getColumnIndex("syncId")));
                        fileModel.setModified(cursor2.getLong(cursor2.getColumnIndex("modified")));
                        fileModels.add(fileModel);
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
                // Both cursors are closed before returning; the outer one is otherwise closed
                // after the if block when no folder row matched.
                cursor.close();
                folder.setFileModels(fileModels);
                return folder;
            }
            cursor.close();
        } else {
            return loadUnsortedFolder(type, this.getReadableDatabase(), userIdString);
        }
        return null;
    }

    /**
     * Builds the in-memory "Default" folder with id -1 and no cover or password; nothing is
     * written to the folders table, so the folder exists only as this object.
     */
    public FoldersModel loadUnsortedFolder(HiderConstants.HomeItemType type, SQLiteDatabase db, String useridString) {
        FoldersModel folder = new FoldersModel();
        folder.setCover(null);
        folder.setId(-1);
        folder.setName("Default");
        folder.setPassword(null);
        folder.setDeleted(0L);
        folder.setSyncEnabled(1);
        folder.setType(type.name());
        folder.setUpdated(0L);
        folder.setUserID(useridString);
        folder.setDeleted(0L);

        // No order is given here, so the unsorted files come back in whatever order SQLite
        // returns, unlike the "added DESC" order of the other loaders.
        Cursor cursor2 = db.query("photos", null, "filetype = ? AND folder_id IS NULL AND deleted is null and user_id = ?", new String[]{type.name(), useridString}, null, null, null);

        ArrayList<FileModel> fileModels = new ArrayList<>();

        if (cursor2.moveToFirst()) {
            do {
                FileModel fileModel = new FileModel();
                fileModel.set__ID(cursor2.getInt(cursor2.getColumnIndex("__ID")));
                fileModel.setName(cursor2.getString(cursor2.getColumnIndex("name")));
                fileModel.setAdded(cursor2.getLong(cursor2.getColumnIndex("added")));
                fileModel.setDeleted(cursor2.getInt(cursor2.getColumnIndex("deleted")));
                fileModel.setCreated(cursor2.getLong(cursor2.getColumnIndex("created")));
                fileModel.setFolder_id(cursor2.getString(cursor2.getColumnIndex("folder_id")));
                fileModel.setFolder_name(cursor2.getString(cursor2.getColumnIndex("folder_name")));
                fileModel.setPath(cursor2.getString(cursor2.getColumnIndex("path")));
                fileModel.setOrgPath(cursor2.getString(cursor2.getColumnIndex("orgPath")));
                fileModel.setOrgName(cursor2.getString(cursor2.getColumnIndex("orgName")));
                fileModel.setFileType(cursor2.getString(cursor2.getColumnIndex("filetype")));
                fileModel.setSync_enable(cursor2.getInt(cursor2.getColumnIndex("sync_enable")));
                fileModel.setSyncId(cursor2.getString(cursor2.getColumnIndex("syncId")));
                fileModel.setModified(cursor2.getLong(cursor2.getColumnIndex("modified")));
                fileModels.add(fileModel);

            } while (cursor2.moveToNext());
        }
        cursor2.close();

        folder.setFileModels(fileModels);

        return folder;
    }


    /**
     * Returns the user's soft-deleted files, in no set order, as the trash list; these rows carry
     * folder_id, folder_name, duration and user_id, which a restore needs, but not the name and
     * sync fields the other loaders read.
     */
    public Collection<FileModel> loadDeletedFiles(String useridString) {
        ArrayList<FileModel> fileModels = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("photos", null, "deleted is not null and user_id = ? ", new String[]{useridString}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                FileModel fileModel = new FileModel();
                fileModel.setFileType(cursor.getString(cursor.getColumnIndex("filetype")));
                fileModel.setModified(cursor.getLong(cursor.getColumnIndex("modified")));
                fileModel.setDeleted(cursor.getLong(cursor.getColumnIndex("deleted")));
                fileModel.setCreated(cursor.getLong(cursor.getColumnIndex("created")));
                fileModel.setPath(cursor.getString(cursor.getColumnIndex("path")));
                fileModel.setOrgPath(cursor.getString(cursor.getColumnIndex("orgPath")));
                fileModel.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
                fileModel.setFolder_id(cursor.getString(cursor.getColumnIndex("folder_id")));
                fileModel.setFolder_name(cursor.getString(cursor.getColumnIndex("folder_name")));
                fileModel.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                fileModel.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                fileModel.set__ID(cursor.getInt(cursor.getColumnIndex("__ID")));
                fileModels.add(fileModel);
            } while (cursor.moveToNext());
        }
        cursor.close();


        return fileModels;
    }

    /**
     * Soft delete: the file stays in the table with the current time in "deleted", which hides it
     * from every loader that filters on "deleted is null".
     */
    public void markFileDeleted(FileModel fileModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("deleted", System.currentTimeMillis());
        db.update("photos", cv, "__ID = ?", new String[]{String.valueOf(fileModel.get__ID())});

    }

    /**
     * Adds a user with account type 1, the value loadOwnerUser looks for, and stores the password
     * encrypted.
     */
    public void insertUser(String password) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("password", CryptoHelper.getInstance().encrypt(password));
        cv.put("account", 1);
        db.insert("users", null, cv);
    }

    /**
     * Expects at least one row with account 1, such as one written by insertUser; when there are
     * several, the first the query returns is used.
     */
    public Users loadOwnerUser() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("users", null, "account =?", new String[]{String.valueOf(1)}, null, null, null);
        Users user = new Users();
        cursor.moveToFirst();
        user.setId(cursor.getInt(cursor.getColumnIndex("id")));
        user.setAccountType(cursor.getInt(cursor.getColumnIndex("account")));
        user.setPassword(CryptoHelper.getInstance().decrypt(cursor.getString(cursor.getColumnIndex("password"))));
        cursor.close();
        return user;
    }

    /**
     * Permanently removes the row, unlike markFileDeleted, which only stamps it.
     */
    public void deleteFile(FileModel fileModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("photos", "__ID = ?", new String[]{String.valueOf(fileModel.get__ID())});
    }

    /**
     * Clears the deleted stamp so the file shows again, and writes the model's current folder id;
     * a null id sends the file to the unsorted folder.
     */
    public void restoreFile(FileModel fileModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.putNull("deleted");
        cv.put("folder_id", fileModel.getFolder_id());
        db.update("photos", cv, "__ID = ?", new String[]{String.valueOf(fileModel.get__ID())});

    }
    /**
     * Returns the setting stored under key with its value decrypted, or the caller's nullValue
     * object unchanged when no row has that key.
     */
    public SaveData loadSaveData(String key, SaveData nullValue) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("savedvals", null, "keyes =?", new String[]{key}, null, null, null);
    if(cursor.moveToFirst()){
        SaveData saveData = new SaveData();
        saveData.setId(cursor.getInt(cursor.getColumnIndex("id")));
        saveData.setKey(cursor.getString(cursor.getColumnIndex("keyes")));
        saveData.setValue(CryptoHelper.getInstance().decrypt(cursor.getString(cursor.getColumnIndex("value"))));
        cursor.close();
        return saveData;
    }
        cursor.close();

        return nullValue;
    }

    /**
     * Records a break-in as unread (read = 0), with the entered password, the path and the time
     * taken from the model.
     */
    public void insertBreakIn(BreakInModel model){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("password", model.getPassword());
        cv.put("path", model.getPath());
        cv.put("read", 0);
        cv.put("time", model.getTime());
        db.insert("break_ins", null, cv);
    }

    /**
     * Returns every break-in record, newest time first; the rows are not filtered by user.
     */
    public ArrayList<BreakInModel> loadBreakIns() {
        ArrayList<BreakInModel> breakInModels = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("break_ins", null, null, null, null, null, "time DESC");
        if(cursor.moveToFirst()){
            do {
                BreakInModel breakInModel = new BreakInModel();
                breakInModel.setRead(cursor.getInt(cursor.getColumnIndex("read")));
                breakInModel.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                breakInModel.setPath(cursor.getString(cursor.getColumnIndex("path")));
                breakInModel.setId(cursor.getInt(cursor.getColumnIndex("__ID")));
                breakInModel.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                breakInModels.add(breakInModel);
            }while (cursor.moveToNext());
       }
        cursor.close();
        return breakInModels;

    }

    /**
     * Resolves the folder a file should go back to by the folder name stored on the file, since
     * that name survives on the row; a null folder id means the file was unsorted, and null is
     * returned.
     */
    public String findOrCreateFolderId(FileModel fileModel) {
        if(fileModel.getFolder_id()!=null){
            SQLiteDatabase db = this.getWritableDatabase();
            // Matches on name, user and the file's type, so a same-named folder of another type is
            // not reused.
            Cursor cursor = db.query("folders", null, "name = ? and user_id = ? and type = ?", new String[]{fileModel.getFolder_name(), String.valueOf(CalcxApplication.instance.getCurrentUser().getId()), fileModel.getFileType().name()}, null, null, null);
            // The folder is looked up, or created, for the user currently held by the application
            // instance, not for the file's own user_id.
            int folderId;
            if (cursor.moveToFirst()) {
                // The first match is used if several folders share the name, type and user.
                folderId = cursor.getInt(cursor.getColumnIndex("_id"));
                cursor.close();
            } else {
                cursor.close();

                // When no such folder exists, a new one with the file's folder name and type is
                // created, so the file gets a real folder again; a failed insert comes back as
                // "-1".
                folderId = insertFolder(fileModel.getFolder_name(), fileModel.getFileType().name(),CalcxApplication.instance.getCurrentUser().getUseridString());
            }
            return String.valueOf(folderId);
        }
        return null;
    }
}

/*
 * Keeps app-wide state on the Application object: a shared list of FileEncaculate entries, the
 * current Users value, and a static self reference so other code can reach that state without a
 * Context.
 */
package com.valvatec.hider;

import android.app.Application;

import com.valvatec.database.models.Users;
import com.valvatec.selectors.model.FileEncaculate;

import java.util.ArrayList;

public class CalcxApplication extends Application {
    public ArrayList<FileEncaculate> files = new ArrayList<>();
    public Users user;
    public static CalcxApplication instance;

    public void clearFiles() {
        this.files.clear();
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public Users getCurrentUser() {
        return user;
    }

    public ArrayList<FileEncaculate> getFiles() {
        return this.files;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until the platform calls onCreate, so any read of it before then
        // sees null.
        instance = this;
    }

}

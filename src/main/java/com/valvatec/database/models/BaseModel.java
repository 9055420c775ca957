/*
 * Contract for table models: each returns its create SQL, table name and drop SQL.
 */
package com.valvatec.database.models;

import androidx.annotation.Keep;

@Keep
public abstract  class BaseModel {
    public abstract String getTableCreate();
    public abstract String getTableName();
    public abstract String dropTable();

}

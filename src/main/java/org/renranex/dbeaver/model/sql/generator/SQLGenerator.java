package org.renranex.dbeaver.model.sql.generator;

import org.renranex.dbeaver.DBException;
import org.renranex.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Appends SQL text generated for one object to the text produced so far.
 */
public abstract class SQLGenerator<T> {

    /**
     * True for generators whose output is DDL.
     */
    public boolean isDDLOption() {
        return false;
    }

    public abstract void generateSQL(DBRProgressMonitor monitor, StringBuilder sql, T object) throws DBException;
}

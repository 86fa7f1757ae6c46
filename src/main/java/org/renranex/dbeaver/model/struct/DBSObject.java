package org.renranex.dbeaver.model.struct;

import javax.sql.DataSource;

/**
 * A database object.
 */
public interface DBSObject {

    /**
     * The database the object lives in.
     */
    DataSource getDataSource();
}

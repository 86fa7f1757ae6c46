package org.renranex.dbeaver.model;

import org.renranex.dbeaver.DBException;
import org.renranex.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * An object that reads its state from the database again.
 */
public interface DBPRefreshableObject {

    void refreshObject(DBRProgressMonitor monitor) throws DBException;
}

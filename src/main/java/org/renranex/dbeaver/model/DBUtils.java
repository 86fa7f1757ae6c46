package org.renranex.dbeaver.model;

import java.sql.SQLException;

import org.renranex.dbeaver.DBException;
import org.renranex.dbeaver.model.exec.jdbc.JDBCSession;
import org.renranex.dbeaver.model.runtime.DBRProgressMonitor;
import org.renranex.dbeaver.model.struct.DBSObject;

public class DBUtils {

    /**
     * Opens a new session on the object's database; the caller closes it.
     *
     * @param purpose what the session is for, named in the error when it cannot be opened
     */
    public static JDBCSession openUtilSession(DBRProgressMonitor monitor, DBSObject object, String purpose)
        throws DBException {
        try {
            return new JDBCSession(object.getDataSource().getConnection());
        } catch (SQLException e) {
            throw new DBException("Can't open session '" + purpose + "'", e);
        }
    }
}

/*
 * Wraps a JDBC ResultSet and forwards next and getString to it, with column indexes starting at 1
 * as in JDBC; close swallows any SQLException.
 */
package org.renranex.dbeaver.model.exec.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCResultSet {

    private final ResultSet resultSet;

    /**
     * Keeps the given result set itself, so closing this wrapper closes it.
     */
    public JDBCResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public boolean next() throws SQLException {
        return resultSet.next();
    }

    public String getString(int index) throws SQLException {
        return resultSet.getString(index);
    }

    /**
     * A failure to close is ignored, as in JDBCSession.close.
     */
    public void close() {
        try {
            resultSet.close();
        } catch (SQLException e) {
            // ignore
        }
    }
}

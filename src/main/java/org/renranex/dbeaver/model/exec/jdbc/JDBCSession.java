package org.renranex.dbeaver.model.exec.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection to the database, opened by DBUtils.openUtilSession.
 */
public class JDBCSession {

    private final Connection connection;

    public JDBCSession(Connection connection) {
        this.connection = connection;
    }

    public JDBCStatement createStatement() throws SQLException {
        return new JDBCStatement(connection.createStatement());
    }

    /**
     * Closes the connection and with it its statements. A failure to close is ignored: the
     * session is not used again.
     */
    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            // ignore
        }
    }
}

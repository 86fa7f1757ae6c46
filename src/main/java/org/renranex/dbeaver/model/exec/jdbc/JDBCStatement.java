/*
 * Wraps a JDBC Statement made by JDBCSession.createStatement; executeQuery wraps its result in a
 * JDBCResultSet.
 */
package org.renranex.dbeaver.model.exec.jdbc;

import java.sql.SQLException;
import java.sql.Statement;

public class JDBCStatement {

    private final Statement statement;

    public JDBCStatement(Statement statement) {
        this.statement = statement;
    }

    public JDBCResultSet executeQuery(String sql) throws SQLException {
        return new JDBCResultSet(statement.executeQuery(sql));
    }

    /**
     * Returns the JDBC flag: true when the first result is a result set, false for an update count
     * or no result.
     */
    public boolean execute(String sql) throws SQLException {
        return statement.execute(sql);
    }

    /**
     * A failure to close is ignored, as in JDBCSession.close.
     */
    public void close() {
        try {
            statement.close();
        } catch (SQLException e) {
            // ignore
        }
    }
}

/*
 * Appends an object's create definition to a shared SQL buffer by passing a map holding
 * definition_create to getObjectDefinitionText. When the object is a DBSObject, a utility session
 * first checks sys_extension for kdb_ddl and runs create extension kdb_ddl if it is absent. Any
 * exception in that step puts an error message into the buffer and ends the call; otherwise the
 * object is refreshed and its trimmed definition is appended.
 */
package org.renranex.dbeaver.model.sql.generator;

import java.util.HashMap;
import java.util.Map;

import org.renranex.dbeaver.DBException;
import org.renranex.dbeaver.model.DBPRefreshableObject;
import org.renranex.dbeaver.model.DBPScriptObject;
import org.renranex.dbeaver.model.DBUtils;
import org.renranex.dbeaver.model.exec.jdbc.JDBCResultSet;
import org.renranex.dbeaver.model.exec.jdbc.JDBCSession;
import org.renranex.dbeaver.model.exec.jdbc.JDBCStatement;
import org.renranex.dbeaver.model.messages.ModelMessages;
import org.renranex.dbeaver.model.runtime.DBRProgressMonitor;
import org.renranex.dbeaver.model.struct.DBSObject;
import org.renranex.utils.CommonUtils;

/**
 * Get create DDL
 */
public class SQLGeneratorDefinitionCreate  extends SQLGenerator<DBPScriptObject> {
    @Override
    public boolean isDDLOption() {
        return true;
    }

    @Override
    public void generateSQL(DBRProgressMonitor monitor, StringBuilder sql, DBPScriptObject object) throws DBException {
        // Only a non-empty buffer gets the separator, so the first definition starts at the very
        // beginning.
        if (sql.length() > 0) {
            sql.append("\n");
        }
        if (object instanceof DBSObject) {
            JDBCSession session = DBUtils.openUtilSession(monitor, (DBSObject)object, "Execute session");
            JDBCResultSet dbResult = null;
            JDBCStatement dbStat = null;
            try {
                dbStat = session.createStatement();
                boolean ext = false;
                dbResult = dbStat.executeQuery("select extname,extversion from sys_extension where extname='kdb_ddl';");
                while (dbResult.next()) {
                    // The name comparison ignores case, and any one matching row is enough to skip
                    // creating the extension.
                    if(dbResult.getString(1).equalsIgnoreCase("kdb_ddl")) {
                        ext = true;
                    }
                }
                if(!ext) {
                    dbStat.execute("create extension kdb_ddl");
                }
            } catch (Exception e) {
                // The early return means no definition text follows the error message in the
                // buffer.
                e.printStackTrace();
                sql.append(ModelMessages.generate_definition_error+"\n");
                sql.append(e.getMessage());
                return;
            } finally {
                // Each null check covers a failure before that resource was created; the session
                // is always closed because it was opened before the try.
                if (dbResult != null) {
                    dbResult.close();
                }
                if (dbStat != null) {
                    dbStat.close();
                }
                session.close();
            }
        }
        Map<String, Object> options = new HashMap<>();
        options.put("definition_create",true);
        ((DBPRefreshableObject) object).refreshObject(monitor);

        // A null definition becomes an empty string before trimming, so "  CREATE TABLE t (a
        // int);\n" is appended as "CREATE TABLE t (a int);".
        String definitionText = CommonUtils.notEmpty(object.getObjectDefinitionText(monitor, options)).trim();
        sql.append(definitionText);
    }
}

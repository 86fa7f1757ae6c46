/*
 * Builds one View per command-line name, all on the database whose URL is in KDB_URL, then runs
 * every generator over all the views in turn. Each generator gets a fresh buffer that every view
 * appends to, and that text is printed under a header holding the generator's simple class name.
 * The CREATE generator's text is also kept, split into statements, and each statement is parsed so
 * that the name of the object it creates can be printed.
 */
package org.renranex.dbeaver.example;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;
import org.renranex.dbeaver.DBException;
import org.renranex.dbeaver.model.DBPRefreshableObject;
import org.renranex.dbeaver.model.DBPScriptObject;
import org.renranex.dbeaver.model.runtime.DBRProgressMonitor;
import org.renranex.dbeaver.model.sql.generator.SQLGenerator;
import org.renranex.dbeaver.model.sql.generator.SQLGeneratorDefinitionAll;
import org.renranex.dbeaver.model.sql.generator.SQLGeneratorDefinitionCreate;
import org.renranex.dbeaver.model.sql.generator.SQLGeneratorDefinitionCreateUpdate;
import org.renranex.dbeaver.model.sql.generator.SQLGeneratorDefinitionDelete;
import org.renranex.dbeaver.model.sql.generator.SQLGeneratorDefinitionGrant;
import org.renranex.dbeaver.model.sql.generator.SQLGeneratorDefinitionUpdate;
import org.renranex.dbeaver.model.sql.parser.SqlParser;
import org.renranex.dbeaver.model.struct.DBSObject;

/**
 * Does a host program's part: hands the views named on the command line to the six DDL
 * generators and prints what each produces, then splits the CREATE script with SqlParser. The
 * database is the one in the environment variable KDB_URL, by default the stand-in that
 * stubs/database/start.sh starts.
 */
public class DefinitionExample {

    public static void main(String[] args) throws Exception {
        // The default URL carries the user and password as query parameters, so PGSimpleDataSource
        // needs nothing else set.
        String url = System.getenv().getOrDefault("KDB_URL",
            "jdbc:postgresql://localhost:5432/kdb?user=kdb&password=kdb");
        List<View> views = new ArrayList<>();
        for (String name : args) {
            views.add(new View(url, name));
        }
        DBRProgressMonitor monitor = new DBRProgressMonitor();
        // The list order is the print order, and all six generators share the one monitor created
        // above.
        List<SQLGenerator<DBPScriptObject>> generators = List.of(new SQLGeneratorDefinitionAll(),
            new SQLGeneratorDefinitionCreate(), new SQLGeneratorDefinitionCreateUpdate(),
            new SQLGeneratorDefinitionDelete(), new SQLGeneratorDefinitionGrant(), new SQLGeneratorDefinitionUpdate());
        String createScript = "";
        for (SQLGenerator<DBPScriptObject> generator : generators) {
            // A new builder per generator keeps each generator's text apart, while within one
            // generator the views append in command-line order.
            StringBuilder sql = new StringBuilder();
            for (View view : views) {
                generator.generateSQL(monitor, sql, view);
            }
            System.out.println("-- " + generator.getClass().getSimpleName());
            System.out.println(sql);
            // Only the generator that is a SQLGeneratorDefinitionCreate has its text kept; the
            // others are only printed.
            if (generator instanceof SQLGeneratorDefinitionCreate) {
                createScript = sql.toString();
            }
        }
        System.out.println("-- objects created by the CREATE script");
        // Splits on ";" and parses each piece; parse throws for some statements, a SELECT for one,
        // and that exception ends main.
        for (String statement : SqlParser.getAllSegment(createScript, ";")) {
            SqlParser parser = new SqlParser();
            parser.parse(statement);
            System.out.println(parser.getObjectName());
        }
    }

    /**
     * A view of the database, as the host hands it to the generators.
     */
    static class View implements DBSObject, DBPRefreshableObject, DBPScriptObject {

        /**
         * Each view owns its data source, and every getConnection call on it opens a new
         * connection, which the try-with-resources below closes again.
         */
        private final PGSimpleDataSource dataSource = new PGSimpleDataSource();

        private final String name;

        /**
         * Null until refreshObject succeeds, so getObjectDefinitionText called before that appends
         * the word "null" after AS, by Java string concatenation.
         */
        private String definition;

        View(String url, String name) {
            dataSource.setURL(url);
            this.name = name;
        }

        @Override
        public DataSource getDataSource() {
            return dataSource;
        }

        @Override
        public void refreshObject(DBRProgressMonitor monitor) throws DBException {
            // The ?::regclass cast has the server resolve the name, so it may be schema-qualified;
            // an unknown name fails here as an SQLException and leaves as DBException.
            try (Connection connection = dataSource.getConnection();
                PreparedStatement statement = connection.prepareStatement("select pg_get_viewdef(?::regclass, true)")) {
                statement.setString(1, name);
                try (ResultSet result = statement.executeQuery()) {
                    // A select without FROM yields exactly one row, so next() only moves onto it.
                    result.next();
                    definition = result.getString(1);
                }
            } catch (SQLException e) {
                throw new DBException("Can't read the definition of view " + name, e);
            }
        }

        @Override
        public String getObjectDefinitionText(DBRProgressMonitor monitor, Map<String, Object> options) {
            // Only the presence of the key counts, not its value; any other request, such as
            // definition_grant, gets the CREATE OR REPLACE text.
            if (options.containsKey("definition_delete")) {
                return "DROP VIEW " + name + ";";
            }
            return "CREATE OR REPLACE VIEW " + name + " AS\n" + definition;
        }
    }
}

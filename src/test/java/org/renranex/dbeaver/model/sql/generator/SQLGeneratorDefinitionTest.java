/*
 * Runs all six generators from GENERATORS on HostObjects and checks both the text they append and
 * the options they ask for. The first test expects each generator to refresh an object before
 * asking for its definition, trim the text, join objects with a newline and leave the kdb_ddl
 * extension installed. The second expects a failed extension check to yield the error text without
 * any definition being asked for.
 */
package org.renranex.dbeaver.model.sql.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;
import org.renranex.dbeaver.model.DBPScriptObject;
import org.renranex.dbeaver.model.messages.ModelMessages;
import org.renranex.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Runs the generators on the database in KDB_URL, by default the stand-in that
 * stubs/database/start.sh starts.
 */
class SQLGeneratorDefinitionTest {

    /**
     * Keys are the option each generator is expected to pass, as a single entry mapped to true;
     * Map.of gives no fixed iteration order, so each entry must pass on its own.
     */
    private static final Map<String, SQLGenerator<DBPScriptObject>> GENERATORS = Map.of(
        "definition_all", new SQLGeneratorDefinitionAll(),
        "definition_create", new SQLGeneratorDefinitionCreate(),
        "definition_create_and_update", new SQLGeneratorDefinitionCreateUpdate(),
        "definition_delete", new SQLGeneratorDefinitionDelete(),
        "definition_grant", new SQLGeneratorDefinitionGrant(),
        "definition_update", new SQLGeneratorDefinitionUpdate());

    private final DBRProgressMonitor monitor = new DBRProgressMonitor();

    /**
     * Returns a new data source on each call, so a test may change its database name without
     * affecting the others.
     */
    private static PGSimpleDataSource database() {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL(System.getenv().getOrDefault("KDB_URL",
            "jdbc:postgresql://localhost:5432/kdb?user=kdb&password=kdb"));
        return dataSource;
    }

    /**
     * Looks in sys_extension, not pg_extension; the second test uses that table's absence from the
     * postgres database.
     */
    private static boolean hasExtension(PGSimpleDataSource database) throws SQLException {
        try (Connection connection = database.getConnection(); Statement statement = connection.createStatement();
            ResultSet result = statement.executeQuery("select 1 from sys_extension where extname = 'kdb_ddl'")) {
            return result.next();
        }
    }

    /**
     * "if exists" lets this run whether or not an earlier entry has already installed the
     * extension.
     */
    private static void dropExtension(PGSimpleDataSource database) throws SQLException {
        try (Connection connection = database.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("drop extension if exists kdb_ddl");
        }
    }

    private String generate(SQLGenerator<DBPScriptObject> generator, HostObject... objects) throws Exception {
        StringBuilder sql = new StringBuilder();
        for (HostObject object : objects) {
            generator.generateSQL(monitor, sql, object);
        }
        return sql.toString();
    }

    @Test
    void eachGeneratorAppendsTheRefreshedDefinitionsOfItsKind() throws Exception {
        PGSimpleDataSource database = database();
        for (Map.Entry<String, SQLGenerator<DBPScriptObject>> entry : GENERATORS.entrySet()) {
            String option = entry.getKey();
            // Dropping first makes every entry start without the extension, so each generator must
            // install it itself, whatever order the map yields.
            dropExtension(database);
            HostObject a = new HostObject(database, "a");
            HostObject b = new HostObject(database, "b");

            // HostObject returns "\n  DDL of a  \n" only after a refresh, so this exact text shows
            // that each definition was refreshed, trimmed and joined by one newline, with none
            // after the last.
            assertEquals("DDL of a\nDDL of b", generate(entry.getValue(), a, b), option);
            // Compared by value: the generator must ask once per object, with a map holding only
            // its own key and Boolean true. These lists grow on the second run below, which is why
            // they are checked here.
            assertEquals(List.of(Map.of(option, true)), a.optionsAsked, option);
            assertEquals(List.of(Map.of(option, true)), b.optionsAsked, option);
            assertTrue(hasExtension(database), option);
            // With the extension now present, a second run gives the same text.
            assertEquals("DDL of a\nDDL of b", generate(entry.getValue(), a, b), option);
        }
    }

    @Test
    void failureToCheckTheExtensionGivesTheErrorInsteadOfTheDefinition() throws Exception {
        // The server's own database has no sys_extension.
        PGSimpleDataSource postgres = database();
        // Changes only this instance's database name; the host, user and password from the URL
        // stay.
        postgres.setDatabaseName("postgres");
        for (Map.Entry<String, SQLGenerator<DBPScriptObject>> entry : GENERATORS.entrySet()) {
            HostObject object = new HostObject(postgres, "a");

            String sql = generate(entry.getValue(), object);
            assertTrue(sql.startsWith(ModelMessages.generate_definition_error
                + "\nERROR: relation \"sys_extension\" does not exist"), entry.getKey() + ": " + sql);
            // An empty list shows the generator stopped before asking the object for any
            // definition.
            assertEquals(List.of(), object.optionsAsked, entry.getKey());
        }
    }
}

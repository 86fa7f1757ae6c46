/*
 * Exercises SqlParser's static helpers and its parse method on short SQL texts, each assertion
 * pairing an input with the exact result expected. Covers comment removal, statement splitting,
 * reading and qualifying object names, identifier and string quoting, and recognising transaction
 * and CREATE OR REPLACE statements.
 */
package org.renranex.dbeaver.model.sql.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class SqlParserTest {

    /**
     * parse fills in the schema and object names, which getSchemaName and getObjectName then read
     * back.
     */
    private static SqlParser parse(String sql) throws Exception {
        SqlParser parser = new SqlParser();
        parser.parse(sql);
        return parser;
    }

    @Test
    void filtrateSQLCommentRemovesCommentsOutsideQuotes() {
        // The line comment goes together with its newline, so "1 " meets "from"; the block comment
        // goes alone and leaves the spaces on both sides, hence two spaces before where.
        assertEquals("select 1 from t  where a = 1",
            SqlParser.filtrateSQLComment("select 1 -- c\nfrom t /* b\nlock */ where a = 1"));
        // Comment markers inside single- or double-quoted text are kept.
        assertEquals("select '--x', \"/*y*/\" from t",
            SqlParser.filtrateSQLComment("select '--x', \"/*y*/\" from t"));
        // A line holding a lone slash is not a comment and stays.
        assertEquals("select 1\n/", SqlParser.filtrateSQLComment("select 1\n/"));
    }

    private static void assertNames(String sql, String schemaName, String objectName) throws Exception {
        SqlParser parser = parse(sql);
        assertEquals(schemaName, parser.getSchemaName(), sql);
        assertEquals(objectName, parser.getObjectName(), sql);
    }

    @Test
    void parseReadsSchemaAndObjectName() throws Exception {
        assertNames("create table s.t (a int)", "s", "t");
        // Quoted names lose their quotes, a doubled quote inside becomes one, so "My""S" reads as
        // My"S, and case is kept.
        assertNames("CREATE TABLE \"My\"\"S\".\"T x\" (a int)", "My\"S", "T x");
        // Leading comments are skipped, and with no schema given the schema name is null.
        assertNames("-- c\ncreate or replace view v as select 1", null, "v");
        assertNames("CREATE PACKAGE BODY s.pk AS BEGIN NULL; END;", "s", "pk");
        // Spaces around the dot are allowed.
        assertNames("create table s . t (a int)", "s", "t");
        assertNames("drop table t", null, "t");
        assertNames("DROP VIEW \"S\".\"V x\"", "S", "V x");
    }

    @Test
    void parseRejectsOtherStatementsAndTypes() {
        // A statement that is neither CREATE nor DROP gives "invalid sql", while a CREATE of a
        // type the parser does not take, such as an index, gives "parse error".
        assertEquals("invalid sql", assertThrows(Exception.class, () -> parse("select 1 from t")).getMessage());
        assertEquals("parse error", assertThrows(Exception.class, () -> parse("create index i on t(a)")).getMessage());
    }

    @Test
    void isHavaObjectName() {
        // Object names must match, and a schema named in the statement must match too; a statement
        // with no schema matches any, as t does against x.
        assertTrue(SqlParser.isHavaObjectName("create table s.t (a int)", "s", "t"));
        assertFalse(SqlParser.isHavaObjectName("create table s.t (a int)", "x", "t"));
        assertTrue(SqlParser.isHavaObjectName("create table t (a int)", "x", "t"));
        assertTrue(SqlParser.isHavaObjectName("drop view v", "x", "v"));
        // A statement that parse rejects yields false here, not an exception.
        assertFalse(SqlParser.isHavaObjectName("select 1", "x", "t"));
    }

    @Test
    void getAllSegmentSplitsStatements() {
        // The delimiter is removed and so is the whitespace after it, so the second segment has no
        // leading newline.
        assertEquals(List.of("select 1", "select 2"), SqlParser.getAllSegment("select 1;\nselect 2;\n", ";"));
        // A delimiter inside a quoted string does not split.
        assertEquals(List.of("insert into t values ('a;b')", "select 1"),
            SqlParser.getAllSegment("insert into t values ('a;b'); select 1;", ";"));
        // With "/" the text before each slash keeps its trailing newline, while the newline after
        // the slash is dropped.
        assertEquals(List.of("select 1\n", "select 2\n"), SqlParser.getAllSegment("select 1\n/\nselect 2\n/\n", "/"));
        // Text made only of a comment gives no segment.
        assertEquals(List.of(), SqlParser.getAllSegment("-- only a comment", ";"));
    }

    @Test
    void getAllSegmentReadsOneCommentMarkerInsideAnother() {
        assertEquals(List.of("-- a /* b\nselect 1", "select 2"),
            SqlParser.getAllSegment("-- a /* b\nselect 1;\nselect 2;", ";"));
        assertEquals(List.of("/* -- a */ select 1", "select 2"),
            SqlParser.getAllSegment("/* -- a */ select 1;\nselect 2;", ";"));
    }

    @Test
    void getAllSegmentKeepsBodiesWhole() {
        // Semicolons inside a begin...end body do not split, so a procedure, a package body, a
        // package head and a trigger each come back as one segment, without the final ";".
        String procedure = "create or replace procedure p as\nbegin\n  update t set a = 1;\nend";
        assertEquals(List.of(procedure, "select 1"), SqlParser.getAllSegment(procedure + ";\nselect 1;", ";"));
        String body = "create package body pk as\nprocedure a is\nbegin\nnull;\nend;\nend";
        assertEquals(List.of(body, "select 1"), SqlParser.getAllSegment(body + ";\nselect 1;", ";"));
        // In a package head the semicolons after each member declaration also stay inside, up to
        // its end.
        String head = "create package pk as procedure a; function f return int; end";
        assertEquals(List.of(head, "select 1"), SqlParser.getAllSegment(head + ";\nselect 1;", ";"));
        String trigger = "create trigger tr before insert on t for each row begin new.a := 1; end";
        assertEquals(List.of(trigger, "select 1"), SqlParser.getAllSegment(trigger + ";\nselect 1;", ";"));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void getAllSegmentEndsWithoutTrailingDelimiter() {
        // The last segment needs no delimiter after it.
        assertEquals(List.of("select 1"), SqlParser.getAllSegment("select 1", ";"));
        assertEquals(List.of("select 1", "select 2"), SqlParser.getAllSegment("select 1; select 2", ";"));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void isStartWithCreateOrReplace() {
        // Case, leading comments and any whitespace between the three words, newlines included,
        // are accepted.
        assertTrue(SqlParser.isStartWithCreateOrReplace("create or replace view v as select 1"));
        assertTrue(SqlParser.isStartWithCreateOrReplace("-- c\n/* b */ CREATE  OR\nREPLACE function f"));
        assertFalse(SqlParser.isStartWithCreateOrReplace("create view v as select 1"));
        // An incomplete phrase gives false, and so does one that lies inside an unclosed comment.
        assertFalse(SqlParser.isStartWithCreateOrReplace("create or"));
        assertFalse(SqlParser.isStartWithCreateOrReplace("\n/* create or replace"));
    }

    @Test
    void changeToFullNameQualifiesTheName() {
        // The name, qualified or not, is replaced by the given schema and name, each quoted, and
        // the old schema is dropped.
        assertEquals("CREATE VIEW \"S\".\"V\" AS SELECT 1",
            SqlParser.changeToFullName("CREATE VIEW a.v AS SELECT 1", SqlParser.TYPE_VIEW, "S", "V"));
        // The parameter list directly after the name is kept.
        assertEquals("CREATE FUNCTION \"S\".\"F\"(a int) RETURN int",
            SqlParser.changeToFullName("CREATE FUNCTION f(a int) RETURN int", SqlParser.TYPE_FUNCTION, "S", "F"));
        // A comment between the keyword and the name is kept.
        assertEquals("CREATE PROCEDURE /* c */ \"S\".\"P\"(a int) AS",
            SqlParser.changeToFullName("CREATE PROCEDURE /* c */ x.p(a int) AS", SqlParser.TYPE_PROCEDURE, "S", "P"));
        assertEquals("CREATE PACKAGE \"S\".\"PK\" AS END;",
            SqlParser.changeToFullName("CREATE PACKAGE pk AS END;", SqlParser.TYPE_PACKAGEHEAD, "S", "PK"));
        assertEquals("CREATE PACKAGE BODY \"S\".\"PK\" AS END;",
            SqlParser.changeToFullName("CREATE PACKAGE BODY pk AS END;", SqlParser.TYPE_PACKAGEBODY, "S", "PK"));
        // For a trigger only its own name is replaced, quoted and without a schema, and the given
        // schema replaces the schema of the table after ON, whose name stays unquoted.
        assertEquals("CREATE TRIGGER \"T\" BEFORE INSERT ON \"S\".tab FOR EACH ROW",
            SqlParser.changeToFullName("CREATE TRIGGER x.t BEFORE INSERT ON y.tab FOR EACH ROW",
                SqlParser.TYPE_TRIGGER, "S", "T"));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void changeToFullNameLeavesOthersUnchanged() {
        // A table statement is not rewritten.
        assertEquals("CREATE TABLE t (a int)",
            SqlParser.changeToFullName("CREATE TABLE t (a int)", SqlParser.TYPE_TABLE, "S", "T"));
        // An empty schema leaves the text as it is.
        assertEquals("CREATE VIEW v AS SELECT 1",
            SqlParser.changeToFullName("CREATE VIEW v AS SELECT 1", SqlParser.TYPE_VIEW, "", "V"));
        // When the given type does not match the statement, the text comes back unchanged,
        // trailing comment included.
        assertEquals("CREATE TABLE t (a int) -- c",
            SqlParser.changeToFullName("CREATE TABLE t (a int) -- c", SqlParser.TYPE_VIEW, "S", "V"));
        assertEquals("CREATE TABLE t (a int) /* c",
            SqlParser.changeToFullName("CREATE TABLE t (a int) /* c", SqlParser.TYPE_VIEW, "S", "V"));
    }

    @Test
    void escapeAndDeEscape() {
        // EscapeIdentifier wraps the value in double quotes and doubles the inner ones;
        // EscapeString adds quotes here only to the value that holds the quote character.
        assertEquals("\"a\"\"b\"", SqlParser.EscapeIdentifier("a\"b"));
        assertEquals("'a''b'", SqlParser.EscapeString("a'b", "'", false));
        assertEquals("ab", SqlParser.EscapeString("ab", "'", false));

        // DeEscapeIdentifier strips the outer quotes and halves doubled ones; unquoted text, or
        // text with a lone inner quote, comes back unchanged.
        assertEquals("a\"b", SqlParser.DeEscapeIdentifier("\"a\"\"b\""));
        assertEquals("abc", SqlParser.DeEscapeIdentifier("abc"));
        assertEquals("\"a\"b\"", SqlParser.DeEscapeIdentifier("\"a\"b\""));
        // An empty quoted pair comes back as it is; with the last argument true, unquoted text is
        // upper-cased, while quoted text keeps its case once unquoted.
        assertEquals("\"\"", SqlParser.DeEscapeString("\"\"", "\"", false));
        assertEquals("ABC", SqlParser.DeEscapeString("abc", "\"", true));
        assertEquals("it's", SqlParser.DeEscapeString("'it''s'", "'", true));
    }

    @Test
    void isTransactionStart() {
        // Both BEGIN TRANSACTION and a bare BEGIN, even after a comment and with a semicolon,
        // count as a start.
        assertTrue(SqlParser.isTransactionStart("begin transaction"));
        assertTrue(SqlParser.isTransactionStart("/* x */ BEGIN;"));
        assertFalse(SqlParser.isTransactionStart("select 1"));
    }

    @Test
    void isTransactionEnd() {
        // A bare END or COMMIT counts, with or without ";" and after leading comments.
        for (String sql : List.of("END", "END;", "commit;", "-- c\nCOMMIT;")) {
            assertTrue(SqlParser.isTransactionEnd(sql), sql);
        }
        // END followed by IF or LOOP is not taken as a transaction end, and neither is COMMIT
        // WORK.
        for (String sql : List.of("END IF;", "END LOOP;", "commit work;", "select 1")) {
            assertFalse(SqlParser.isTransactionEnd(sql), sql);
        }
    }

    @Test
    void getPackageSubObjectNameAndParam() {
        // The keyword, name and parameter list are kept, while a RETURNS clause, the final ";" and
        // leading comments are dropped.
        assertEquals("FUNCTION f(a INT)", SqlParser.getPackageSubObjectNameAndParam("FUNCTION f(a INT) RETURNS INT;"));
        assertEquals("PROCEDURE p(a IN INT)", SqlParser.getPackageSubObjectNameAndParam("-- c\nPROCEDURE p(a IN INT);"));
    }
}

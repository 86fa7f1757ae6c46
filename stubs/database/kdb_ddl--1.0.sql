-- Stand-in for the target server's kdb_ddl extension: it installs nothing, so that
-- "create extension kdb_ddl" succeeds on PostgreSQL.
\echo Use "CREATE EXTENSION kdb_ddl" to load this file. \quit

#!/usr/bin/env bash
# Starts the stand-in for the generators' target server: PostgreSQL 15 on localhost, with the
# kdb_ddl stand-in extension and the sys_extension view. Run it as root; running it again is
# harmless. Prints the JDBC URL that tests and the example use by default (KDB_URL).
set -e
here=$(cd "$(dirname "$0")" && pwd)

if [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
    apt-get update
    apt-get install -y postgresql
fi
pg_lsclusters -h | grep -q '^15 *main ' || pg_createcluster 15 main
pg_ctlcluster 15 main status >/dev/null || pg_ctlcluster 15 main start

cp "$here/kdb_ddl.control" "$here/kdb_ddl--1.0.sql" "$(pg_config --sharedir)/extension/"

as_postgres() {
    runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"
}
[ -n "$(as_postgres -c "select 1 from pg_roles where rolname = 'kdb'")" ] ||
    as_postgres -c "create role kdb login password 'kdb'"
[ -n "$(as_postgres -c "select 1 from pg_database where datname = 'kdb'")" ] ||
    as_postgres -c "create database kdb owner kdb"
PGPASSWORD=kdb psql -v ON_ERROR_STOP=1 -q -h localhost -U kdb -d kdb -f "$here/setup.sql"

echo "jdbc:postgresql://localhost:5432/kdb?user=kdb&password=kdb"

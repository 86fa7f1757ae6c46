-- Stand-in setup: gives PostgreSQL the target server's name for the extension catalog.
create or replace view sys_extension as select * from pg_catalog.pg_extension;

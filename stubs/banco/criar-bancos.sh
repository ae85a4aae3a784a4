#!/bin/bash
# Creates the PostgreSQL role and the databases that config.properties names (run as root or as postgres):
# almoxarifado (main, filled by the program's own updater), almoxarifado_config (stand-in for the second
# database, from segundo-banco.sql) and prontuario (stand-in for the medical-record database, from prontuario.sql).
set -e
cd "$(dirname "$0")"
psql_pg() { if [ "$(id -un)" = postgres ]; then psql -v ON_ERROR_STOP=1 "$@"; else su postgres -c "psql -v ON_ERROR_STOP=1 $(printf '%q ' "$@")"; fi; }
psql_pg -tAc "SELECT 1 FROM pg_roles WHERE rolname='almoxarifado'" | grep -q 1 \
    || psql_pg -c "CREATE ROLE almoxarifado LOGIN SUPERUSER PASSWORD 'almoxarifado'"
for banco in almoxarifado almoxarifado_config prontuario; do
    psql_pg -tAc "SELECT 1 FROM pg_database WHERE datname='$banco'" | grep -q 1 \
        || psql_pg -c "CREATE DATABASE $banco OWNER almoxarifado"
done
for arquivo in segundo-banco.sql:almoxarifado_config prontuario.sql:prontuario; do
    sql=${arquivo%%:*}; banco=${arquivo##*:}
    if [ -f "$sql" ]; then PGPASSWORD=almoxarifado psql -q -v ON_ERROR_STOP=1 -h localhost -U almoxarifado -d "$banco" -f "$sql"; fi
done

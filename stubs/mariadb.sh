#!/usr/bin/env bash
# Stand-in for the platform's database server: installs MariaDB (and the CJK and Latin fonts the document
# preview draws with) when missing, starts it when not running, and creates the databases and the
# JDBC user that stubs/src/main/resources/application.yml and the tests use.
set -e
if ! command -v mariadbd >/dev/null 2>&1 || [ ! -d /usr/share/fonts/truetype/droid ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq mariadb-server fonts-droid-fallback fonts-dejavu-core >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd-safe --user=mysql >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS aizzb_message DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS aizzb_message_test DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'aizzb'@'localhost' IDENTIFIED BY 'aizzb';
CREATE USER IF NOT EXISTS 'aizzb'@'127.0.0.1' IDENTIFIED BY 'aizzb';
GRANT ALL PRIVILEGES ON aizzb_message.* TO 'aizzb'@'localhost';
GRANT ALL PRIVILEGES ON aizzb_message_test.* TO 'aizzb'@'localhost';
GRANT ALL PRIVILEGES ON aizzb_message.* TO 'aizzb'@'127.0.0.1';
GRANT ALL PRIVILEGES ON aizzb_message_test.* TO 'aizzb'@'127.0.0.1';
SQL

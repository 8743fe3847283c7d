#!/bin/sh
# Starts the replacement backend alone: bash stubs/server/run.sh [port]  (default 80)
cd "$(dirname "$0")/../.." || exit 1
JAR="$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar"
mkdir -p /tmp/stub-server && javac -nowarn -encoding UTF-8 -cp "$JAR" -d /tmp/stub-server stubs/server/src/server/*.java || exit 1
exec java -cp "/tmp/stub-server:$JAR" server.Server "${1:-80}"

#!/usr/bin/env bash
# Starts the stand-in web service on 127.0.0.1, then the app under Robolectric (AppRun).
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-18089}
java stubs/server/termserver/TermServer.java "$PORT" stubs/terms.json &
SERVER=$!
trap 'kill $SERVER' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; do sleep 0.2; done
mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false \
  -Dwebservice.base_url="http://127.0.0.1:$PORT/financial/api/term/"

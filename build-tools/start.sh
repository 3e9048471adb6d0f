#!/bin/sh
# The app's start (README): the stand-in server of stubs/ on 127.0.0.1, then the app booted from its
# manifest in Robolectric, opening a launcher entry (argument: its class name; default the main one).
set -eu
cd "$(dirname "$0")/.."
PORT=${PORT:-8765}
python3 stubs/server/stub_server.py --port "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT INT TERM
mvn -B -q test -Dtest=StartApp -Dactivity="${1:-}" -Dserver.url="http://127.0.0.1:$PORT/processed/"

#!/bin/sh
# The app's start (README): the app booted from its manifest in Robolectric with the stand-in server
# of stubs/ on 127.0.0.1, opening a launcher entry (first argument: its class name; default the main
# one), then taking the steps of the second argument ('|'-separated, see StartApp). A third argument
# 'installed' puts the game on the device (-Dgame=installed, see Device).
set -eu
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dactivity="${1:-}" -Dsteps="${2:-}" -Dgame="${3:-}"

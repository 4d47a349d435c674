#!/usr/bin/env bash
# The README's start command: builds the app and launches it under Robolectric (src/test/java/app/start/
# AppLauncher.kt), which prints the first screen's text and writes target/start/screenshot.png.
# The run starts the local stand-in server (stubs/server) first; CYREZA_WAIT is the seconds it waits.
set -euo pipefail
cd "$(dirname "$0")/.."
exec bash build/test.sh -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"

#!/usr/bin/env bash
# The README's start command: builds the app and launches it under Robolectric (src/test/java/app/start/
# AppLauncher.kt), which prints the first screen's text and writes target/start/screenshot.png.
# CYREZA_SERVER names the local stand-in server's class, started for the run; CYREZA_WAIT the seconds to wait.
set -euo pipefail
cd "$(dirname "$0")/.."
exec bash build/test.sh -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"

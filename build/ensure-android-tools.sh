#!/usr/bin/env bash
# Installs Debian's aapt (10.0.0), android-framework-res (API 29 framework-res.apk) and sqlite3 (builds
# the asset databases) when missing.
# Called by the Maven build (exec-maven-plugin, phase initialize) and by .ci/run.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
if command -v aapt >/dev/null 2>&1 && command -v sqlite3 >/dev/null 2>&1 && [ -f "$FW" ]; then exit 0; fi
SUDO=""; [ "$(id -u)" = 0 ] || SUDO="sudo"
log=$(mktemp)
if ! { $SUDO env DEBIAN_FRONTEND=noninteractive apt-get update -qq &&
       $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res sqlite3; } >"$log" 2>&1; then
  cat "$log" >&2; rm -f "$log"; echo "ensure-android-tools: apt-get failed" >&2; exit 1
fi
rm -f "$log"
command -v aapt >/dev/null && command -v sqlite3 >/dev/null && [ -f "$FW" ]

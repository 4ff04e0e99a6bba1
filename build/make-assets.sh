#!/usr/bin/env bash
# Lays out the app's assets for aapt and Robolectric: src/main/assets as it is, plus
# databases/<name>.db built with sqlite3 from each src/main/db/<name>.sql.
# Usage: make-assets.sh <basedir> <out>. Rebuilds only what is older than its source.
set -euo pipefail
base=$1; out=$2
mkdir -p "$out/databases"
if [ -d "$base/src/main/assets" ]; then cp -Rpu "$base/src/main/assets/." "$out/"; fi
for sql in "$base"/src/main/db/*.sql; do
  db="$out/databases/$(basename "${sql%.sql}").db"
  if [ ! -f "$db" ] || [ "$sql" -nt "$db" ]; then
    rm -f "$db"
    sqlite3 -bail "$db" < "$sql"
  fi
done

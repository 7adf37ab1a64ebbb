#!/usr/bin/env bash
# Takes source files (paths under src/main/java, or relative to it) off not-built.txt, so that the
# build compiles them. Several developers may call it at once: the list is edited under a lock.
set -euo pipefail
cd "$(dirname "$0")/.."
exec 9>>/tmp/not-built.lock
flock 9
for f in "$@"; do
  f=${f#src/main/java/}
  grep -vxF -- "$f" not-built.txt > not-built.txt.new || true
  mv not-built.txt.new not-built.txt
done

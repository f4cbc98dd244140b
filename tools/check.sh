#!/bin/bash
# Developer aid: compile every source (no excludes) under one lock and print the compiler's
# errors, optionally only those whose path contains one of the given words.
# usage: tools/check.sh [path-fragment ...]
cd "$(dirname "$0")/.."
mkdir -p /tmp/check; asked=$(date +%s.%N)
exec 9>/tmp/mvn.lock; flock 9
last=$(cat /tmp/check/started 2>/dev/null || echo 0)
if ! awk "BEGIN{exit !($last > $asked)}"; then
  date +%s.%N > /tmp/check/started.new
  mvn -B -o -q -Dstyle.color=never compile -Dkotlin.excludesfile=/dev/null > /tmp/check/log.txt 2>&1
  grep -E '^\[ERROR\] /|^e: ' /tmp/check/log.txt | sed 's#.*kotlin-src/cl/renribex/##' | sort -u > /tmp/check/errors.txt
  mv /tmp/check/started.new /tmp/check/started
fi
flock -u 9
if [ $# -eq 0 ]; then cat /tmp/check/errors.txt; else
  pat=$(printf '%s\n' "$@" | paste -sd'|' -); grep -E "^($pat)" /tmp/check/errors.txt; fi
echo "check: $(wc -l < /tmp/check/errors.txt) errors in $(cut -d: -f1 /tmp/check/errors.txt | sort -u | wc -l) files in all"

#!/bin/bash
# Developer aid: compile the tests only (main classes as last built) and run the named test
# classes under the shared Maven lock. usage: tools/quicktest.sh TestClass[,Other] [mvn args]
cd "$(dirname "$0")/.."; t=$1; shift
exec 9>/tmp/mvn.lock; flock 9
mvn -B -o -q -Dstyle.color=never org.jetbrains.kotlin:kotlin-maven-plugin:2.1.20:test-compile@test-compile \
  surefire:test -Dtest="$t" -Dsurefire.failIfNoSpecifiedTests=false "$@"

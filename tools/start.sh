#!/usr/bin/env bash
# README's start command: builds (reading no input: the steps are the app's), then runs the host (Robolectric) with the server stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test </dev/null >&2
mkdir -p target/host-oss
exec java -Drobolectric.usePreinstrumentedJars=false -Dincircle.oss.dir="$PWD/target/host-oss" --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" cn.lannelia.incircle.zlj.host.HostRun "$@"

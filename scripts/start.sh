#!/usr/bin/env bash
# Starts the app in its session host (stubs/host/SessionHost.java): the phone and the Dart UI, played from standard
# input, one command a line (see README). Builds first when needed.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res >&2
fi
# the phone's ping, which pingURL runs; where it can't be had the start goes on and pingURL answers its fallback
if [ ! -e /system/bin/ping ]; then
  { command -v ping || { apt-get update -q && apt-get install -y -q iputils-ping; }; } >&2 && mkdir -p /system/bin \
    && ln -s "$(command -v ping)" /system/bin/ping || echo "no ping here: pingURL answers -1" >&2
fi
if [ ! -f target/test-classes/SessionHost.class ] || [ -n "$(find src stubs pom.xml -newer target/test-classes/SessionHost.class -print -quit)" ]; then
  mvn -q -B -ntp test-compile >&2
fi
[ -f target/host.cp ] && [ target/host.cp -nt pom.xml ] || mvn -q -B -ntp dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host.cp >&2
repo=$(mvn -q -B -Dstyle.color=never help:evaluate -Dexpression=settings.localRepository -DforceStdout 2>/dev/null | tr -d "\033" | sed "s/\[[0-9;]*m//g")
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="$repo" \
  -cp "target/test-classes:target/classes:$(cat target/host.cp)" SessionHost "$@"

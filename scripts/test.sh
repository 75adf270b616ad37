#!/usr/bin/env bash
# Builds the app and runs every test from a clean checkout. Installs Debian's aapt and framework-res when missing.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
mvn -B -ntp test "$@"

#!/usr/bin/env bash
# one-time machine setup: Debian's aapt package brings /usr/bin/aapt2; android-framework-res the -I framework
set -e
if ! command -v aapt2 >/dev/null || ! command -v unzip >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt unzip android-framework-res
fi

#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): copies src/main/java to target/kept-src, less the files of the
# pom's keep-out list (paths under com/teltavo/videospeedometer, separated by white space). A kept-out activity
# leaves an empty Activity of its name behind, so that screens already built can name it in their Intents.
set -euo pipefail
rm -rf target/kept-src && mkdir -p target/kept-src stubs && cp -r src/main/java/. target/kept-src/
for f in $1; do
  rm -f "target/kept-src/com/teltavo/videospeedometer/$f"
  case $f in activities/*) n=$(basename "${f%.*}")
    echo "package com.teltavo.videospeedometer.activities; public class $n extends android.app.Activity {}" > "target/kept-src/com/teltavo/videospeedometer/activities/$n.java";; esac
done

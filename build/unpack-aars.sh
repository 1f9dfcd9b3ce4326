#!/usr/bin/env bash
# Unpacks each AAR under $1/aar-files: its classes.jar (and libs/*.jar) into $1/classes, so that
# they ship in this module's jar, and its res/ and AndroidManifest.xml under $1/aars/NAME/.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aars"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  # aapt knows ids only as <item type="id">, not as the <id> tag that newer AARs write.
  if [ -d "$dir/res/values" ]; then
    sed -i 's|<id name=|<item type="id" name=|g' "$dir"/res/values/*.xml
  fi
  case $name in material-*|core-1*) python3 "$(dirname "$0")/aapt-compat.py" "$dir/res" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
  done
done

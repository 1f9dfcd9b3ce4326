#!/usr/bin/env bash
# Links the app's res/ and manifest, with the res/ of the AARs that android-libs unpacked, by
# Debian's aapt against Android's framework-res.apk. It writes R.java for the app's package, its
# extra packages and each linked AAR's package under $1/generated-sources/r, and the resource
# APK that Robolectric reads, $1/resources.ap_.
# Usage: link-resources.sh TARGET MANIFEST RES AARS FRAMEWORK_RES EXTRA_PACKAGES
set -euo pipefail
target=$1 manifest=$2 res=$3 aars=$4 framework=$5 extra=$6
sources=(-S "$res")
packages=$extra
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    sources+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$package"
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${sources[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"
# androidx.core reads Android 12's android:lStar through its own R; with that attribute dropped
# (aapt-compat.py), the index reads the core's own lStar attribute in its place.
sed -i 's/^\( *public static final int ColorStateListItem_lStar = \([0-9]*\);\)$/\1\n        public static final int ColorStateListItem_android_lStar = \2;/' \
  "$target"/generated-sources/r/androidx/core/R.java

#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): unpacks each AAR that Maven copied into
# target/aar-files (and target/test-aar-files) into a folder of its own, then runs Debian's aapt
# over the app's res/ and every AAR's res/ to make R.java (the app's and each AAR's package that
# has resources) and the resource apk that Robolectric loads.
# Usage: android-res.sh <basedir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1; target=$2; framework=$3
cd "$target"
for f in aar-files/*.aar test-aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$(dirname "$f" | sed s/-files//)/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
res=() packages=()
for d in aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J generated-sources/r \
  --extra-packages "$extra" -F boleci.ap_

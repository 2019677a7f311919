#!/usr/bin/env bash
# Build step run by exec-maven-plugin (pom.xml) after maven-dependency-plugin has copied the AARs
# to target/aars/main and target/aars/test: Maven puts no AAR on a class path, so this unpacks each
# AAR's classes.jar (main ones into target/classes, test-only ones into target/test-classes) and
# runs Debian's aapt over the app's resources and the main AARs' resources, writing R.java for the
# app and for each AAR package into target/generated-sources/r, and target/resources.ap_, the
# resource APK that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aars/unpacked" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
resources=(-S src/main/res)
packages=()
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  scope=$(basename "$(dirname "$aar")")
  [ "$scope" = test ] && [ -f "$target/aars/main/$name.aar" ] && continue
  dir=$target/aars/unpacked/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$classes"
  if [ "$scope" = main ]; then
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
  -I "$framework_res" -J "$target/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"

#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the support library's AARs onto the class paths and
# runs Debian's aapt for R and the resource apk that Robolectric reads.
set -euo pipefail
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
res=(); pkgs=()
for a in $T/aars/*/*.aar; do
  scope=$(basename "$(dirname "$a")"); d=$T/aar/$scope/$(basename "$a" .aar)
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ "$scope" != test ]; then
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/aapt -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I "$1" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.telrotro\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

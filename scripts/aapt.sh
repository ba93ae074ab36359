#!/usr/bin/env bash
# Unpacks the AARs, puts their classes into target/classes, merges their assets
# and runs Debian's aapt to make R and the resource table for Robolectric.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
fw=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-unpacked
classes=$target/classes
assets=$target/merged-assets
gen=$target/generated-sources/r
rm -rf "$work" "$assets" "$gen"
mkdir -p "$work" "$classes" "$assets" "$gen"
res_args=()
packages=(ixmelio.io.component.authenticator com.digits.sdk.android)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$classes" -x "META-INF/*" 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x "META-INF/*" 2>/dev/null || true
  done
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$assets" -I "$fw" --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=io.ixmelio.sawacar
PROPS

#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): puts the unpacked AARs' classes on the class path and runs
# Debian's aapt over the app's and the AARs' resources, writing R for the app and for each AAR
# package, and target/resources.ap_ that Robolectric loads (src/test/resources/com/android/tools).
set -euo pipefail
cd "$(dirname "$0")"
aars=target/aar
mkdir -p target/classes target/generated-sources/r
res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}/"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  # core 1.7+ declares android:lStar, which Debian's framework-res lacks; aapt reads no <id> tag.
  [ -f "$dir"res/values/values.xml ] && sed -i -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' \
    -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$dir"res/values/values.xml
  [ -d "$dir"res ] && res_args+=(-S "$dir"res)
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir"AndroidManifest.xml | head -n 1)
  [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_

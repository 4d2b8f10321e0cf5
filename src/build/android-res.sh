#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into the class output, res for aapt) and runs aapt,
# which writes R for the app, for each library package and for com.belneno.scribbleview, and
# packs the resources into target/resources.ap_ for Robolectric.
# Usage: android-res.sh main|test   (run from the project root by Maven)
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if [ "$1" = test ]; then
  for aar in target/test-aars/*.aar; do
    [ -e "$aar" ] || continue
    mkdir -p target/test-aar/tmp && unzip -qo "$aar" classes.jar -d target/test-aar/tmp
    unzip -qo target/test-aar/tmp/classes.jar -x 'META-INF/*' -d target/test-classes
  done
  exit 0
fi
rm -rf target/aar && mkdir -p target/aar target/classes target/generated-sources/r
res_args=(-S src/main/res)
packages=com.belneno.scribbleview
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d target/classes
  for jar in "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d target/classes
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 28 \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$packages"

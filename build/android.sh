#!/usr/bin/env bash
# Does what the Android build would: Maven puts no AAR on a class path, so this unpacks the AARs
# that target/aars-*.txt list (written by dependency:build-classpath) into the class folders, and
# runs Debian's aapt over the app's and the AARs' resources to write R and the resource apk that
# Robolectric reads.
set -euo pipefail
base=$1
out=$2
aars=$out/aars
framework=/usr/share/android-framework-res/framework-res.apk

# Made fresh each build: Hilt's aggregating processors skip the component when kapt sees the
# previous build's output.
rm -rf "$aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
mkdir -p "$aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

main_list=$(tr ':' '\n' < "$out/aars-main.txt")
test_list=$(tr ':' '\n' < "$out/aars-test.txt")
res_args=()
packages=()
for aar in $test_list; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  unzip -qo "$aar" -d "$dir"
  dest=$out/test-classes
  if grep -qxF "$aar" <<< "$main_list"; then dest=$out/classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF'; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 knows neither <id name="x"/> in library values nor API 31's android:lStar.
    find "$dir/res" -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
      -e 's|<id name="\([^"]*\)"></id>|<item name="\1" type="id"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' \
      -e 's| android:lStar="[^"]*"||g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-crunch --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -F "$out/resources.ap_" -J "$out/generated-sources/r" \
  --extra-packages "$extra"

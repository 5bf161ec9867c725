#!/usr/bin/env bash
# Build step (generate-sources): puts each AAR's classes on the class path and makes R with Debian's aapt,
# plus the binary resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p "$T/classes" "$T/aars-x" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=(); pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aars-x/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The first commit keeps its own Manifest.java; aapt's copy would stand twice.
rm -f "$T/generated-sources/r/com/wellano/chat/carfriend_bus/Manifest.java"
echo "android_resource_apk=$(cd "$T" && pwd)/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
# Robolectric registers the manifest's broadcast receivers only from the manifest file named here.
echo "android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml" >> "$T/test-classes/com/android/tools/test_config.properties"

#!/usr/bin/env bash
# Makes igc.me.com.igc.R and the support libraries' R classes, the resources apk, and Robolectric's test config.
# Arguments: the project directory, the build directory (Maven copies the AARs into <build>/aar-files).
set -euo pipefail
base=$1; out=$2
classes=$out/classes
mkdir -p "$classes"
for f in "$out"/aar-files/*.aar; do
  d=$out/aars/$(basename "$f" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
  [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
done
res=(); pkgs=()
for d in "$out"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# the map library's bundle is zipped from its sources
rm -rf "$out/assets"; mkdir -p "$out/assets" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$out/assets/"
bundle=$base/src/main/assets-src/QuasalixAPIBundle
[ -d "$bundle" ] && (cd "$bundle" && jar cfM "$out/assets/QuasalixAPIBundle.smf" .)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A "$out/assets" -J "$out/generated-sources/r" -F "$out/resources.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.apk
android_custom_package=igc.me.com.igc
PROPS

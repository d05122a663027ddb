#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied into
# target/aars (classes into target/classes, res/ for aapt2; test-only AARs into target/test-classes), links the app's resources with
# Debian's aapt2 against framework-res.apk, writes R for every package that reads one, and tells
# Robolectric where the linked resources are (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGES="teldavo.citnavigationlib:com.teldavo.apicall:com.teldavo.citpermissionlib:com.teldavo.cit:com.teldavo.citapp:com.teldavo.utils.alert"
rm -rf "$T/aar-res" "$T/generated-sources/r" && mkdir -p "$T/aar-res" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
links=() pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar-res/$name"; mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d "$T/classes" 2>/dev/null || true; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    links+=(-R "$dir/res.zip") pkgs+=("$pkg")
  fi
done
for aar in "$T"/test-aars/*.aar; do  # test-only AARs (Robolectric's androidx.test)
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > "$T/test.jar" && unzip -qo "$T/test.jar" -x "META-INF/*" -d "$T/test-classes" 2>/dev/null || true
done
aapt2 compile --dir src/main/res -o "$T/aar-res/app.zip"
extra=$(IFS=:; echo "${pkgs[*]}"):$APP_PACKAGES
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest src/main/AndroidManifest.xml \
  "${links[@]}" -R "$T/aar-res/app.zip" --auto-add-overlay --stable-ids src/main/stable-ids.txt \
  -A src/main/assets --java "$T/generated-sources/r" --extra-packages "$extra" --no-version-vectors
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.torvalin.jigsawblocks
PROPS

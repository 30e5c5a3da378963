#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar, puts its classes into target/classes, then runs
# Debian's aapt (v1) over the app's res/ and every library's res/: one R.java per package (-m) and the
# resource table that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1; framework=$2; app=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$target"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
    # aapt v1 knows <item type="id">, not the newer <id> tag
    if [ -d "$dir/res/values" ]; then sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values/*.xml; fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
assets=(); if [ -d "$app/src/main/assets" ]; then assets=(-A "$app/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$app/src/main/AndroidManifest.xml" \
  -S "$app/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I "$framework" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_merged_assets=$app/src/main/assets
android_custom_package=com.gartadex.aiptu
PROPS

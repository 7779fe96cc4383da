#!/usr/bin/env bash
# Makes R and the resources apk with Debian's aapt from the app's and the AARs' resources,
# puts each AAR's classes on the class path and writes Robolectric's test config.
# Usage: build/aapt.sh <folder of AARs> <target folder>
set -e
shopt -s nullglob
aars=$1; out=$2; root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/generated-sources/r" "$out/classes/com/android/tools"
res=(); pkgs=()
for a in "$aars"/*.aar; do
    [ -d "${a%.aar}" ] || (mkdir -p "${a%.aar}" && cd "${a%.aar}" && unzip -qo "$a")
done
for d in "$aars"/*/; do
    [ -f "$d/classes.jar" ] && (cd "$out/classes" && unzip -qo "$d/classes.jar")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res[@]}" --extra-packages "$extra" -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.renvatia.personal
PROPS

#!/bin/bash
# Unpacks the AARs that Maven copied to <build>/aars: their classes go to <build>/classes,
# their res/ into one resource apk with the app's res/, compiled with the R classes by aapt.
set -e
T="$1"; B="$(cd "$(dirname "$0")" && pwd)"
args=(); pkgs=()
# The project's own R packages besides the manifest's (com.briterio).
pkgs+=(com.briterio.base com.briterio.feed com.briterio.lineup com.briterio.performers com.briterio.practical
  com.briterio.profile com.briterio.schedule com.briterio.sponsors com.briterio.identityProvider.facebook
  co.selrania.android.library.ui)
mkdir -p "$T/classes"
for aar in "$T"/aars/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar")
    # aapt reads ids declared as items only
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.briterio
P

#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml), from the project root.
#  - unpacks every AAR that maven-dependency-plugin copied into $B/aars/{main,test}
#  - extracts their classes.jar (and libs/*.jar) into $B/classes (test-only AARs: $B/test-classes)
#  - compiles src/main/res + every AAR's res with Debian's aapt2 into $B/resources.ap_ and R.java files,
#    ids pinned by src/main/stable-ids.txt
#  - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
B="${1:-target}"
FW="${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}"
EXTRA_PKGS="${EXTRA_PKGS:-app:hb:rater:app.res}"   # packages whose R the app's code imports

command -v aapt2 >/dev/null || { echo "aapt2 not found: apt-get install aapt" >&2; exit 1; }

unpack() { # $1 = kind (main|test), $2 = classes dir
  mkdir -p "$2"
  for aar in "$B/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$B/aar/$1/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack main "$B/classes"
unpack test "$B/test-classes"

# library packages whose classes read their own R (every AAR with a non-empty R.txt)
PKGS="$EXTRA_PKGS"
LIB_RES=()
for d in "$B"/aar/main/*/; do
  if [ -d "$d/res" ]; then LIB_RES+=("$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$pkg"
  fi
done
A_ARGS=(); if [ -d src/main/assets ]; then A_ARGS=(-A src/main/assets); fi
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"

# compile each res folder, link with the libraries as overlays and the app last (it wins)
C="$B/aapt2-compiled"; rm -rf "$C"; mkdir -p "$C"
R_ARGS=()
for r in "${LIB_RES[@]}" src/main/res; do
  z="$C/$(echo "$r" | tr '/' '_').zip"
  aapt2 compile --dir "$r" -o "$z"
  R_ARGS+=(-R "$z")
done
IDS=(); if [ -f src/main/stable-ids.txt ]; then IDS=(--stable-ids src/main/stable-ids.txt); fi
# the API 29 framework knows no foregroundServiceType="microphone" (API 30): aapt2 links a copy without it,
# while Robolectric reads src/main/AndroidManifest.xml itself
sed 's/ android:foregroundServiceType="microphone"//' src/main/AndroidManifest.xml > "$B/aapt-manifest.xml"
rm -f "$B/resources.ap_"
aapt2 link -I "$FW" --manifest "$B/aapt-manifest.xml" "${R_ARGS[@]}" --auto-add-overlay \
  "${IDS[@]}" "${A_ARGS[@]}" --java "$B/generated-sources/r" --extra-packages "$PKGS" \
  -o "$B/resources.ap_" 2>&1 | grep -v "Unknown chunk type" || true
[ -s "$B/resources.ap_" ] || { echo "aapt2 link failed" >&2; exit 1; }

# Robolectric's build-system API: where the manifest and resource apk are
P="$B/generated-test-resources/com/android/tools"
mkdir -p "$P"
cat > "$P/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOT

#!/bin/bash
# Android resource step, run by Maven (exec-maven-plugin, phase generate-sources) in the project dir.
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars/
#  2. extracts each AAR's classes.jar into target/classes (so kotlinc, javac and surefire see them)
#  3. runs Debian's aapt over src/main/res + every AAR's res/ -> target/generated-sources/r/**/R.java
#     and target/resources.ap_ (compiled resources.arsc + res/ + binary manifest)
#  4. writes the test_config.properties that Robolectric 4.18 reads (binary resources mode)
set -euo pipefail
T=$PWD/target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
S=() P=()
for a in "$T"/aars/*.aar; do
  [ -e "$a" ] || continue
  d=$T/aar/$(basename "$a" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$a")
  if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "$d/classes.jar"); fi
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
  # a library whose R.txt is non-empty uses its own R class: have aapt generate it too
  if [ -s "$d/R.txt" ]; then P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
EXTRA=()
if [ ${#P[@]} -gt 0 ]; then EXTRA=(--extra-packages "$(IFS=:; echo "${P[*]}")"); fi
aapt package -f -m --auto-add-overlay "${EXTRA[@]}" \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS

#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources). Maven puts no AAR on a class path, so this
# unpacks the AARs that copy-dependencies left in target/aar (main) and target/aar-test (tests too):
# their classes.jar and libs/*.jar go into target/classes or target/test-classes; their resources
# are linked with the app's by Debian's aapt into target/resources.ap_, which also writes the
# library R classes (compiled here). The app's own R is the committed src/main/java/com/zenrelix/R.java,
# whose ids res/values/public.xml pins.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/gen-r"
mkdir -p "$T/aar-x" "$T/gen-r" "$T/classes" "$T/test-classes"

res_args=()
packages=()
for aar in "$T"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  dest="$T/test-classes"
  [ -f "$T/aar/$name.aar" ] && dest="$T/classes"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    # Android 10's aapt rejects three things in current AAR resources.
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' -exec sed -i -e '/android:lStar/d' \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -J "$T/gen-r" -F "$T/resources.ap_"
rm -f "$T/gen-r/com/zenrelix/R.java"
javac -nowarn -d "$T/classes" $(find "$T/gen-r" -name R.java)

# Robolectric's view of the packaged app.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zenrelix
PROPS

#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path, makes R for the app and
# every library with Debian's aapt, and tells Robolectric where the resources are.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
[ -d "$T/jetifier" ] || mvn -B -q -f build/jetifier-pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$T/jetifier"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar-x/$name"
  if [[ $name == *refresh-layout-kernel* ]]; then   # built on android.support: map it to androidx
    java -cp "$T/jetifier/*" build/Jetify.java "$aar" "$T/aar-x/$name.aar"
    aar="$T/aar-x/$name.aar"
  fi
  unzip -q -o "$aar" -d "$d"
  dest="$T/classes"
  [[ $name == androidx.test.* ]] && dest="$T/test-classes"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest"
  done
  if [ -d "$d/res" ]; then
    # Debian's aapt: no <id name=".."/> in values, and no android:lStar (framework-res is API 29)
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e '/<attr name="android:lStar"/d' {} +
    res+=(-S "$d/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
# androidx.core reads the styleable index of android:lStar: give it the one of its own lStar
sed -i 's/^\(\s*\)public static final int ColorStateListItem_lStar *= *\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' \
  "$T/generated-sources/r/androidx/core/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zaltelio.dingwei
PROPS

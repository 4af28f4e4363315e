#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET/aar/{main,test}: their classes go beside ours (main
# ones into classes/, test ones into test-classes/), and aapt makes R and the resource APK that
# Robolectric loads from our res/ and theirs. Usage: resources.sh TARGET
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=(-S "$base/src/main/res")
for scope in main test; do
  classes=$target/classes; [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    [ "$scope" = main ] && [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  done
done
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages android.support.v7.recyclerview:android.support.compat
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_resource_apk=$target/resources.ap_
android_custom_package=com.norrodor.doumeizi
PROPS

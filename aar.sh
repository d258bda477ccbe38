#!/usr/bin/env bash
# Run by Maven: puts the AARs' classes on the class paths (androidx.test's on the tests') and has
# aapt make R and the resource APK for Robolectric.
set -e
cd "$(dirname "$0")/target"
res=() packages=()
for aar in aar-files/*.aar; do
  dir=$PWD/aar/$(basename "$aar" .aar) out=classes
  case $aar in */androidx.test.*) out=test-classes;; esac
  mkdir -p "$dir" $out && (cd "$dir" && jar xf "../../$aar") && (cd $out && jar xf "$dir/classes.jar")
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J generated-sources/r -F resources.ap_

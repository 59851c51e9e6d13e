#!/usr/bin/env bash
# Unpacks the AAR libraries (classes into the class folders, resources for aapt) and links the app's resources
# with Debian's aapt, writing R for the app and for each library package.
# Usage: android-resources.sh <project dir> <build dir>
set -euo pipefail
base=$1
target=$2
unpacked=$target/aar/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=()
for scope in runtime test; do
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$target/aar/runtime/$name.aar" ] && continue
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
      out=$target/classes
      [ "$scope" = test ] && out=$target/test-classes
      unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    fi
    if [ "$scope" = runtime ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
for stub_res in "$base"/stubs/lib/res; do
  [ -d "$stub_res" ] && res_args=(-S "$stub_res" "${res_args[@]}")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$target/hunanyaoxie.ap_"

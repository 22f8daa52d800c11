#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes in
# target/classes, then has aapt make the R classes and target/resources.ap_ (read by Robolectric).
# Arguments: the build directory and the folder for the generated R sources.
set -euo pipefail
target=$1 gen=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$gen"
res=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [[ ! -d $dir || $aar -nt $dir ]]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # unzip says 11 for a jar that holds nothing but META-INF.
    [[ ! -f $jar ]] || unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' || [[ $? == 11 ]]
  done
  if [[ -d $dir/res && -n $(ls -A "$dir/res") ]]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

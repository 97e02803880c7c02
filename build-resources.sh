#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that it copied to target/aar, puts their
# classes where the main and test class paths see them (target/classes), and links the app's res
# with the AARs' res through Debian's aapt into R classes (target/generated-sources/r) and the
# resource apk that Robolectric loads (target/resources.ap_).
set -eu
cd "$(dirname "$0")"
res=()
packages=()
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    # the library code reads its own R class: one extra package per AAR that names resources
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

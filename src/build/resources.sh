#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the libraries' AARs copied by maven-dependency-plugin, puts their
# classes into target/classes (test-only ones into target/test-classes), and has Debian's aapt make R for the app
# and every library with resources, and target/res.apk, the resources Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
args=(-S "$base/src/main/res")
packages=com.xw.camera.mido:com.umeng.umzid
for aar in "$target"/aar-all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    if [ ! -f "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            # aapt 1 does not read three aapt2 idioms: rewrite them.
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
                -e 's/<attr format="[^"]*"[[:space:]]+(name="android:)/<attr \1/g' \
                -e 's/<id name=/<item type="id" name=/g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$dir/.unpacked"
    fi
    out=test-classes
    [ -f "$target/aar-main/$name.aar" ] && out=classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/$out"
    if [ "$out" = classes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors --no-crunch \
    -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    "${args[@]}" "${assets[@]}" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/res.apk"

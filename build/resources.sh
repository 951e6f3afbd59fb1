#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources). Maven puts no AAR on a class path, so this unpacks
# them: the main AARs' classes go into target/classes, the test AARs' into target/aar/test-classes.
# Then aapt links the game's resources with the AARs' into the R classes and a resource apk, which
# Robolectric finds through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(dirname "$target")
mkdir -p "$target/classes" "$target/aar/test-classes" "$target/generated-sources/r" \
    "$target/test-config/com/android/tools"
resources=(-S "$base/src/main/res")
packages=()

unpack() {  # unpack AAR CLASSES_DIR: prints the folder it was unpacked into
    local dir="$target/aar/unpacked/$(basename "$1" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
}

for aar in "$target"/aar/main/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] && continue
    unpack "$aar" "$target/aar/test-classes" > /dev/null
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${resources[@]}" -A "$base/src/main/assets" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"

cat > "$target/test-config/com/android/tools/test_config.properties" <<CONFIG
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
CONFIG

#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml): Maven puts no AAR on a class path, so this unpacks
# the classes of each AAR that the dependency plugin listed (target/aars-main.txt: into
# target/classes; the test-only ones of target/aars-test.txt: into target/test-classes), then runs
# Debian's aapt over the app's resources and the AARs' resources. It writes R.java for the app and
# for each AAR's package, the packaged resources, and Robolectric's test_config.properties.
# Usage: aar.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=$1
T=$PWD/target
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# unpack <aar> <classes folder>: prints the AAR's unpacked folder
unpack() {
    local dir="$T/aars/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
}

RES=()
PACKAGES=()
IFS=: read -r -a MAIN < "$T/aars-main.txt" || true
for aar in "${MAIN[@]}"; do
    dir=$(unpack "$aar" "$T/classes")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
IFS=: read -r -a TEST < "$T/aars-test.txt" || true
for aar in "${TEST[@]}"; do
    case ":$(cat "$T/aars-main.txt"):" in
        *":$aar:"*) ;;
        *) unpack "$aar" "$T/test-classes" > /dev/null ;;
    esac
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$EXTRA"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.zaldario.andropper
EOF

#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path and runs aapt over the app's and the AARs' resources:
# R.java for every package into target/generated-sources/r, the resource apk and test_config.properties for Robolectric.
set -euo pipefail
FRAMEWORK_RES=$1
JAVA_HOME_DIR=$2
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native

unpack() { # $1: folder of AARs, $2: where their classes go
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aar/$(basename "$aar" .aar)
        if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
            rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
            # The WeChat SDK's openapi package talks to the WeChat app: its stand-in is in stubs/.
            for j in "$d/classes.jar" "$d"/libs/*.jar; do
                [ -e "$j" ] && { unzip -qo "$j" -x "com/tencent/mm/opensdk/openapi/*" -d "$2" || [ $? -eq 11 ]; }
            done
            touch "$d"
        fi
    done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/main/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
        RES+=(-S "$d/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
# com.netease.mobidroid (the statistics library in src/main/java) reads its layout through its own R.
PKGS+=(com.netease.mobidroid)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" "${RES[@]}" "${ASSETS[@]}" \
    --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.apk
# com.cydanex.commonreader.R is written by hand in src/main/java: its ids are pinned by res/values/public*.xml.
rm -f $T/generated-sources/r/com/cydanex/commonreader/R.java

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.galtavia.reader
PROPS

# Native stand-ins in stubs/native (see README): built for the tests and the start.
for c in stubs/native/*.c; do
    [ -e "$c" ] || continue
    so=$T/native/lib$(basename "$c" .c).so
    if [ ! -e "$so" ] || [ "$c" -nt "$so" ]; then
        gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" -o "$so" "$c"
    fi
done

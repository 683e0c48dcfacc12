#!/usr/bin/env bash
# Run by pom.xml at generate-sources. Unpacks the AARs that dependency:copy-dependencies put in
# target/aar (the app's) and target/aar-test (the tests'), puts their classes on the class paths,
# links the app's and the AARs' resources with Debian's aapt into R and target/resources.ap_, and
# tells Robolectric where the manifest and the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar-unpacked
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/*/*.aar $t/aar-test/*/*.aar; do
    d=$t/aar-unpacked/$(basename "$aar" .aar)
    out=$t/classes
    case $aar in $t/aar-test/*) out=$t/test-classes ;; esac
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
    done
    if [ $out = $t/classes ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
        if [ -d "$d/res" ]; then
            # aapt v1 takes no <id name="x"/> among values
            find "$d/res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' {} +
            res+=(-S "$d/res")
        fi
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.telraro.jgcamera
PROPS

#!/bin/sh
# Unpacks the AAR dependencies, puts their classes on the class path and links the app's and
# their resources with Debian's aapt into R.java and resources.ap_ (used by Robolectric).
# Arguments: the project base directory, the build directory.
set -e
base="$1"; target="$2"
unpack() { # $1 = folder of .aar files, $2 = unpack folder, $3 = classes folder
    mkdir -p "$2" "$3"
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir="$2/$(basename "$aar" .aar)"
        rm -rf "$dir"; mkdir -p "$dir"; unzip -o -q "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip exits with 11 when an excluded name is absent
            [ ! -f "$jar" ] || unzip -o -qq "$jar" -d "$3" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 'module-info.class' || [ $? -eq 11 ]
        done
    done
}
unpack "$target/aar-files/compile" "$target/aars" "$target/classes"
unpack "$target/aar-files/test" "$target/test-aars" "$target/test-classes"
# aapt v1 does not know aapt2's <id name="x"/>.
for f in "$target"/aars/*/res/values*/*.xml; do
    [ -f "$f" ] && sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' "$f"
done
res=""
for d in "$target"/aars/*/res; do [ -d "$d" ] && res="$res -S $d"; done
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target"/aars/*/AndroidManifest.xml | sort -u | tr '\n' ':')
mkdir -p "$target/generated-sources/r" "$target/android" "$target/empty-assets"
assets="$base/src/main/assets"; [ -d "$assets" ] || assets="$target/empty-assets"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res -A "$assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs}team.opay.benefit:com.qq.e" -F "$target/android/resources.ap_"
conf="$target/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.lanlenix.jubao
PROPS

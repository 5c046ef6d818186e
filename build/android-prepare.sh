#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts Maven can't handle itself:
# unpacks the AARs that copy-dependencies put under target/aar, runs aapt on the
# app's resources and the AARs' resources (writing R for every package the code
# imports R from), and writes Robolectric's test_config.properties.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
app_package=com.file.explorer.es.cleaner.manager
# Other packages the code reaches the app's resources through.
extra_r_packages="com.ez:app.ui"
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes" "$target/aar-unpacked"

unzip_jar() { # $1: jar, $2: dir; exit 11 is only "no META-INF to leave out"
    unzip -qqo "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
}
unpack() { # $1: aar dir, $2: classes dir
    local aar name dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name="$(basename "$aar" .aar)"
        dir="$target/aar-unpacked/$name"
        if [ ! -f "$dir/.done" ] || [ ! -f "$2/.$name.unpacked" ]; then
            rm -rf "$dir"; mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            if [ -f "$dir/classes.jar" ]; then unzip_jar "$dir/classes.jar" "$2"; fi
            for jar in "$dir"/libs/*.jar; do
                if [ -e "$jar" ]; then unzip_jar "$jar" "$2"; fi
            done
            touch "$dir/.done" "$2/.$name.unpacked"
        fi
    done
}
unpack "$target/aar/compile" "$target/classes"
# test scope also lists the compile AARs; only the test-only ones go to test-classes
mkdir -p "$target/aar/test-only"
for aar in "$target/aar/test"/*.aar; do
    [ -e "$aar" ] || continue
    [ -e "$target/aar/compile/$(basename "$aar")" ] || cp -u "$aar" "$target/aar/test-only/"
done
unpack "$target/aar/test-only" "$target/test-classes"

# aapt: app resources first so they win, then each AAR's
res_args=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && res_args+=(-A "$base/src/main/assets")
packages="$extra_r_packages"
for dir in "$target"/aar-unpacked/*/; do
    name="$(basename "$dir")"
    [ -e "$target/aar/compile/$name.aar" ] || continue
    # androidx repeats the support library's resources (attrs in other formats): its R takes theirs
    [ -d "$dir/res" ] && [[ "$name" != androidx.* ]] && res_args+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    [ -n "$pkg" ] && packages="$packages:$pkg"
done

stamp="$target/resources.ap_"
if [ ! -f "$stamp" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" $(ls -d "$base/src/main/assets" 2>/dev/null) "$0" -newer "$stamp" -print -quit)" ]; then
    rm -rf "$target/generated-sources/r"
    mkdir -p "$target/generated-sources/r"
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -J "$target/generated-sources/r" \
        -M "$base/src/main/AndroidManifest.xml" \
        "${res_args[@]}" \
        --extra-packages "$packages" \
        -I "$framework" \
        -F "$stamp.tmp"
    mv "$stamp.tmp" "$stamp"
fi

config="$target/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$config")"
{
    echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$stamp"
    echo "android_custom_package=$app_package"
    if [ -d "$base/src/main/assets" ]; then echo "android_merged_assets=$base/src/main/assets"; fi
} > "$config"

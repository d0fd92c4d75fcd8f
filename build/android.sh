#!/bin/bash
# Build step that Maven runs before javac (see pom.xml). It unpacks the AARs Maven copied to
# <dir>/aars, puts their classes in <classes> where javac and the tests see them, compiles the
# app's res/ together with theirs into R.java (<dir>/gen) and <dir>/resources.ap_ with Debian's
# aapt, points Robolectric at that and at the manifest, and makes the certificate store of the
# school server stand-in (stubs/) for the names in stubs/hosts.
set -e
dir=$1 classes=$2 store=$3 pass=$4
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$dir/gen" "$dir/test-config/com/android/tools"
res=() pkgs=()
for aar in "$dir"/aars/*.aar; do
    out="$dir/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$out" ]; then
        mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
    fi
    if [ -f "$out/classes.jar" ]; then
        unzip -qq -o "$out/classes.jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    fi
    if [ -d "$out/res" ]; then
        res+=(-S "$out/res")
    fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$dir/gen" -F "$dir/resources.ap_" --extra-packages "$extra"
cat > "$dir/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$dir/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=edu.lannerel.vedic_vidyasram
PROPS
if [ ! -f "$store" ]; then
    keytool -genkeypair -alias school -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=school-north.example" \
        -ext "SAN=dns:school-north.example,dns:school-west.example,dns:school-central.example" \
        -storetype PKCS12 -keystore "$store" -storepass "$pass" -keypass "$pass" >/dev/null 2>&1
fi

#!/usr/bin/env bash
# The Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes into
# target/classes, links the app's and the libraries' resources with Debian's aapt, writes the
# configuration that Robolectric reads, and makes the stand-in's TLS key and trust store.
# Usage: android.sh <project dir> <target dir>
set -euo pipefail
base=$1
target=$2
unpacked=$target/aar
gen=$target/generated-sources/aapt
classes=$target/classes
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$unpacked" "$gen" "$classes"

if [ ! -e "$unpacked/.done" ]; then
    for aar in "$target"/aars/*.aar; do
        dir=$unpacked/$(basename "$aar" .aar)
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class'
        done
        # aapt v1 knows neither android:lStar nor aapt2's <id name="x"/> form
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i \
                -e 's#<attr name="android:lStar"/>##g' \
                -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g'
        fi
    done
    touch "$unpacked/.done"
fi

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$unpacked"/*/; do
    name=$(basename "$dir")
    # material's resources don't link with aapt v1; its classes are only compiled against
    case $name in material-*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
    --custom-package com.mirefen.app --extra-packages "$extra" \
    --min-sdk-version 24 --target-sdk-version 34 \
    -J "$gen" -F "$target/resources.ap_"

# The first commit holds these R classes itself
rm -f "$gen/com/mirefen/app/R.java" "$gen/androidx/cardview/R.java" \
    "$gen/androidx/recyclerview/R.java" "$gen/coil/base/R.java"
# androidx.core reads the lStar index under its android: name too
find "$gen" -name R.java -print0 | xargs -0 sed -i \
    's#^\(\s*\)public static final int ColorStateListItem_lStar = \([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mirefen.app
EOF

# The cover service's stand-in serves TLS with this key; the tests and the start trust its certificate
tls=$target/stub-tls
if [ ! -e "$tls/trust.p12" ]; then
    mkdir -p "$tls"
    keytool -genkeypair -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext SAN=dns:localhost,dns:music-api.streaming.center,ip:127.0.0.1 >/dev/null 2>&1
    keytool -exportcert -keystore "$tls/server.p12" -storepass changeit -alias stub -file "$tls/stub.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -keystore "$tls/trust.p12" -storetype PKCS12 -storepass changeit \
        -alias stub -file "$tls/stub.cer" >/dev/null 2>&1
fi

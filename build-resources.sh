#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aars (their classes
# into target/classes), compiles the app's and the libraries' resources with Debian's aapt into
# target/resources.ap_, and writes what Robolectric reads to load them.
set -euo pipefail
cd "$(dirname "$0")"
top=$PWD
gen=target/generated-sources/r
rm -rf target/aar-res "$gen"
mkdir -p target/aar-res "$gen" target/classes target/robolectric target/test-classes/com/android/tools

res_dirs=()
packages=()
for aar in target/aars/*.aar; do
    dir=target/aar-res/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" 'AndroidManifest.xml' 'classes.jar' 'res/*' 'libs/*' 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/MANIFEST.MF'
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        # aapt1 (Android 10) reads neither <id name=".."/> nor android:lStar.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
        res_dirs+=(-S "$dir/res")
    fi
done

# AARs that only the tests use (androidx.test's) go to the test classes.
for aar in target/test-aars/*.aar; do
    [ -f "target/aars/$(basename "$aar")" ] && continue
    unzip -p "$aar" classes.jar > target/test-aar-classes.jar
    unzip -qo target/test-aar-classes.jar -d target/test-classes -x 'META-INF/*'
done
rm -f target/test-aar-classes.jar

# Robolectric reads the manifest of the package that aapt makes: the app's, with the MediaStore stand-in of stubs/ as the media provider.
sed 's#</application>#    <provider android:name="com.example.iqmemo.stubs.MediaStoreProvider" android:authorities="media" android:exported="false"/>\n    </application>#' \
    src/main/AndroidManifest.xml > target/robolectric/AndroidManifest.xml

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m -J "$gen" -M target/robolectric/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -F target/resources.ap_ --extra-packages "$extra"
# core reads the framework's android:lStar, which aapt1 does not know: it reads the library's lStar.
sed -i 's/^\(\s*public static final int ColorStateListItem_\)lStar = \([0-9]*\);/&\n\1android_lStar = \2;/' \
    "$gen/androidx/core/R.java"
# The committed R classes of these two packages stay the R that the code compiles against.
rm -f "$gen/com/example/iqmemo/R.java" "$gen/androidx/recyclerview/R.java"

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/target/robolectric/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_custom_package=com.example.iqmemo
EOF

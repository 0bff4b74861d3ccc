#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes, compiles their resources and the app's with aapt2
# against Debian's framework-res.apk, generates R for the app and every library package, and points
# Robolectric at the linked resources.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/res $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
libs=()
packages=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d $t/classes; fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f $t/res/$name.zip ] || aapt2 compile --dir "$dir/res" -o $t/res/$name.zip
        libs+=(-R $t/res/$name.zip)
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt2 compile --dir src/main/res -o $t/res/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay "${libs[@]}" -R $t/res/app.zip -A src/main/assets \
    --java $t/generated-sources/r --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -o $t/app.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.apk
android_custom_package=org.ralteto.de.lobgesangwjg
PROPS

#!/usr/bin/env bash
# Does the work of the Android build tools for Maven: unpacks the AARs that Maven copied to
# target/aar-main (app) and target/aar-all (app and tests), puts their classes where javac and
# surefire see them, makes R and target/resources.ap_ with Debian's aapt, tells Robolectric where
# they are, and builds the scanner's native library (src/main/cpp) into target/native.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native"

res=() packages=()
for aar in "$t"/aar-all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    if [ -e "$t/aar-main/$name.aar" ]; then out=$t/classes; else out=$t/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
    done
    if [ "$out" = "$t/classes" ] && [ -d "$dir/res" ]; then
        # This aapt wants ids declared as items.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$t/classes/META-INF"

aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -S src/main/res "${res[@]}" -A src/main/assets -M src/main/AndroidManifest.xml -I "$framework" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.melbetix.camscanner
EOF

g++ -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -I/usr/include/opencv4 \
    src/main/cpp/scanner.cpp -o "$t/native/libScanner.so" -lopencv_imgproc -lopencv_core
ln -sf "$(ls /usr/lib/jni/libopencv_java*.so | head -1)" "$t/native/libopencv_java3.so"

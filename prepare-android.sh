#!/bin/bash
# Run by Maven before compiling: unpacks the .aar libraries (javac and the JVM cannot read them)
# into target/classes, copies the machine's DejaVu fonts in as the app's two font assets, then has
# aapt make R and the resource table from the app's and their res.
set -e
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/generated-sources/r target/assets/fonts
fonts=/usr/share/fonts/truetype/dejavu
cp "$fonts/DejaVuSans.ttf" target/assets/fonts/Exo-Regular.ttf
cp "$fonts/DejaVuSans-ExtraLight.ttf" target/assets/fonts/Roboto-Light.ttf
res=()
packages=()
for aar in target/aar-files/*.aar; do
    dir="target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd target/classes && jar xf "../../$dir/classes.jar" && rm -rf META-INF)
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A target/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_

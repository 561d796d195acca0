#!/bin/sh
# Run by Maven in generate-resources (see pom.xml). Puts each AAR's classes on the class path, links the app's
# resources with the AARs' into target/resources.ap_ (Debian's aapt against framework-res.apk) and writes the
# libraries' R classes to target/generated-sources/aapt. The app keeps its own src/main/java/com/my/sdk/R.java.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/aapt
RES_ARGS=""
PACKAGES=""
for aar in $T/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1
    if [ -d "$dir/res" ]; then
        # aapt v1 reads only <item type="id" name="x"/>, not aapt2's <id name="x"/> shorthand.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        RES_ARGS="$RES_ARGS -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        PACKAGES="${PACKAGES:+$PACKAGES:}$pkg"
    fi
done
# AARs that only the tests bring (androidx.test monitor, espresso idling resource).
for aar in $T/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] && continue
    dir=$T/aar/test-$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/test-classes -x 'META-INF/*' >/dev/null 2>&1
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
    -A src/main/assets -I "$FRAMEWORK_RES" -F $T/resources.ap_ -J $T/generated-sources/aapt \
    --extra-packages "$PACKAGES"
rm -f $T/generated-sources/aapt/com/my/sdk/R.java
[ -f $T/resources.ap_ ] || { echo "aapt wrote no $T/resources.ap_" >&2; exit 1; }

#!/usr/bin/env bash
# The Android part of the build, run by Maven in generate-sources (pom.xml): unpacks the AARs that
# maven-dependency-plugin copied, merges the manifests, links the resources with aapt2 into
# target/resources.ap_ and the R classes, and tells Robolectric where they are.
# Argument: the class path of the manifest merger.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

libs=()
manifests=""
for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in "$T/aars/$scope"/*.aar; do
        d=$T/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
        done
        [ $scope = test ] && continue
        manifests="$manifests${manifests:+:}$d/AndroidManifest.xml"
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            aapt2 compile --dir "$d/res" -o "$d.zip"
            libs+=("$d.zip")
        fi
    done
done

java -cp "$1" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml --libs "$manifests" \
    --placeholder applicationId=com.evvadex.build --out "$T/AndroidManifest.xml" >/dev/null

# androidx.cardview's R.java is committed: its ids stay as they are.
awk '/static final class/ {type = $5} type != "styleable" && /static final int/ {
        name = $5; if (type == "style") gsub("_", ".", name); sub(";", "", $7)
        print "com.evvadex.build:" type "/" name " = " tolower($7) }' \
    src/main/java/androidx/cardview/R.java > "$T/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$T/res/app.zip"
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest "$T/AndroidManifest.xml" \
    --min-sdk-version 21 --target-sdk-version 34 --java "$T/generated-sources/r" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.browser:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.transition:androidx.viewpager2:com.google.android.gms.base:com.google.android.gms.common:com.google.android.material \
    --stable-ids "$T/stable-ids.txt" -A src/main/assets --auto-add-overlay "${libs[@]}" -R "$T/res/app.zip"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.evvadex.build
EOF

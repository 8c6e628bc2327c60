#!/usr/bin/env bash
# Builds the skin's resource package target/skin.apk with Debian's aapt2: compiles src/main/res, links it
# with the manifest against the framework in package 0x81, every id pinned to the committed R.java
# (the ids file is derived from it here), and fails if the built ids differ from R's in any way.
set -euo pipefail
pkg=com.quavavio.poweramp.skins.material
out=target
mkdir -p "$out/test-classes/com/android/tools"
awk -v pkg="$pkg" '$4 == "class" { type = $5 }
    $3 == "int" { line = $0; gsub(/[ ;]/, "", line); sub(/publicstaticint/, "", line); split(line, f, "=")
                  print pkg ":" type "/" f[1] " = " f[2] }' src/main/java/com/quavavio/poweramp/skins/material/R.java \
    | sort > "$out/stable-ids.txt"
rm -f "$out/res.zip"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o "$out/skin.apk" --manifest src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk --package-id 0x81 \
    --stable-ids "$out/stable-ids.txt" --emit-ids "$out/built-ids.txt" "$out/res.zip"
sort -o "$out/built-ids.txt" "$out/built-ids.txt"
if ! diff "$out/stable-ids.txt" "$out/built-ids.txt"; then
    echo "built resource ids differ from R.java ('<' only in R, '>' only built)" >&2
    exit 1
fi
echo "android_resource_apk=$(pwd)/$out/skin.apk" > "$out/test-classes/com/android/tools/test_config.properties"

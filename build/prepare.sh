#!/usr/bin/env bash
# Runs at generate-sources: puts the AARs' classes on the class path, packages the resources with
# Debian's aapt (writing R.java) and builds the native libraries with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk

# AARs: main ones go to target/classes, the test ones (Robolectric's) to target/test-classes.
res_args=() packages=()
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
        # Debian's aapt reads <id> only as <item type="id">, and its framework (API 29) has no
        # android:lStar: that attribute's styleable entry is left out.
        [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
    fi
    case "$name" in monitor|espresso-idling-resource) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
    mkdir -p "$out"; unzip -qo "$dir/classes.jar" -d "$out"
    case "$out" in */test-classes) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -s "$dir/R.txt" ] && packages+=("$pkg")
done

mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/app-resources.apk" \
    ${extra:+--extra-packages "$extra"}

# Native libraries: the project's JNI code and the stand-in gadget, for this machine.
mkdir -p "$t/native"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for src in src/main/c/*.c stubs/native/*.c; do
    [ -f "$src" ] || continue
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$src" -o "$t/native/lib$(basename "$src" .c).so"
done

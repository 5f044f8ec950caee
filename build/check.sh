#!/usr/bin/env bash
# Quick compile check for work in progress, isolated from Maven's target/classes:
# aapt writes R into a private folder, javac compiles every source into another.
# Needs one earlier `mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt`.
# Usage: bash build/check.sh [grep pattern to filter the error lines]
set -uo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
res=(); pk=()
for aar in target/aar/com.android.support.*/ target/aar/com.astuetz*/; do
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        res+=(-S "$aar"res); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
    fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$tmp/r" "$tmp/out"
if ! aapt package -f -m --auto-add-overlay -J "$tmp/r" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$tmp/res.ap_"; then
    echo "AAPT FAILED"; exit 1
fi
cp_=$(cat target/cp.txt)
for j in target/aar/*/classes.jar target/aar/*/libs/*.jar; do [ -f "$j" ] && cp_="$cp_:$j"; done
find src/main/java stubs/java "$tmp/r" -name '*.java' 2>/dev/null > "$tmp/files"
javac -nowarn -source 8 -target 8 -Xmaxerrs 2000 -encoding UTF-8 -d "$tmp/out" -cp "$cp_" @"$tmp/files" > "$tmp/log" 2>&1
rc=$?
if [ $# -gt 0 ]; then grep -A3 -E "$1" "$tmp/log" | head -300; else head -300 "$tmp/log"; fi
echo "javac exit $rc; error lines in all: $(grep -c ': error:' "$tmp/log")"

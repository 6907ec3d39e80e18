#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unpacks each AAR that Maven copied, puts its
# classes where javac and surefire find them (androidx.test's for the tests only), then
# lets Debian's aapt make R for the app and for each library package, and the resource package
# (assets inside) that Robolectric reads.
# Arguments: AAR folder, classes folder, test classes folder, build folder, framework-res.apk.
set -e
aars=$1 classes=$2 testclasses=$3 target=$4 framework=$5
mkdir -p "$classes" "$testclasses" "$target/generated-sources/r"
res=() packages=()
for f in "$aars"/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$f")
  out=$classes
  case $f in */androidx.test.*.aar) out=$testclasses ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
  rm -rf "$out/META-INF"
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

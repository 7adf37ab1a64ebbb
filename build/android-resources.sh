#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into TARGET/aar and compiles the Android
# resources with Debian's aapt. Run by the pom (antrun, generate-sources) as:
#   bash build/android-resources.sh TARGET
# - Each AAR's classes.jar goes onto the class path: main AARs into TARGET/classes, test-only AARs
#   into TARGET/test-classes (Maven puts no AAR on a class path itself).
# - src/main/res and every main AAR's res/ go to aapt, which writes the R classes of the app and of
#   each library package into TARGET/generated-sources/r and the resource APK that Robolectric loads
#   into TARGET/resources.ap_.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

unpack() { # unpack AAR into dir: classes.jar and res/, then classes.jar into classes dir
  local aar=$1 dir=$2 classes=$3
  rm -rf "$dir"; mkdir -p "$dir" "$classes"
  unzip -q -o "$aar" -d "$dir" -x 'jni/*' 'assets/*' 'lint.jar' 2>/dev/null || true
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  fi
  # Debian's aapt knows ids only as <item type="id">, not the newer <id> tag.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$classes" -x 'META-INF/MANIFEST.MF'; done
  return 0
}

stamp=$target/aar/.unpacked
if [ ! -f "$stamp" ] || [ -n "$(find "$target/aar/all" "$target/aar/main" -newer "$stamp" -name '*.aar' 2>/dev/null)" ] \
   || [ ! -d "$target/classes" ]; then
  for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    if [ -f "$target/aar/main/$name.aar" ]; then
      unpack "$aar" "$target/aar/x/$name" "$target/classes"
    else
      unpack "$aar" "$target/aar/x/$name" "$target/test-classes"
    fi
  done
  touch "$stamp"
fi

res_args=()
packages=()
for aar in "$target"/aar/main/*.aar; do
  dir=$target/aar/x/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

rdir=$target/generated-sources/r
rm -rf "$rdir"; mkdir -p "$rdir"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$rdir" --extra-packages "$extra" \
  -F "$target/resources.ap_" 2>&1 | { grep -v "^nothing matches overlay file" || true; }

#!/usr/bin/env bash
# Resource step: puts each unpacked AAR's classes on the class path and makes R for the
# app and every library package, plus the resource package Robolectric reads.
set -eu
cd "$(dirname "$0")/.."
t=${1:-target}
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar-res
res=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  name=$(basename "$a" .aar)
  d=$t/aar/$name/
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  out=$t/classes
  case $name in monitor|espresso-idling-resource) out=$t/test-classes;; esac  # Robolectric's own AARs: tests only
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
  [ $out = $t/test-classes ] && continue
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    # unpacked copy, with the three edits Debian's aapt needs
    rm -rf $t/aar-res/$name && cp -r "$d"res $t/aar-res/$name
    find $t/aar-res/$name -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    find $t/aar-res/$name -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res+=(-S $t/aar-res/$name)
  fi
  if [ -s "$d"R.txt ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"

#!/usr/bin/env bash
# Called by the pom in generate-sources (from the project root): puts the classes of every unpacked
# AAR on the class path (target/classes) and links the app's, the stand-ins' and the libraries'
# resources and assets with Debian's aapt into target/resources.ap_ plus the R classes.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/generated-res/values"

# 1. Library classes (once per unpacking)
if [ ! -f "$T/classes/.aar-classes" ]; then
  for a in "$T"/aar-files/*.aar; do
    n=$(basename "$a" .aar); mkdir -p "$T/aar/$n"; unzip -qo "$a" -d "$T/aar/$n"
  done
  for jar in "$T"/aar/*/classes.jar "$T"/aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x 'module-info.class' 'META-INF/versions/*' -d "$T/classes" 2>/dev/null || true
  done
  touch "$T/classes/.aar-classes"
fi

# The compile class path, for a standalone javac
[ -f "$T/classpath-jars.txt" ] && echo "$(cat "$T/classpath-jars.txt"):$PWD/$T/classes" > "$T/classpath.txt" && touch "$T/BUILD_READY"

# 2. Resource folders: the app's first (first wins), then stubs/, then each AAR's but the old support library's
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
RES=(-S src/main/res -S stubs/res)
EXTRA=(com.haibin.calendarview com.tomer.fadingtextview com.warkiz.tickseekbar it.sephiroth.android.library.numberpicker)
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(pkg_of "$d/AndroidManifest.xml")
  case "$p" in android.support.*) ;; *) [ -d "$d/res" ] && RES+=(-S "$d/res") ;; esac
  [ -s "$d/R.txt" ] && EXTRA+=("$p")
done

# 3. aapt (unlike aapt2) rejects an @id declared further down a layout: declare every @+id up front
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res stubs/res "$T"/aar/*/res 2>/dev/null | sed 's/@+id\///' | sort -u \
    | sed 's/.*/<item type="id" name="&"\/>/'
  echo '</resources>'
} > "$T/generated-res/values/ids.xml"
RES+=(-S "$T/generated-res")

# 4. Assets: the app's first (first wins), then each AAR's (the libraries' fonts)
rm -rf "$T/assets"; mkdir -p "$T/assets"; cp -r src/main/assets/. "$T/assets/"
for d in "$T"/aar/*/assets; do [ -d "$d" ] && cp -rn "$d/." "$T/assets/"; done

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A "$T/assets" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${EXTRA[*]}" | tr ' ' ':')"

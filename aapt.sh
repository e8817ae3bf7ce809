#!/usr/bin/env bash
# Android resource step for a Maven build without the Android SDK.
# Run by exec-maven-plugin in generate-sources, from the project base dir, after
# maven-dependency-plugin wrote target/aars-main.txt and target/aars-test.txt.
#  1. unpacks every AAR; puts its classes.jar (+ libs/*.jar) into target/classes
#     (compile-scope AARs) or target/test-classes (test-scope AARs, e.g. androidx.test:monitor)
#  2. aapt v1 (Debian) links app res + every AAR's res against API 29 framework-res:
#     target/resources.ap_, app R.java, and an R.java per AAR package (from its R.txt)
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes
set -euo pipefail
B=$(pwd); T=${1:-$B/target}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$T/aars" "$T/generated-sources/r-app" "$T/generated-sources/r-lib" "$T/merged"
# AAR set changed since the last run (or first run): drop old unpacked classes, no stale ones
if ! cat "$T/aars-main.txt" "$T/aars-test.txt" 2>/dev/null | cmp -s - "$T/aars.last"; then
  rm -rf "$T/classes" "$T/test-classes" "$T/maven-status"
  cat "$T/aars-main.txt" "$T/aars-test.txt" 2>/dev/null > "$T/aars.last" || true
fi
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" \
         "$T/generated-sources/r-app" "$T/generated-sources/r-lib" "$T/merged/assets" "$T/merged/ids-res/values"

RES=(); LIB_MANIFESTS=(); declare -A LIB_RTXT=()  # package -> its AARs' R.txt files
unpack() { # $1 = list file written by dependency:build-classpath, $2 = class output dir, $3 = main|test
  [ -s "$1" ] || return 0
  local aar n d pkg j
  for aar in $(tr ':' ' ' < "$1"); do
    n=$(basename "$aar" .aar); d=$T/aars/$n
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    if [ "$3" = main ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt2-isms that aapt v1 rejects: <id name=".."/> and re-declared formats of android: attrs
        find "$d/res" -path '*/values*/*.xml' -exec sed -i \
          -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
          -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
        RES+=(-S "$d/res")
      fi
      if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/merged/assets/"; fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then LIB_RTXT[$pkg]+=" $d/R.txt"; fi
      LIB_MANIFESTS+=("$d/AndroidManifest.xml")
    fi
  done
  rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2/META-INF/MANIFEST.MF"
}
unpack "$T/aars-main.txt" "$T/classes" main
unpack "$T/aars-test.txt" "$T/test-classes" test

# aapt v1 rejects forward @id/ references (material layouts): pre-declare every id named in
# the AARs' R.txt, in an extra overlay with the lowest priority
{ echo '<resources>'
  cat "$T"/aars/*/R.txt 2>/dev/null | awk '$2=="id"{print $3}' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/merged/ids-res/values/ids.xml"
RES+=(-S "$T/merged/ids-res")

# merged manifest (no SDK manifest merger): the app's manifest plus every main AAR's
# <uses-permission> and <application> children (providers such as lifecycle-process's
# initializer, services), ${applicationId} filled in, tools:* attributes dropped
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PERMS=$T/merged/lib-permissions.xml; COMPS=$T/merged/lib-components.xml; : > "$PERMS"; : > "$COMPS"
for m in "${LIB_MANIFESTS[@]}"; do
  one=$(tr '\n\r' '  ' < "$m" | sed -e 's/<!--[^>]*-->//g' -e 's/ tools:[A-Za-z]*="[^"]*"//g' \
        -e "s/\${applicationId}/$APP_PKG/g" -e 's/  */ /g')
  grep -o '<uses-permission[^>]*>' <<< "$one" >> "$PERMS" || true
  sed -n 's#.*<application\([^>]*[^/>]\)\{0,1\}>\(.*\)</application>.*#\2#p' <<< "$one" >> "$COMPS"
done
awk -v perms="$PERMS" -v comps="$COMPS" '
  /<application/ && !p { while ((getline l < perms) > 0) if (index(all, l) == 0) print "    " l; p = 1 }
  /<\/application>/ { while ((getline l < comps) > 0) if (l ~ /[^ ]/) print "        " l }
  { all = all $0; print }' src/main/AndroidManifest.xml > "$T/merged/AndroidManifest.xml"
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/merged/assets/"; fi
ASSETS=(); if [ -n "$(ls -A "$T/merged/assets")" ]; then ASSETS=(-A "$T/merged/assets"); fi

# app res first = highest priority; each later -S is an overlay (--auto-add-overlay)
aapt package -f -m --auto-add-overlay \
  -M "$T/merged/AndroidManifest.xml" -I "$FW" \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -J "$T/generated-sources/r-app" -F "$T/resources.ap_" --output-text-symbols "$T"

# library R classes: the names in each AAR's R.txt with the ids aapt just assigned (as AGP
# does). aapt --extra-packages would also work but writes a full R per package (60 MB here).
for pkg in "${!LIB_RTXT[@]}"; do
  [ "$pkg" = "$APP_PKG" ] && continue
  out=$T/generated-sources/r-lib/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    function fmt(l,  a, v) { split(l, a, " ")
      if (a[1] == "int[]") { v = l; sub(/^[^{]*/, "", v); return "    public static final int[] " a[3] " = " v ";\n" }
      return "    public static final int " a[3] " = " a[4] ";\n" }
    NR == FNR { app[$2 " " $3] = $0; next }
    { k = $2 " " $3; if (!(k in app) || (k in seen)) next; seen[k] = 1
      if (!($2 in body)) types[++nt] = $2; body[$2] = body[$2] fmt(app[k]) }
    END { print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= nt; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
      print "}" }' "$T/R.txt" ${LIB_RTXT[$pkg]} > "$out"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/merged/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt.sh: $(( ${#RES[@]} / 2 )) res dirs, $(find "$T/generated-sources/r-lib" -name R.java | wc -l) library R classes"

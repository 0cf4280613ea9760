#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:build-classpath wrote the paths
# of all resolved AARs to target/aar-list.txt.
# Usage: android-prepare.sh <basedir> <builddir> <app-package> <local-repo> <app-id>
#  1. unpacks each AAR into target/aars/<groupId>_<artifactId-version>/
#  2. extracts each AAR's classes.jar and libs/*.jar into target/classes (compile + test classpath)
#  3. merges assets into target/merged-assets
#  4. links src/main/res + every AAR's res with Debian's aapt (v1) into target/resources.ap_ and
#     R.java for the app and each library package (--extra-packages). As a Gradle build does, the
#     manifest's package is the code's (R's) package, <app-package>, and the app's id, <app-id>, goes
#     into the merged manifest (target/AndroidManifest.xml), its relative class names made whole.
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3; REPO=${4%/}; APP_ID=$5
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }
cd "$BASE"
AARS=$OUT/aars
GEN=$OUT/generated-sources/aapt
ASSETS=$OUT/merged-assets
CLASSES=$OUT/classes
rm -rf "$AARS" "$GEN" "$ASSETS"
mkdir -p "$AARS" "$GEN" "$ASSETS" "$CLASSES"

shopt -s nullglob
AAR_FILES=()
[ -s "$OUT/aar-list.txt" ] && IFS=: read -r -a AAR_FILES <<< "$(cat "$OUT/aar-list.txt")"
for aar in "${AAR_FILES[@]}"; do
  # <repo>/<group path>/<artifactId>/<version>/<artifactId>-<version>.aar -> group_artifactId-version
  grp=$(dirname "$(dirname "$(dirname "$aar")")"); grp=${grp#"$REPO"/}
  d="$AARS/${grp//\//.}_$(basename "$aar" .aar)"; mkdir -p "$d"
  (cd "$d" && "$JAR" xf "$aar")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLASSES" && "$JAR" xf "$j")
  done
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"
shopt -u nullglob

# aapt 10 knows <item type="id">, not the newer <id> tag of later AARs
find "$AARS" -path '*/res/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
# core >= 1.7 styles android:lStar (API 31), which the API 29 framework-res lacks: keep its own lStar
# attr only; its R gets ColorStateListItem_android_lStar as an alias of that attr (below).
for v in "$AARS"/androidx.core_core-*/res/values/values.xml; do
  [ -f "$v" ] && sed -i '/<attr name="android:lStar"\/>/d' "$v"
done

S_ARGS=(-S "$BASE/src/main/res")
PKGS=()
[ -d src/main/assets ] && cp -R src/main/assets/. "$ASSETS"/
for d in $(find "$AARS" -mindepth 1 -maxdepth 1 -type d | sort); do
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o '<manifest[^>]*' | grep -o '[[:space:]]package="[^"]*"' | head -1 | sed 's/.*="\(.*\)"/\1/')
  has_res=false
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S_ARGS+=(-S "$d/res"); has_res=true; fi
  # a library needs an R class if it ships resources or a non-empty R.txt
  if $has_res || [ -s "$d/R.txt" ]; then
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  fi
  if [ -d "$d/assets" ]; then cp -Rn "$d/assets/." "$ASSETS"/ 2>/dev/null || true; fi
done
# the code also reads the app's R as com.melrara.driver.byod.R
PKGS+=("$APP_PKG.byod")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
A_ARGS=(); [ -n "$(ls -A "$ASSETS")" ] && A_ARGS=(-A "$ASSETS")

sed -e "s#package=\"$APP_PKG\"#package=\"$APP_ID\"#" -e "s#android:name=\"\.#android:name=\"$APP_PKG.#g" \
  "$BASE/src/main/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" --custom-package "$APP_PKG" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$OUT/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}

# The first commit's copy of R stays in src/main/java, kept out of the build by the pom's excludes,
# which match by path under each source root: the generated app R moves to a path of its own.
mkdir -p "$GEN/app-r" && mv "$GEN/${APP_PKG//.//}/R.java" "$GEN/app-r/R.java"

CORE_R="$GEN/androidx/core/R.java"
if [ -f "$CORE_R" ] && ! grep -q 'ColorStateListItem_android_lStar' "$CORE_R"; then
  sed -i 's/^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\([0-9]*\);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' "$CORE_R"
fi
echo "aapt: $(( ${#S_ARGS[@]} / 2 )) res dirs, extra packages: $EXTRA"

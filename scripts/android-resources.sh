#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources); inputs come as environment variables.
#  1. unpacks every AAR listed by dependency:build-classpath (transitive AARs included) into
#     target/aar/NNN-name/, NNN = each library before its dependencies (test AARs: target/test-aar/);
#  2. extracts each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes),
#     which puts them on the compile, test and exec class paths;
#  3. compiles the app's and the libraries' resources with aapt into a resource apk that Robolectric loads,
#     and generates R.java: the app's R with final ids (also for the app's own modules named in
#     APP_EXTRA_PACKAGES), each library's R with non-final ids.
# Skips all of it when its inputs have not changed since the last run.
set -euo pipefail

: "${TARGET:?}" "${MANIFEST:?}" "${RES_DIR:?}" "${APP_PACKAGE:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
CLASSES=${CLASSES:-$TARGET/classes}
TEST_CLASSES=${TEST_CLASSES:-$TARGET/test-classes}
GEN=${GEN:-$TARGET/generated-sources/r}
APK=${APK:-$TARGET/resources.ap_}
ASSETS_DIR=${ASSETS_DIR:-}
if [ -n "$ASSETS_DIR" ] && [ ! -d "$ASSETS_DIR" ]; then ASSETS_DIR=; fi

command -v "$AAPT" >/dev/null || { echo "error: $AAPT not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "error: $FRAMEWORK_RES not found (apt-get install android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "error: unzip not found (apt-get install unzip)" >&2; exit 1; }

# --- up to date? ---------------------------------------------------------------------------------
stamp_file=$TARGET/android-resources.stamp
stamp=$( {
  cat "$0" "$TARGET/aar.classpath" "$TARGET/test-aar.classpath" 2>/dev/null || true
  echo "$AAPT $FRAMEWORK_RES $APP_PACKAGE ${APP_EXTRA_PACKAGES:-} $CLASSES $TEST_CLASSES $GEN $APK ${LIB_R:-used}"
  find "$MANIFEST" "$RES_DIR" ${ASSETS_DIR:+"$ASSETS_DIR"} -type f -printf '%p %s %T@\n' | sort
  if [ -n "${SRC_DIRS:-}" ]; then grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z][a-z0-9_]*)+\.R\b' $SRC_DIRS 2>/dev/null | sort -u || true; fi
} | sha1sum | cut -d' ' -f1 )
if [ -f "$stamp_file" ] && [ "$(cat "$stamp_file")" = "$stamp" ] && [ -f "$APK" ] \
   && [ -f "$GEN/${APP_PACKAGE//.//}/R.java" ] && [ -d "$CLASSES" ]; then
  echo "[android] resources and AAR classes are up to date"
  exit 0
fi
rm -f "$stamp_file"

# --- 1 + 2: unpack AARs, extract their classes ------------------------------------------------------
# Orders the AARs so that each library comes before the libraries it depends on (Gradle's order for
# aapt; the first -S wins), from the graph of dependency:tree -Dverbose (TGF) and tsort; stdout: paths.
ordered_aars() {
  local list=$1 tgf=${2:-} ga p a
  local -a aars=()
  [ -s "$list" ] || return 0
  read -r -a aars <<< "$(tr ':' ' ' < "$list")"
  {
    if [ -n "$tgf" ] && [ -s "$tgf" ]; then
      awk '/^#/ { e = 1; next }
           !e { l = $2; sub(/^\(/, "", l); split(l, c, ":"); n[$1] = c[1] ":" c[2]; print n[$1], n[$1]; next }
           { print n[$1], n[$2] }' "$tgf" | tsort | while read -r ga; do
        p="/${ga%%:*}"; p="${p//.//}/${ga#*:}/"
        for a in "${aars[@]}"; do case $a in *"$p"*) echo "$a" ;; esac; done
      done
    fi
    printf '%s\n' "${aars[@]}"   # AARs missing from the graph keep Maven's order, after the others
  } | awk '!seen[$0]++'
}

# $1: unpack root, $2: classes dir; stdin: AAR paths
unpack() {
  local root=$1 classes=$2 i=0 aar d j
  rm -rf "$root"
  mkdir -p "$root" "$classes"
  while read -r aar; do
    [ -n "$aar" ] || continue
    d=$root/$(printf %03d "$i")-$(basename "$aar" .aar)
    i=$((i + 1))
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done
  echo "[android] unpacked $i AARs into $root, their classes into $classes"
}
ordered_aars "$TARGET/aar.classpath" "$TARGET/aar-graph.tgf" | unpack "$TARGET/aar" "$CLASSES"
ordered_aars "$TARGET/test-aar.classpath" | unpack "$TARGET/test-aar" "$TEST_CLASSES"

# --- 3: aapt ------------------------------------------------------------------------------------------
# Resource directories: the app's first, then each library before its dependencies (first one wins).
res_args=(-S "$RES_DIR")
pkgs=()
for d in "$TARGET"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # an R class for every library that has or uses resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ]; then pkgs+=("$p"); fi
  fi
done
# Keep those whose R the libraries' bytecode references (e.g. android/support/v7/appcompat/R$styleable)
# or the project's sources name (pkg.R); LIB_R=all keeps every one (bigger R.java, slower javac).
if [ "${LIB_R:-used}" != all ]; then
  used=$( { for j in "$TARGET"/aar/*/classes.jar "$TARGET"/aar/*/libs/*.jar; do
              if [ -f "$j" ]; then unzip -p "$j" '*.class' 2>/dev/null || true; fi
            done; } | { grep -aoE '[a-z][A-Za-z0-9_/]*/R\$[a-z]+' || true; } | sed 's|/R\$.*||; s|/|.|g' | sort -u )
  kept=()
  for p in ${pkgs[@]+"${pkgs[@]}"}; do
    if grep -qxF "$p" <<< "$used" \
       || { [ -n "${SRC_DIRS:-}" ] && grep -rqE "\b${p//./\\.}\.R\b" $SRC_DIRS 2>/dev/null; }; then
      kept+=("$p")
    fi
  done
  pkgs=(${kept[@]+"${kept[@]}"})
fi
extra=$(printf '%s\n' ${pkgs[@]+"${pkgs[@]}"} | sed '/^$/d' | sort -u | paste -sd: -)

common=(--auto-add-overlay -I "$FRAMEWORK_RES" -M "$MANIFEST" "${res_args[@]}")
if [ -n "$ASSETS_DIR" ]; then common+=(-A "$ASSETS_DIR"); fi

rm -rf "$GEN" "$TARGET/aapt-lib-r"
mkdir -p "$GEN" "$(dirname "$APK")"

# a) the resource apk + the app's R with final ids (usable in @BindView(R.id.x), switch/case)
"$AAPT" package -f -m "${common[@]}" -F "$APK" -J "$GEN" --output-text-symbols "$TARGET" \
  ${APP_EXTRA_PACKAGES:+--extra-packages "$APP_EXTRA_PACKAGES"}

# b) the libraries' R with non-final ids, as Gradle makes them; same inputs, hence the same ids
if [ -n "$extra" ]; then
  mkdir -p "$TARGET/aapt-lib-r"
  "$AAPT" package -f -m --non-constant-id "${common[@]}" -J "$TARGET/aapt-lib-r" --extra-packages "$extra"
  for p in ${extra//:/ }; do
    mkdir -p "$GEN/${p//.//}"
    cp "$TARGET/aapt-lib-r/${p//.//}/R.java" "$GEN/${p//.//}/R.java"
  done
fi

echo "$stamp" > "$stamp_file"
echo "[android] aapt: $APK, R.java for $APP_PACKAGE and ${extra//:/, }"

#!/usr/bin/env bash
# usage: android-prep.sh <basedir> <framework-res.apk>
#  1. AAR classes.jar (+ libs/*.jar) -> target/classes; test-only AARs -> target/test-classes
#  2. AAR res/ copied and trimmed for Debian's aapt (framework API 29)
#  3. aapt: app R.java (+ R.txt) and target/resources.ap_ (binary resources for Robolectric)
#  4. R.java for every AAR package, from the AAR's R.txt with the app's final ids
#  5. com/android/tools/test_config.properties for Robolectric
set -euo pipefail
B=$(cd "$1" && pwd); FW=$2; T=$B/target; AAPT=${AAPT:-aapt}
MANIFEST=$B/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/rtxt"

# sources: src/main/java less the files named in left-out.txt (one path a line, relative to the repo root)
python3 - "$B" <<'PY'
import os, shutil, sys
B = sys.argv[1]; src = os.path.join(B, 'src/main/java'); dst = os.path.join(B, 'target/src-in')
out = set()
if os.path.exists(os.path.join(B, 'left-out.txt')):
    out = {l.strip() for l in open(os.path.join(B, 'left-out.txt')) if l.strip() and not l.startswith('#')}
shutil.rmtree(dst, ignore_errors=True)
n = 0
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), B)
        if rel in out: continue
        t = os.path.join(dst, os.path.relpath(os.path.join(root, f), src))
        os.makedirs(os.path.dirname(t), exist_ok=True)
        os.link(os.path.join(root, f), t); n += 1
print(f'android-prep: {n} source files in the build, {len(out)} left out')
PY

# 0. unzip the AARs listed by maven-dependency-plugin:build-classpath
unpack_list() { # list-file dest-dir
  [ -f "$1" ] || return 0
  { tr ':' '\n' < "$1"; echo; } | sed '/^$/d' | while read -r aar; do
    n=$(basename "$aar" .aar); [ -d "$2/$n" ] && [ "$2/$n" -nt "$aar" ] && continue
    rm -rf "$2/$n"; mkdir -p "$2/$n"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$2/$n" 2>/dev/null || true
  done
}
unpack_list "$T/aar-main.txt" "$T/aar"
unpack_list "$T/aar-test.txt" "$T/aar-test"

# 1. classes
unz() { unzip -qo "$1" -d "$2" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true; }
stamp=$T/aar-classes.stamp
# (the stamp holds the AAR list it was made from: AAR jars carry 1980 dates, so a new AAR is found by the list)
if [ ! -f "$stamp" ] || ! cmp -s "$T/aar-main.txt" "$stamp" || [ -n "$(find "$T/aar" "$T/aar-test" -name '*.jar' -newer "$stamp" 2>/dev/null | head -1)" ]; then
  for d in "$T"/aar/*/; do for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unz "$j" "$T/classes"; done; done
  if [ -d "$T/aar-test" ]; then
    for d in "$T"/aar-test/*/; do n=$(basename "$d"); [ -d "$T/aar/$n" ] && continue
      for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unz "$j" "$T/test-classes"; done; done
  fi
  cp "$T/aar-main.txt" "$stamp"
fi

# 1b. Context/ContextWrapper without hidden members that clash with the app's (see tools/StripHidden.java)
[ -f "$T/classes/android/content/ContextWrapper.class" ] || java -cp "$(cat "$T/strip-cp.txt")" "$B/tools/StripHidden.java" "$T/classes"

# 2. resources of the AARs, trimmed for an API-29 aapt
rm -rf "$T/aar-res"; mkdir -p "$T/aar-res"
RES_ARGS=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$T/aar-res/$n"
  RES_ARGS+=(-S "$T/aar-res/$n")
done
python3 "$(dirname "$0")/sanitize-res.py" "$T"/aar-res/*

# 2b. assets: the app's own and the AARs' (e.g. threetenabp's time-zone data), merged for Robolectric
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
{ tr ':' '\n' < "$T/aar-main.txt"; echo; } | sed '/^$/d' | while read -r aar; do
  unzip -qo "$aar" 'assets/*' -d "$T/merged-assets" 2>/dev/null || true
done
mkdir -p "$T/merged-assets/assets"
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/merged-assets/assets/"

# 3. aapt
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
EXTRA_RES=(); [ -d "$B/src/main/res" ] && EXTRA_RES=(-S "$B/src/main/res")
# optional: more packages that get a full copy of the app's R (decompiled code that says app.R, or R unqualified)
XP=(); [ -f "$B/r-packages.txt" ] && XP=(--extra-packages "$(grep -v '^#' "$B/r-packages.txt" | sed '/^$/d' | paste -sd:)")
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FW" "${XP[@]}" \
  "${EXTRA_RES[@]}" "${RES_ARGS[@]}" -J "$T/generated-sources/r" --output-text-symbols "$T/rtxt" \
  -A "$T/merged-assets/assets" -F "$T/resources.ap_" --min-sdk-version 24

# 4. library R classes (non-final, like AGP does for libraries)
python3 - "$T" "$APP_PKG" <<'PY'
import os, re, sys, glob
T, app = sys.argv[1], sys.argv[2]
vals = {}
for l in open(f'{T}/rtxt/R.txt'):
    p = l.split(' ', 3)
    if len(p) == 4: vals[(p[1], p[2])] = (p[0], p[3].strip())
pk = {}
for d in sorted(glob.glob(f'{T}/aar/*/')):
    m, r = d + 'AndroidManifest.xml', d + 'R.txt'
    if not (os.path.exists(m) and os.path.exists(r)): continue
    mm = re.search(r'package="([^"]+)"', open(m).read())
    if not mm or mm.group(1) == app: continue
    syms = pk.setdefault(mm.group(1), set())
    for l in open(r):
        p = l.split(' ', 3)
        if len(p) == 4 and (p[1], p[2]) in vals: syms.add((p[1], p[2]))
n = 0
for pkg, syms in pk.items():
    if not syms or os.path.exists(f'{T}/generated-sources/r/' + pkg.replace('.', '/') + '/R.java'): continue
    by = {}
    for t, name in syms: by.setdefault(t, []).append(name)
    out = [f'package {pkg};', '', 'public final class R {']
    for t in sorted(by):
        out.append(f'  public static final class {t} {{')
        for name in sorted(by[t]):
            jt, v = vals[(t, name)]
            out.append(f'    public static {jt} {name} = {v};')
        out.append('  }')
    out.append('}')
    dd = f'{T}/generated-sources/r/' + pkg.replace('.', '/')
    os.makedirs(dd, exist_ok=True)
    open(dd + '/R.java', 'w').write('\n'.join(out) + '\n'); n += 1
print(f'android-prep: library R classes for {n} packages')
PY

# 5. Robolectric config (binary resources)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$B/src/main/res
android_merged_assets=$T/merged-assets/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: done (${#RES_ARGS[@]} res args)"

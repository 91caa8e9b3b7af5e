#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Arguments: the sources list, the staging folder,
# the app's R packages (colon-separated).
#  1. Stages the source files named in the list (paths under src/main/java; a folder means every
#     .java and .kt file below it) and every file under stubs/ as links in the staging folder, the
#     only source root the compilers see.
#  2. Unpacks every AAR named in target/aars.txt, rewrites its resources for Debian's aapt, and puts
#     its classes.jar and libs/*.jar into target/classes.
#  3. Runs aapt: one R.java per app and AAR package, copied into the staging folder in place of any
#     R.java the tree holds (the resources' own ids win), and target/resources.ap_ for Robolectric.
set -euo pipefail
list=$1 staged=$2 rpackages=$3
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
src=$base/src/main/java
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt or framework-res.apk is missing: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# 1. Sources.
rm -rf "$staged"
mkdir -p "$staged"
count=0
# Links every .java and .kt file below $2 into the staging folder, at its path relative to $1.
stage() {
  local root=$1 f
  while IFS= read -r f; do
    mkdir -p "$staged/$(dirname "${f#"$root"/}")"
    ln -sf "$f" "$staged/${f#"$root"/}"
    count=$((count + 1))
  done < <(find "$2" -type f \( -name '*.java' -o -name '*.kt' \))
}
while IFS= read -r line || [ -n "$line" ]; do
  entry=${line%%#*}
  entry=$(echo "$entry" | xargs)
  [ -n "$entry" ] || continue
  if [ ! -e "$src/$entry" ]; then
    echo "sources list: no such file or folder under src/main/java: $entry" >&2
    exit 1
  fi
  stage "$src" "$src/$entry"
done < "$list"
# Stand-ins for outside code that can't be had (README, "Stand-ins") are always built.
[ -d "$base/stubs" ] && stage "$base/stubs" "$base/stubs"
echo "prepare: $count source files staged from $(basename "$list") and stubs/"

# 2. AARs.
mkdir -p "$target/aars" "$target/classes"
resdirs=()
aarpackages=()
IFS=: read -r -a aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$target/aars/$name
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr .*name="android:/s# format="[^"]*"##' {} +
      find "$dir/res" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' -o -path '*/menu*/*.xml' \) \
        -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar" && rm -rf META-INF/MANIFEST.MF)
    done
    touch "$dir/.unpacked"
  fi
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && aarpackages+=("$pkg")
done

# 3. aapt.
extra=$rpackages
for p in "${aarpackages[@]}"; do extra="$extra:$p"; done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-r"
mkdir -p "$target/generated-r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-r" -F "$target/resources.ap_" --extra-packages "$extra"
cp -r --remove-destination "$target/generated-r/." "$staged/"
echo "prepare: R for $(echo "$extra" | tr ':' '\n' | wc -l) extra packages, target/resources.ap_"

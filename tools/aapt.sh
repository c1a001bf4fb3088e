#!/usr/bin/env bash
# Packages src/main/AndroidManifest.xml and src/main/res with Debian's aapt, keeping every
# resource at the id that the given R.java holds: the pins (values/public.xml) and the id
# declarations (values/ids.xml) are generated here from R.java and the resources that res/
# defines, then aapt's symbols are checked against R.java. Usage: tools/aapt.sh <target dir>
set -eu
root=$(cd "$(dirname "$0")/.." && pwd)
out="$1/aapt"
rjava="$root/src/main/java/com/example/zerostaging/R.java"
rm -rf "$out"; mkdir -p "$out/gen"
cp -r "$root/src/main/res" "$out/res"
res="$out/res"; mkdir -p "$res/values"

# R.java as "type name value" lines (styleable arrays are left to declare-styleable)
awk '/public static final class/ {t=$5} /public static final int [A-Za-z_0-9]+ = / && t!="styleable" {
  gsub(";", ""); print t, $5, $7 }' "$rjava" > "$out/r.txt"

# resources that res/ defines, as "type name" (R spelling: dots become underscores)
{
  for f in "$res"/*/*; do
    d=$(basename "$(dirname "$f")"); t=${d%%-*}; [ "$t" = values ] && continue
    n=$(basename "$f"); echo "$t ${n%%.*}"
  done
  cat "$res"/values*/*.xml 2>/dev/null | tr '\n' ' ' | grep -oE '<(string|color|dimen|style|array|string-array|integer-array|bool|integer|attr|item type="[a-z]+")[^>]* name="[^"]+"' \
    | sed -E 's/<(string-array|integer-array)/<array/; s/<item type="([a-z]+)"/<\1/; s/^<([a-z]+)[^>]* name="([^"]+)"/\1 \2/' | tr '.' '_'
} | sort -u > "$out/defined.txt"

# every id of R.java is declared, and every defined resource pinned to its R.java value
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk '$1=="id" {printf "    <item type=\"id\" name=\"%s\"/>\n", $2}' "$out/r.txt"
  echo '</resources>'
} > "$res/values/zz_generated_ids.xml"
styles=$(cat "$res"/values*/*.xml 2>/dev/null | grep -oE '<style name="[^"]+"' | sed -E 's/<style name="//; s/"$//' | sort -u || true)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  awk -v styles="$styles" 'BEGIN { n = split(styles, s, "\n"); for (i = 1; i <= n; i++) { k = s[i]; gsub(/\./, "_", k); real[k] = s[i] } }
    FNR==NR { def[$1" "$2]=1; next }
    ($1=="id" || def[$1" "$2]) { name = ($1=="style" && ($2 in real)) ? real[$2] : $2
      printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, name, $3 }' "$out/defined.txt" "$out/r.txt"
  echo '</resources>'
} > "$res/values/zz_generated_public.xml"

assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -M "$root/src/main/AndroidManifest.xml" -S "$res" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/resources.apk" -J "$out/gen" --output-text-symbols "$out"
[ -f "$out/resources.apk" ] || { echo "aapt: $out/resources.apk was not written" >&2; exit 1; }

# aapt's symbols must stand in R.java with the same values
awk 'FNR==NR { v[$1" "$2]=$3; next }
  $1=="int" && $2!="styleable" { want = ($2" "$3 in v) ? sprintf("0x%08x", v[$2" "$3]) : "none"
    if (want != $4) { printf "R.java and aapt disagree: %s %s aapt=%s R.java=%s\n", $2, $3, $4, want; bad=1 } }
  END { exit bad }' "$out/r.txt" "$out/R.txt"

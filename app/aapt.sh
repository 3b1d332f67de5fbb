#!/usr/bin/env bash
# Makes com.haiwang.app1.R and each AAR's own R from src/main/res and the AARs' res with Debian's aapt,
# and the resource package Robolectric loads. Args: src/main, the unpacked AARs, the build directory.
set -euo pipefail
src=$1 aars=$2 out=$3
# The ids that the app's layouts define keep the values that R$id.java gives them: a public.xml pins them.
gen_res="$out/generated-res/values" && mkdir -p "$gen_res"
{
  echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_]+' "$src/res" || true; } | cut -d/ -f2 | sort -u | while read -r name; do
    value=$(grep -oE " $name = [0-9]+;" "$src/java/com/solrifen/media/fiveonehl/R\$id.java" | grep -oE '[0-9]+;' | tr -d ';') || continue
    printf '  <item type="id" name="%s"/>\n  <public type="id" name="%s" id="0x%x"/>\n' "$name" "$name" "$value"
  done
  echo '</resources>'
} > "$gen_res/public.xml"
res=(-S "$src/res" -S "$out/generated-res")
pkgs=()
rm -rf "$out/aar-res"
for d in "$aars"/*/; do
  if [ -d "$d/res" ]; then
    # aapt reads no <id name=".."/> tag: write those as <item type="id">
    r="$out/aar-res/$(basename "$d")" && mkdir -p "$r" && cp -r "$d/res/." "$r"
    find "$r" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$r")
  fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p "$out/generated-sources/r"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$src/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --custom-package com.haiwang.app1 --extra-packages "$extra"
cp "$src/AndroidManifest.xml" "$out/AndroidManifest.xml"

#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aars: its classes go to the class folders (test AARs to
# test-classes), its res/ to aapt, which makes R and target/resources.ap_ (Robolectric reads the latter).
set -e
t=${1:-target}; fw=${2:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"
res=(); pkgs=''
for a in "$t"/aars/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  case $(basename "$a") in androidx.test.*) out=$t/test-classes;; *) out=$t/classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && unzip -qo "$j" -x 'META-INF/*')
  done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
  -S src/main/res "${res[@]}" --extra-packages "$pkgs" \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"

#!/usr/bin/env bash
# Resource step of the Maven build (called by maven-antrun in generate-sources):
# unpacks the AndroidX AARs, puts their classes on the class paths, builds the resource table
# with Debian's aapt v1 and the library R classes. The app's own R.java is the given one.
#   $1 = folder with aars/main (compile scope) and aars/all (all scopes), $2 = R output folder,
#   $3 = framework-res.apk
set -euo pipefail
aars=$1 gen=$2 framework=$3
cd "$(dirname "$0")/.."
work=target/aar-unpacked
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" target/classes target/test-classes

res_args=() packages=()
for aar in "$aars"/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  classes=target/test-classes
  [ -f "$aars/main/$name.aar" ] && classes=target/classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$classes" && jar xf "$OLDPWD/$jar")
  done
  rm -rf "$classes"/META-INF
  [ -f "$aars/main/$name.aar" ] || continue
  if [ -d "$dir/res" ]; then
    # aapt2-only constructs that aapt v1 does not read
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="dimension" name="(android:translation[XYZ])"#<attr name="\1"#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -f "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case "$pkg" in
      com.almenex.buick_tv.fragrant|androidx.fragment|androidx.cardview|"") ;;
      androidx.constraintlayout) packages+=(androidx.constraintlayout.widget) ;;
      *) packages+=("$pkg") ;;
    esac
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" -J "$gen" -F target/resources.ap_ \
  --extra-packages "$extra"
# the given R.java of the app is the one compiled
rm -f "$gen"/com/almenex/buick_tv/fragrant/R.java

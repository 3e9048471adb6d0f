#!/bin/sh
# Android glue for a plain Maven build; exec-maven-plugin runs it in generate-sources, after
# maven-dependency-plugin wrote target/aars/{main,test}.path (the resolved AARs, ':'-separated).
#  1. explode each AAR into target/aars/<name>/ (res, manifest, R.txt, classes.jar, libs/)
#  2. unzip its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test):
#     both are already on Maven's compile/test class paths, so javac, kotlinc and surefire see them
#  3. aapt (v1): src/main/res + every main AAR's res -> R.java (app + library packages) + resources.ap_
#  4. write com/android/tools/test_config.properties for Robolectric (binary resources mode)
# usage: android-prep.sh TARGET_DIR LINK_APK MANIFEST RES_DIR ASSETS_DIR [EXTRA_R_PACKAGES a.b:c.d]
set -eu
TARGET=$1; LINK_APK=$2; MANIFEST=$3; RES_DIR=$4; ASSETS_DIR=$5; EXTRA=${6:-}
AAPT=${AAPT:-aapt}
JETIFY="requery-android-1.5.1 floatingactionbutton-1.3.0"
command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found: apt-get install -y aapt" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-prep: unzip not found: apt-get install -y unzip" >&2; exit 1; }

RESDIRS="$TARGET/aars/res-dirs.txt"; : > "$RESDIRS"; N=0
explode() { # $1 = main|test, $2 = class output dir
  mkdir -p "$2"
  [ -s "$TARGET/aars/$1.path" ] || return 0
  for aar in $(tr ':' ' ' < "$TARGET/aars/$1.path"); do
    N=$((N + 1)); d="$TARGET/aars/$(printf '%03d' $N)-$(basename "$aar" .aar)"  # index: unique + keeps Maven's order
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    case " $JETIFY " in *" $(basename "$aar" .aar) "*)  # built against the support library: AndroidX names instead
      java -cp "$TARGET/jetifier/*" "$(dirname "$0")/Jetify.java" "$d/classes.jar" "$d/classes-androidx.jar"
      mv "$d/classes-androidx.jar" "$d/classes.jar" ;;
    esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
    if [ "$1" = main ] && [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
      # aapt2-only shorthand used by newer AARs: <id name="x"/>; aapt1 needs <item type="id" name="x"/>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
      echo "$d" >> "$RESDIRS"
    fi
  done
}
explode main "$TARGET/classes"
explode test "$TARGET/test-classes"

# aapt: -S order = priority (app first, then AARs in Maven's dependency order); --extra-packages gives every
# library with resources its own R class (androidx.appcompat.R, androidx.core.R, ...)
GEN="$TARGET/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN"
set -- package -f -m --auto-add-overlay -M "$MANIFEST" -I "$LINK_APK" -J "$GEN" -F "$TARGET/resources.ap_"
if [ -d "$RES_DIR" ]; then set -- "$@" -S "$RES_DIR"; fi
if [ -d "$ASSETS_DIR" ]; then set -- "$@" -A "$ASSETS_DIR"; fi
while read -r d; do
  set -- "$@" -S "$d/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case ":$EXTRA:" in *":$pkg:"*|"::") ;; *) if [ -n "$pkg" ]; then EXTRA="$EXTRA${EXTRA:+:}$pkg"; fi ;; esac
done < "$RESDIRS"
if [ -n "$EXTRA" ]; then set -- "$@" --extra-packages "$EXTRA"; fi
"$AAPT" "$@"

# what the Android Gradle plugin writes for includeAndroidResources=true; Robolectric 4.18 reads these 3 keys
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
CFG="$TARGET/test-classes/com/android/tools"; mkdir -p "$CFG"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$TARGET/resources.ap_" "$PKG" > "$CFG/test_config.properties"
echo "android-prep: $(wc -l < "$RESDIRS") AARs with resources; R classes: $PKG${EXTRA:+:$EXTRA}"

#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs that Maven copied to target/aars and
# target/test-aars, puts their classes on the class path (target/classes, target/test-classes),
# writes the variant's manifest and BuildConfig, and runs aapt for R and the resource package.
# Arguments: project dir, applicationId, versionName.
set -euo pipefail
base=$1; appid=$2; version=$3
t=$base/target
rpkg=com.lamiaapp.comune_roncofreddo
gen=$t/generated-sources/android
mkdir -p "$t/classes" "$t/test-classes" "$t/android" "$gen/${rpkg//.//}"

unpack() { # $1 folder of .aar files, $2 class output folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/$(basename "$aar" .aar)
    [ -e "$dir/.done" ] && [ -e "$2/.aars" ] && continue
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # exit code 11: the jar has no META-INF to leave out
      [ -e "$jar" ] && { unzip -q -n "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
    done
    touch "$dir/.done"
  done
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"
touch "$t/classes/.aars" "$t/test-classes/.aars"

res=(); pkgs=()
for aar in "$t"/aars/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  case $(basename "$aar") in androidx.*) continue;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done

sed "s/$rpkg/$appid/g" "$base/src/main/AndroidManifest.xml" > "$t/android/AndroidManifest.xml"
cat > "$gen/${rpkg//.//}/BuildConfig.java" <<JAVA
package $rpkg;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$appid";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "$version";
}
JAVA

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$t/android/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" \
  --custom-package $rpkg --extra-packages "$extra" \
  -J "$gen" -F "$t/android/resources.ap_"

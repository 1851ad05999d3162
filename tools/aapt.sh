#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): turns the AARs that
# copy-dependencies put in target/aars into what javac, surefire and Robolectric can read.
# Their classes go to target/classes; Debian's aapt compiles src/main/res with the AARs' res/
# into target/resources.ap_ and writes the libraries' R classes; Robolectric finds the app
# through com/android/tools/test_config.properties.
set -eu
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=()
pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d $t/classes
    fi
    if [ -d "$d/res" ]; then
        # aapt v1 knows no <id name="…"/>, only <item type="id" name="…"/>
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/'
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# These two R classes are in the sources already; public.xml gives the app's ids their values there.
rm $t/generated-sources/r/com/taltavik/huangdouya/R.java $t/generated-sources/r/androidx/fragment/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.taltavik.huangdouya
PROPS

#!/usr/bin/env bash
# Build step run by Maven in generate-sources:
# 1. copies src/main/java to target/src, leaving out the files named as arguments (pom.xml, excluded.sources),
#    and lists its bundle SDK descriptors for the bundle-SDK loader;
# 2. unpacks each AAR's classes into target/classes and gathers its res/ (Maven keeps an AAR off the class path);
#    kapt, which leaves target/classes off its class path, gets them and the plain jars' classes in target/kapt-classes;
#    AMap's 3dmap jar, which pom.xml keeps off the class path, goes into both, jetified by Jetify.java;
# 3. runs Debian's aapt once over the app's and the libraries' resources, giving the app, every library
#    package and every first-commit package that imports an R its own R class, and Robolectric a resource APK.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/src && mkdir -p target/src && cp -r src/main/java/. target/src/
for f in $*; do rm -f "target/src/$f"; done
# the bundle-SDK index that ThingOptimusSdk reads: the classes annotated @ThingOptimusService
mkdir -p target/classes/META-INF
{ grep -rl '^@ThingOptimusService' target/src || true; } | sed -E 's#^target/src/##; s#\.(java|kt)$##; s#/#.#g' | sort \
  > target/classes/META-INF/thing-optimus-services
out=target/aar
rm -rf "$out" && mkdir -p "$out" target/classes target/kapt-classes target/generated-sources/r
res=() pkgs=()
for aar in target/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$out/$name" && (cd "$out/$name" && unzip -qo "../../../$aar")
  for jar in "$out/$name"/classes.jar "$out/$name"/libs/*.jar; do
    [ -f "$jar" ] && for dir in target/classes target/kapt-classes; do unzip -qo "$jar" -x 'META-INF/*' -d "$dir"; done
  done
  if [ -d "$out/$name/res" ] && [ -n "$(ls -A "$out/$name/res")" ]; then
    # aapt (v1) reads <item type="id"> where aapt2 also takes <id>
    { grep -rl '<id name' "$out/$name/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$out/$name/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -1)")
  fi
done
# AMap's 3dmap jar names support-library classes: Jetify.java maps them to AndroidX's, as Jetifier does on a phone build
java -cp target/jetify/asm.jar:target/jetify/asm-commons.jar Jetify.java target/jetify/3dmap.jar target/jetify/3dmap-androidx.jar
for dir in target/classes target/kapt-classes; do unzip -qo target/jetify/3dmap-androidx.jar -x 'META-INF/*' -d "$dir"; done
# first-commit packages that import their own R
pkgs+=(com.calverex.smart.activator.home.entrance com.calverex.smart.control com.calverex.smart.dp.parser
  com.calverex.smart.group com.calverex.smart.ipc.camera.ui com.calverex.smart.map.generalmap
  com.calverex.smart.scene.business com.calverex.smart.uicommoncomponents
  com.calverex.test.service.amazon_login com.calverex.test.service.google_flip)
# kapt's class path: the plain libraries' classes too
for jar in target/jar-files/*.jar; do unzip -qo "$jar" -x 'META-INF/*' -d target/kapt-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_

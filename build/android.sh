#!/bin/bash
# Build step run by Maven in process-sources (pom.xml): jetifies the support-library AARs, unpacks every AAR,
# mends the three aapt2-only forms aapt v1 rejects, makes R and target/resources.apk with aapt, compiles
# src/main/java + stubs/java with kotlinc (Android Extensions plugin) and puts the AAR classes on the class path.
# Args: the build tools' class path, the java launcher.
set -euo pipefail
TOOLS_CP=$1; JAVA=$2; T=target; BASE=$PWD
mkdir -p $T/aar $T/generated-sources/r $T/kotlin-classes $T/classes $T/test-classes/com/android/tools

in=(); for f in $T/jetify-in/*.aar; do o=$T/aars/$(basename "${f%.aar}")-jetified.aar; [ -f "$o" ] || in+=("$f" "$o"); done
[ ${#in[@]} -eq 0 ] || "$JAVA" -cp "$TOOLS_CP" build/Jetify.java "${in[@]}"

for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "${f%.aar}"); [ -d "$d" ] && continue
  unzip -qo "$f" -d "$d"
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name=("[^"]*") ?/>#<item type="id" name=\1/>#g; s#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g; s#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' {} +
    find "$d/res" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    for a in avd_show_password avd_hide_password; do
      [ -f "$d/res/drawable/$a.xml" ] && printf '<shape xmlns:android="http://schemas.android.com/apk/res/android"><solid android:color="#888888"/></shape>\n' > "$d/res/drawable/$a.xml"
    done
  fi
  [ -f "$d/classes.jar" ] && case $d in *monitor*) unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*';; *) unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*.kotlin_module';; esac
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  true
done

res=(); pkgs=()
for d in $T/aar/*/; do
  case $d in *monitor*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "$d/res"); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
extra=$(IFS=:; echo "com.belbevia.imageeditlibrary:${pkgs[*]}")
if [ ! -f $T/resources.apk ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $T/resources.apk | head -1)" ]; then
  rm -rf $T/generated-sources/r/*
  aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --custom-package com.galvabex.zhibojian --extra-packages "$extra" -S src/main/res "${res[@]}" -F $T/resources.apk
fi
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.galvabex.zhibojian\n' \
  "$BASE/$T/resources.apk" "$BASE/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties

if [ ! -f $T/kotlin.stamp ] || [ -n "$(find src/main stubs/java $T/resources.apk -newer $T/kotlin.stamp | head -1)" ]; then
  cp=$(tr ':' '\n' < $T/cp.txt | grep -v '\.aar$' | sort -t/ -k1,1 | awk '/kotlin-stdlib/{print; next} {r=r $0 "\n"} END{printf "%s", r}' | paste -sd:)
  ext=$(tr ':' '\n' <<< "$TOOLS_CP" | grep 'kotlin-android-extensions-')
  rm -rf $T/kotlin-classes && mkdir -p $T/kotlin-classes && touch $T/kotlin.stamp.next
  "$JAVA" -Xmx3g -cp "$TOOLS_CP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -d $T/kotlin-classes -cp "$T/classes:$cp" \
    -jvm-target 1.8 -no-stdlib -no-reflect -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn \
    -Xplugin="$ext" -P plugin:org.jetbrains.kotlin.android:package=com.galvabex.zhibojian \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASE/src/main/res" -nowarn \
    src/main/java stubs/java $T/generated-sources/r
  cp -r $T/kotlin-classes/. $T/classes/
  mv $T/kotlin.stamp.next $T/kotlin.stamp
fi

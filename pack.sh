#!/bin/sh
# Packs the app as its host loads it into target/app.apk with Debian's aapt: src/main/res, the npm
# assets that R names, and public.xml, made from R.java, which pins every resource to R's id.
# $1: the android-all jar to link against; $2: androidx.test:monitor's AAR, whose classes.jar the tests need.
set -e
r=$PWD/src/main/java/com/cyrelix/app/R.java
t=target/pack
rm -rf $t && mkdir -p $t/public/values $t/npm/drawable $t/npm/raw
{ echo '<resources>'
  awk '/ class /{t=$(NF-1)} / = 0x/{n=$4; if (t=="style") gsub("_", ".", n); print "<public type=\"" t "\" name=\"" n "\" id=\"" substr($6, 1, 10) "\"/>"}' $r
  echo '</resources>'; } > $t/public/values/public.xml
cd $t
for p in expo-router@5.1.11 @react-navigation/elements@2.9.47 @expo/vector-icons@14.1.0; do
  mkdir -p node_modules/${p%@*}
  tar xzf $(npm pack -q $p) -C node_modules/${p%@*} --strip-components 1
done
for f in $(find node_modules -name '*.png' -o -name '*.ttf'); do
  n=$(echo ${f%.*} | tr A-Z/ a-z_ | tr -cd a-z0-9_)
  d=drawable; [ ${f##*.} = ttf ] && d=raw
  grep -qw $n $r && cp $f npm/$d/$n.${f##*.}
done
cd ../..
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S $t/public -S $t/npm --auto-add-overlay -I $1 -F target/app.apk
unzip -oq $2 classes.jar -d target/monitor

#!/bin/bash
# Resource step: copy src/main/res to target/res, pin every resource to the id R.java gives it
# (values/public.xml), and package them with aapt into target/resources.ap_.
set -e
cd "$(dirname "$0")"
R=src/main/java/com/fentetix/jiawo/R.java
res=target/res
rm -rf $res && mkdir -p target && cp -r src/main/res $res
ids=$(mktemp)
awk '/public static final class/{t=$5} /public static final int [A-Za-z0-9_]+=0x/{split($5,a,"="); sub(";","",a[2]); print t, a[1], a[2]}' $R > $ids
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  while read t n id; do
    found=
    ls $res/$t*/$n.* >/dev/null 2>&1 && found=1
    grep -rqE "<($t|item type=\"$t\") name=\"$n\"" $res/values* 2>/dev/null && found=1
    [ $t = array ] && grep -rqE "<(string-|integer-)?array name=\"$n\"" $res/values* && found=1
    [ $t = id ] && grep -rqE "@\+id/$n\"" $res && found=1
    [ -n "$found" ] || continue
    [ $t = id ] && ! grep -rqE "<item type=\"id\" name=\"$n\"" $res/values* && echo "    <item type=\"id\" name=\"$n\"/>"
    echo "    <public type=\"$t\" name=\"$n\" id=\"$id\"/>"
  done < $ids; echo '</resources>'; } > $res/values/public.xml
rm -f $ids
aapt package -f -M src/main/AndroidManifest.xml -S $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_

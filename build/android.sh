#!/bin/sh
# The Android part of the Maven build (called by maven-antrun-plugin before compile):
# unpacks the AARs' classes, builds the show database assets from their SQL text, and runs
# Debian's aapt over the project's and the AARs' resources to write R and the resource package.
set -e
base=$1
target=$2
aar=$target/aar
assets=$target/assets
r=$target/generated-sources/r

# R packages the project's code imports, besides com.syrivel.android
packages="com.syrivel.android.uicomponents com.syrivel.smartaction com.syrivel.android.peoplefinder
com.syrivel.suggestion com.syrivel.android.geolocation.polestar com.syrivel.android.geolocation.manual
com.syrivel.android.updater com.syrivel.android.login com.syrivel.android.statistics
com.syrivel.atouch.plugin.pushnotification com.syrivel.tutorial com.syrivel.beacon.common
com.syrivel.android.fullpagead"

mkdir -p "$target/classes" "$target/test-aar-classes" "$r" "$assets"
res=""
for f in "$aar"/all/*.aar; do
    name=$(basename "$f" .aar)
    dir=$aar/unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$f")
    fi
    if [ -f "$aar/main/$name.aar" ]; then
        out=$target/classes
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res="$res -S $dir/res"
            package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            # the first commit holds aerogear's own R
            case "$package" in org.jboss.aerogear.*) ;; *) packages="$packages $package";; esac
        fi
    else
        out=$target/test-aar-classes
    fi
    if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unpacked" ]; then
        (cd "$out" && jar xf "$dir/classes.jar")
        touch "$dir/.unpacked"
    fi
done

# assets: the project's own, plus the show databases built from src/main/db/<file>.sql
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$assets/"; fi
# the templates archive the updater releases: jstemplate.tar from the plain files of
# src/main/jstemplate (<locale>/<name>.template and the web resources under jstemplate/)
if [ -d "$base/src/main/jstemplate" ]; then
    tar -cf "$assets/jstemplate.tar" -C "$base/src/main/jstemplate" .
fi
# the page archives the updater releases: <locale>.AppDriver.xml.tar from the pages of
# src/main/assets/appdriver/<locale> and the menus (*.menu, *.actionmenu) of the asset root
for dir in "$base"/src/main/assets/appdriver/*/; do
    [ -d "$dir" ] || continue
    menus=$(cd "$base/src/main/assets" && ls *.menu *.actionmenu 2>/dev/null || true)
    tar -cf "$assets/$(basename "$dir").AppDriver.xml.tar" -C "$dir" . -C "$base/src/main/assets" $menus
done
mkdir -p "$assets/db"
for sql in "$base"/src/main/db/*.sql; do
    [ -f "$sql" ] || continue
    db=$assets/db/$(basename "$sql" .sql)
    if [ ! -f "$db" ] || [ "$sql" -nt "$db" ]; then
        rm -f "$db"
        sqlite3 "$db" < "$sql"
    fi
done

extra=$(echo $packages | tr ' ' ':')
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res \
    -A "$assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$r" --custom-package com.syrivel.android --extra-packages "$extra" \
    -F "$target/resources.ap_"

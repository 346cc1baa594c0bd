#!/bin/bash
# Build step run by the pom: unpacks the AARs that it copied to target/aar (their classes into
# target/classes), and links the app's resources with theirs into target/app.apk, which Robolectric
# reads; the libraries' R classes go to target/gen. The app's own R.java is committed and stands.
set -e
cd "$(dirname "$0")/target"
rm -rf x flat gen && mkdir -p classes flat gen x
for aar in aar/*.aar; do
  n=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "x/$n"
  [ ! -f "x/$n/classes.jar" ] || unzip -qo "x/$n/classes.jar" -d classes
  [ ! -s "x/$n/R.txt" ] || pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "x/$n/AndroidManifest.xml")
  [ ! -d "x/$n/res" ] || { aapt2 compile --dir "x/$n/res" -o "flat/$n.zip"; libs+=" -R flat/$n.zip"; }
done
aapt2 compile --dir ../src/main/res -o flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest ../src/main/AndroidManifest.xml \
  --auto-add-overlay --non-final-ids $libs -R flat/app.zip --extra-packages "${pkgs#:}" --java gen -o app.apk
rm gen/com/zenmevia/phonecam/R.java

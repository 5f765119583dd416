#!/bin/sh
# Makes the R classes of every other R package from the one R that aapt writes for the app package:
# each of their inner classes extends the app's, so R.id.x stays a constant for javac and a field that
# getstatic finds (through the superclass) in library code. ButterKnife's R2 is made the same way.
# usage: r-classes.sh GEN_DIR APP_PACKAGE "pkg:pkg:..." "r2pkg:r2pkg:..."
set -e
gen=$1; app=$2; pkgs=$3; r2pkgs=$4
appr="$gen/$(echo "$app" | tr . /)/R.java"
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$appr"
inner=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$appr")
write() { # package class-name
  dir="$gen/$(echo "$1" | tr . /)"; mkdir -p "$dir"
  { echo "package $1;"; echo "public final class $2 {"
    for c in $inner; do echo "    public static final class $c extends $app.R.$c {}"; done
    echo "}"; } > "$dir/$2.java.tmp"
  mv "$dir/$2.java.tmp" "$dir/$2.java"
}
for p in $(echo "$pkgs" | tr : ' '); do [ "$p" = "$app" ] || write "$p" R; done
for p in $(echo "$r2pkgs" | tr : ' '); do write "$p" R2; done

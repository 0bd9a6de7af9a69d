#!/bin/sh
# Stand-in for the J2ME-to-Android converter: reads ant/files (midlet.jad, midlet.package)
# and writes bin/<midlet.package> as a zip holding that jad and the jar beside it.
jad=$(sed -n 's/^midlet\.jad=//p' ant/files | tr -d '\r')
package=$(sed -n 's/^midlet\.package=//p' ant/files | tr -d '\r')
jar="${jad%.jad}.jar"
[ -f "$jad" ] && [ -f "$jar" ] || { echo "missing $jad or $jar"; exit 1; }
out="$(pwd)/bin/$package"
rm -f "$out"
jar --create --no-manifest --file "$out" -C "$(dirname "$jad")" "$(basename "$jad")" -C "$(dirname "$jar")" "$(basename "$jar")"
echo "wrote bin/$package"

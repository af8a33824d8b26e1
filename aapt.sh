#!/bin/bash
# Paso de compilación (Maven, generate-sources): desempaqueta las AAR que copy-dependencies deja en
# target/aar, pone sus clases en el class path y ejecuta aapt, que genera R y target/resources.ap_.
set -e
JAR=$1
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=(); PKGS=()
for aar in "$T"/aar/*.aar; do
	name=$(basename "$aar" .aar)
	d=$T/aar-x/$name
	mkdir -p "$d" && (cd "$d" && "$JAR" xf "$aar")
	case $name in
		androidx.*) (cd "$T/test-classes" && "$JAR" xf "$d/classes.jar"); continue;;
		*) (cd "$T/classes" && "$JAR" xf "$d/classes.jar");;
	esac
	[ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES+=(-S "$d/res")
	PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

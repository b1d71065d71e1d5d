#!/usr/bin/env bash
# Stand-in for the download server (a host that is not rebuilt): builds versione.txt, update.zip
# (bin/minecraft.jar from the game's stand-in MinecraftApplet.java, the real lwjgl, lwjgl_util and
# jinput jars), natives/<OS>.zip and a news page, then serves them on 127.0.0.1 with python3.
# Usage: stubs/serve.sh [port] [version]   (start the launcher with -Dlauncher.server=http://127.0.0.1:PORT/)
set -e
port=${1:-8000}
version=${2:-1}
stubs=$(cd "$(dirname "$0")" && pwd)
www=$stubs/../target/server
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
copy() { mvn -q dependency:copy -Dartifact="$1" -DoutputDirectory="$2" -Dmdep.stripVersion=true; }

rm -rf "$www" && mkdir -p "$www/natives" "$work/classes" "$work/update/bin"
javac -nowarn -d "$work/classes" "$stubs/MinecraftApplet.java"
jar cf "$work/update/bin/minecraft.jar" -C "$work/classes" .
for artifact in org.lwjgl.lwjgl:lwjgl:2.9.3 org.lwjgl.lwjgl:lwjgl_util:2.9.3 net.java.jinput:jinput:2.0.5; do
  copy "$artifact" "$work/update/bin"
done
jar cfM "$www/update.zip" -C "$work/update" bin

for os in Linux:linux Windows:windows Mac:osx; do
  mkdir -p "$work/$os/bin/natives"
  copy "org.lwjgl.lwjgl:lwjgl-platform:2.9.3:jar:natives-${os#*:}" "$work/$os"
  (cd "$work/$os/bin/natives" && jar xf ../../lwjgl-platform-natives-${os#*:}.jar && rm -rf META-INF)
  jar cfM "$www/natives/${os%%:*}.zip" -C "$work/$os" bin
done

echo "$version" > "$www/versione.txt"
echo "<html><body><h2>Novit&agrave;</h2><p>&Egrave; disponibile la versione $version del client.</p></body></html>" > "$www/news.html"
echo "Serving version $version on http://127.0.0.1:$port/ (news: http://127.0.0.1:$port/news.html)"
cd "$www" && exec python3 -m http.server "$port" --bind 127.0.0.1

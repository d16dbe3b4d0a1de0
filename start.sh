#!/usr/bin/env bash
# Runs the app under Robolectric (the launcher plays the phone) against the program server
# stand-in in stubs/. Commands come from standard input: tap N, yes, no, refresh, back, offline,
# online. Builds what is missing first.
set -eu
cd "$(dirname "$0")"
[ -f target/test-classes/ua/net/pellenex/odessatv/Launcher.class ] || mvn -B -q test-compile < /dev/null
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -DincludeScope=test -DexcludeTypes=aar < /dev/null
cp=$(cat target/classpath.txt)
java -cp "$cp" stubs/ProgramServer.java stubs < /dev/null &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until (exec 3<>/dev/tcp/localhost/8080) 2>/dev/null; do sleep 0.2; done
java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$cp" ua.net.pellenex.odessatv.Launcher

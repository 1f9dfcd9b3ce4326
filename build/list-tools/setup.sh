#!/bin/bash
# Writes the class paths that kprobe.sh, jprobe.sh and fixpoint.py use, under /tmp/list-tools:
# the app's compile class path (after `mvn install`) and the Kotlin compiler's own jars.
set -e
cd "$(dirname "$0")/../.."
mkdir -p /tmp/list-tools
mvn -q dependency:build-classpath -pl app -Dmdep.outputFile=/tmp/list-tools/libcp.txt
m=~/.m2/repository
ls $m/org/jetbrains/kotlin/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar \
   $m/org/jetbrains/kotlin/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar \
   $m/org/jetbrains/kotlin/kotlin-script-runtime/2.1.21/kotlin-script-runtime-2.1.21.jar \
   $m/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar \
   $m/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar \
   $m/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar \
   $m/org/jetbrains/annotations/23.0.0/annotations-23.0.0.jar | paste -sd: > /tmp/list-tools/kcp.txt

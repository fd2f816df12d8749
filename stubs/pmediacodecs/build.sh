#!/usr/bin/env bash
# Builds the native stand-in libpmediacodecs.so beside this script (needs gcc, a JDK and libbcg729-dev).
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -O2 -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" mediacodec.c -lbcg729 -lpthread \
    -o libpmediacodecs.so

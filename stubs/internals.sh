#!/usr/bin/env bash
# Writes stubs/internals.txt out under target/internals for each version DisplayItem supports.
set -e
cd "$(dirname "$0")/.."
for version in v1_7_R4 v1_8_R1 v1_8_R2 v1_8_R3 v1_9_R1 v1_9_R2 v1_10_R1 v1_11_R1 v1_12_R1; do
    sed "s/VERSION/$version/g" stubs/internals.txt | awk '/^package / { package = $0; dir = "target/internals/" $2
            gsub(/\./, "/", dir); sub(/;/, "", dir); system("mkdir -p " dir); next }
        /^public / { file = dir "/" $3 ".java"; print package > file } file { print > file }'
done

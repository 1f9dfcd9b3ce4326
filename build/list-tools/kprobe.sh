#!/bin/bash
# kprobe.sh [worktree] [outfile]: Kotlin compile of ALL src/main/java (less the kept-out-for-good
# section of build/excluded-sources.txt) + R + stubs, against libcp. Writes errors to outfile.
WT=${1:-$PWD}; OUT=${2:-$WT/kprobe.txt}
cd "$WT" || exit 1
R=$WT/app/target/generated-sources/r
[ -d "$R" ] || R=$WT/app/target/generated-sources/r
SRC=$(mktemp -d /tmp/kp.XXXX)
sed -n '/kept out for good/,$p' build/excluded-sources.txt | grep -v '^#' > $SRC.excl
# SortComparator duplicate and any explicit always-out files
(cd src/main/java && find . -name '*.kt' -o -name '*.java' | sed 's|^\./||' | grep -vxFf $SRC.excl) > $SRC.list
(cd src/main/java && tar -cf - -T $SRC.list) | tar -xf - -C $SRC
# at most three heavy jobs at once (4 CPUs shared by all helpers)
while :; do for i in 1 2 3; do exec 9>/tmp/kprobe.slot$i; flock -n 9 && break 2; done; sleep 3; done
java -Xmx${KPROBE_MEM:-4g} -cp "$(cat /tmp/list-tools/kcp.txt)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -Xnullability-annotations=@android.annotation:warn \
  -cp "$(cat /tmp/list-tools/libcp.txt)" -d $SRC.out $SRC $R $WT/stubs 2>&1 | grep -E '^(error|warning: unre)|: error:' | sed "s|$SRC/||" > "$OUT"
rm -rf $SRC $SRC.excl $SRC.list $SRC.out
echo "$(grep -c 'error' "$OUT") errors in $(grep -o '^[^:]*' "$OUT" | sort -u | wc -l) files -> $OUT"

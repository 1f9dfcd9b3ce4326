#!/bin/bash
# jprobe.sh [worktree] [outfile]: javac over ALL Java of src/main/java (less kept-out-for-good) + stubs
# against main's compiled classes ($WT/app/target/classes) + libcp. Errors naming Kotlin classes
# that are still excluded are expected until those compile.
WT=${1:-$PWD}; OUT=${2:-$WT/jprobe.txt}
cd "$WT" || exit 1
T=$(mktemp -d /tmp/jp.XXXX)
sed -n '/kept out for good/,$p' build/excluded-sources.txt | grep -v '^#' > $T.excl
(cd src/main/java && find . -name '*.java' | sed 's|^\./||' | grep -vxFf $T.excl | sed "s|^|$WT/src/main/java/|") > $T.list
find $WT/stubs -name '*.java' >> $T.list
R=$WT/app/target/generated-sources/r; [ -d "$R" ] || R=$WT/app/target/generated-sources/r
find $R -name '*.java' >> $T.list
javac -J-Xmx3g -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 -d $T -cp "$WT/app/target/classes:$(cat /tmp/list-tools/libcp.txt)" @$T.list 2>&1 | awk '/: error:/{if(l)print l; l=$0; next} /^ *symbol:/{l=l" ["$0"]"} END{if(l)print l}' | sed "s|$WT/src/main/java/||;s|  *| |g" > "$OUT"
rm -rf $T $T.excl $T.list
echo "$(wc -l < "$OUT") java errors in $(cut -d: -f1 "$OUT" | sort -u | wc -l) files -> $OUT"
# names declared in Kotlin files still excluded: errors naming them are not Java's own
grep -v '^#' build/excluded-sources.txt | grep '\.kt$' | sed "s|^|src/main/java/|" | xargs -r grep -ohE '^\s*(.*\s)?(class|object|interface)\s+[A-Z][A-Za-z0-9_]*' 2>/dev/null | grep -oE '[A-Z][A-Za-z0-9_]*$' | sort -u > $OUT.ktnames
grep -v '^#' build/excluded-sources.txt | grep '\.kt$' | xargs -n1 basename | sed 's/\.kt$//' >> $OUT.ktnames
grep -vE "symbol: (class|variable) ($(sort -u $OUT.ktnames | paste -sd'|'))\]|package ($(sort -u $OUT.ktnames | paste -sd'|')) does not" "$OUT" > $OUT.own
echo "$(wc -l < $OUT.own) of them not naming excluded Kotlin classes -> $OUT.own"

#!/usr/bin/env python3
"""fixpoint.py REPO: find the largest set of listed files that compiles with the built ones.

Starts with every file of build/excluded-sources.txt (less the kept-out-for-good section) in the
build, compiles Kotlin (then javac), drops the files with errors and the files that name a
(repo-unique) class declared in a dropped file, and repeats. Prints the files that can leave the
list; with --write, rewrites the list (sections kept)."""
import os, re, subprocess, sys, tempfile, shutil, collections

repo = os.path.abspath(sys.argv[1]); write = '--write' in sys.argv
os.chdir(repo)
lst = open('build/excluded-sources.txt').read().splitlines()
forgood_at = next(i for i, l in enumerate(lst) if 'kept out for good' in l)
forgood = {l for l in lst[forgood_at:] if l and not l.startswith('#')}
listed = [l for l in lst[:forgood_at] if l and not l.startswith('#')]
src = 'src/main/java'
allfiles = []
for d, _, fs in os.walk(src):
    for f in fs:
        if f.endswith(('.kt', '.java')):
            allfiles.append(os.path.relpath(os.path.join(d, f), src))
allfiles = [f for f in allfiles if f not in forgood]
kcp = open('/tmp/list-tools/kcp.txt').read().strip()
libcp = open('/tmp/list-tools/libcp.txt').read().strip()
R = os.path.join(repo, 'app/target/generated-sources/r')
if not os.path.isdir(R):
    sys.exit('run mvn install first')
stubs = os.path.join(repo, 'stubs')

decl = re.compile(r'^\s*(?:[a-z@][\w@().",= ]*\s)?(?:class|interface|object|enum|@interface)\s+([A-Z]\w*)', re.M)
declared = collections.defaultdict(set)
owners = collections.Counter()
texts = {}
for f in allfiles:
    t = open(os.path.join(src, f), encoding='utf-8', errors='replace').read()
    texts[f] = t
    for n in set(decl.findall(t)):
        declared[f].add(n); owners[n] += 1
unique = {n for n, c in owners.items() if c == 1}

removed = set()
cand = set(listed)


def closure():
    changed = True
    while changed:
        changed = False
        names = set()
        for f in removed:
            names |= declared[f] & unique
        if not names:
            return
        pat = re.compile(r'\b(' + '|'.join(sorted(names)) + r')\b')
        for f in sorted(cand - removed):
            if pat.search(texts[f]):
                removed.add(f); changed = True


def errfiles(out):
    bad = set()
    for line in out.splitlines():
        m = re.match(r'^(\S+?\.(?:kt|java)):\d+(?::\d+)?: error', line)
        if m:
            bad.add(m.group(1).split('/src/', 1)[-1])
    return bad


it = 0
while True:
    it += 1
    inc = [f for f in allfiles if f not in removed]
    tmp = tempfile.mkdtemp(prefix='fp.')
    s = os.path.join(tmp, 'src'); out = os.path.join(tmp, 'out')
    for f in inc:
        os.makedirs(os.path.dirname(os.path.join(s, f)), exist_ok=True)
        shutil.copy(os.path.join(src, f), os.path.join(s, f))
    r = subprocess.run(['java', '-Xmx5g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                        '-no-stdlib', '-no-reflect', '-jvm-target', '17',
                        '-Xnullability-annotations=@android.annotation:warn', '-cp', libcp, '-d', out, s, R, stubs],
                       capture_output=True, text=True)
    kout = (r.stdout + r.stderr).replace(s + '/', '/src/')
    open('/tmp/fp-kout.txt','w').write(kout)
    bad = {b for b in errfiles(kout) if b in cand}
    other = {b for b in errfiles(kout) if b not in cand}
    if other:
        print('errors in files that are not candidates:', sorted(other)[:10], file=sys.stderr)
    if not bad and r.returncode == 0:
        javas = [os.path.join(s, f) for f in inc if f.endswith('.java')]
        javas += [os.path.join(dp, f) for dp, _, fs in os.walk(stubs) for f in fs if f.endswith('.java')]
        javas += [os.path.join(dp, f) for dp, _, fs in os.walk(R) for f in fs if f.endswith('.java')]
        open(os.path.join(tmp, 'jl'), 'w').write('\n'.join(javas))
        r = subprocess.run(['javac', '-J-Xmx3g', '-nowarn', '-proc:none', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                            '-d', out, '-cp', out + ':' + libcp, '@' + os.path.join(tmp, 'jl')],
                           capture_output=True, text=True)
        jout = (r.stdout + r.stderr).replace(s + '/', '/src/')
        bad = {b for b in errfiles(jout) if b in cand}
        other = {b for b in errfiles(jout) if b not in cand}
        if other:
            print('java errors in non-candidates:', sorted(other)[:10], file=sys.stderr)
        if not bad and r.returncode == 0:
            shutil.rmtree(tmp)
            break
        print(f'iter {it}: javac bad {len(bad)}', file=sys.stderr)
    else:
        print(f'iter {it}: kotlin bad {len(bad)} (rc {r.returncode})', file=sys.stderr)
    shutil.rmtree(tmp)
    if not bad:
        print('compile failed with no candidate to blame; stop', file=sys.stderr); sys.exit(2)
    removed |= bad
    closure()
    print(f'  removed now {len(removed)} of {len(cand)}', file=sys.stderr)

leave = sorted(cand - removed)
print('\n'.join(leave))
print(f'{len(leave)} files can leave the list', file=sys.stderr)
if write and leave:
    keep = set(leave)
    open('build/excluded-sources.txt', 'w').write('\n'.join(l for l in lst if l not in keep) + '\n')

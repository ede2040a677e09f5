#!/usr/bin/env python3
"""Settles left-out.txt: compiles, puts every file with a compile error on the list, repeats until the build compiles.
usage: python3 tools/fixpoint.py [repo-dir]   (offline Maven; log of the last compile: target/fixpoint-last.log)
Take the lines of the files you want in off the list first; an empty list gives the smallest list that compiles."""
import os, re, subprocess, sys
B = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
LO = os.path.join(B, 'left-out.txt')
pat = re.compile(r'(?:file://)?(/[^\s:]+/target/src-in/[^\s:]+\.(?:kt|java))[:\[]')
for it in range(60):
    r = subprocess.run(['mvn', '-o', '-B', '-q', 'compile'], cwd=B, capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(os.path.join(B, 'target/fixpoint-last.log'), 'w').write(out)
    if r.returncode == 0:
        print(f'iteration {it}: compiles'); break
    bad = {'src/main/java/' + m.split('/target/src-in/', 1)[1] for m in pat.findall(out)}
    if not bad:
        print('failed without file errors; see /tmp/fixpoint-last.log'); print(out[-3000:]); sys.exit(1)
    cur = [l.strip() for l in open(LO)] if os.path.exists(LO) else []
    new = sorted(set(cur) | bad)
    open(LO, 'w').write('\n'.join(x for x in new if x) + '\n')
    print(f'iteration {it}: {len(bad)} files with errors, {len(new)} left out', flush=True)

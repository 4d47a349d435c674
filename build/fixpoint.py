#!/usr/bin/env python3
import re, subprocess, sys, os, collections
# Keeps build/excluded.txt true: compiles, adds every file that fails (with its first error) to the list, repeats
# until the build is green. usage: python3 build/fixpoint.py ITERATIONS [CHECKOUT] [--only FILELIST]
# --only: only the files that FILELIST names (one path a line, relative to src/main/java) are put back; a failing file
# outside it stops the run, which then writes nothing (a part's own files, without cascades into built ones).
ONLY=None
if '--only' in sys.argv:
    i=sys.argv.index('--only'); ONLY={l.strip() for l in open(sys.argv[i+1]) if l.strip()}; del sys.argv[i:i+2]
ROOT=os.path.abspath(sys.argv[2]) if len(sys.argv)>2 else os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
EXC=os.path.join(ROOT,'build','excluded.txt')
def run():
    r=subprocess.run(['mvn','-B','-q','--no-transfer-progress','compile'],cwd=ROOT,capture_output=True,text=True)
    return r.returncode, r.stdout+r.stderr
def load():
    d=collections.OrderedDict()
    for line in open(EXC):
        if '#' in line and line.split('#',1)[0].strip():
            p,why=line.split('#',1); d[p.strip()]=why.strip()
    return d
HEADER="# Files of src/main/java that the build leaves out (build/prepare.py reads this file; one pattern a line, relative\n# to src/main/java, a trailing / for a whole folder; '#' starts the reason). Each line says why the file is out:\n# 'does not compile yet: ...' is the first compiler error it gave, and the list shrinks as parts come in.\n"
for it in range(int(sys.argv[1])):
    rc,out=run()
    open(os.path.join(ROOT,'target','fixpoint-last.log'),'w').write(out)
    errs=collections.OrderedDict()
    for m in re.finditer(r'(?:\[ERROR\] file://)?'+re.escape(ROOT)+r'/target/src/([^:\s]+\.(?:kt|java)):\[?(\d+)[,:](\d+)\]?:? (?:error: )?(.*)',out):
        f,msg=m.group(1),m.group(4).strip()
        errs.setdefault(f,msg)
    print('iter',it,'rc',rc,'files with errors',len(errs),flush=True)
    if rc==0 or not errs: break
    if ONLY is not None and set(errs)-ONLY:
        print('failing outside --only, nothing written:',*sorted(set(errs)-ONLY),sep='\n  '); sys.exit(1)
    d=load()
    for f,msg in errs.items():
        d[f]='does not compile yet: '+msg[:150].replace('#','')
    with open(EXC,'w') as fh:
        fh.write(HEADER)
        for p,why in sorted(d.items()):
            fh.write(f'{p}  # {why}\n')

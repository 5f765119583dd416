#!/usr/bin/env python3
"""Developer tool: which sources of src/main/java compile now.

  python3 src/build/subset.py errors [PATH_PREFIX...]   javac over every source once; prints the errors
                                                        (of the files under the prefixes, if given)
  python3 src/build/subset.py write                     finds the largest set of sources that compiles
                                                        (drops each file with an error, again until none
                                                        is left) and writes it to src/build/sources.txt

Run `mvn -q generate-sources` first (AAR classes, R). Kotlin sources are compiled by the build only when
sources.txt names them; this tool checks Java alone and keeps the Kotlin lines that sources.txt already has.
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
SRC = os.path.join(ROOT, 'src/main/java')
GEN = os.path.join(ROOT, 'target/generated-sources/aapt')
STUBS = os.path.join(ROOT, 'stubs/java')
LIST = os.path.join(ROOT, 'src/build/sources.txt')
PIECE = re.compile(r'\.\d+\.java$')
ERR = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')


def classpath():
    out = os.path.join(ROOT, 'target/compile-classpath.txt')
    if not os.path.exists(out) or os.path.getmtime(out) < os.path.getmtime(os.path.join(ROOT, 'pom.xml')):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                        '-Dmdep.outputFile=' + out], cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    cp = [p for p in open(out).read().strip().split(':') if not p.endswith('.aar')]
    return ':'.join([os.path.join(ROOT, 'target/classes')] + cp)


def walk(d, ext):
    for base, _, files in os.walk(d):
        for f in files:
            if f.endswith(ext) and not PIECE.search(f):
                yield os.path.join(base, f)


def javac(files, cp):
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile('w', suffix='.args', delete=False) as a:
        a.write('\n'.join(files))
        a.flush()
        lombok = [p for p in cp.split(':') if '/lombok-' in p]
        r = subprocess.run(['javac', '-d', out, '-cp', cp, '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '100000',
                            '-XDshould-stop.ifError=FLOW', '-implicit:none', '-processorpath', ':'.join(lombok),
                            '@' + a.name], capture_output=True, text=True)
        os.unlink(a.name)
    errors = {}
    lines = r.stdout.splitlines() + r.stderr.splitlines()
    for i, line in enumerate(lines):
        m = ERR.match(line)
        if m:
            detail = ' | '.join(l.strip() for l in lines[i + 1:i + 4] if l.strip().startswith(('symbol', 'location')))
            errors.setdefault(m.group(1), []).append(f'{m.group(2)}: {m.group(3)} {detail}'.strip())
    return errors


def main():
    cmd = sys.argv[1] if len(sys.argv) > 1 else 'errors'
    cp = classpath()
    fixed = list(walk(GEN, '.java')) + list(walk(STUBS, '.java'))
    files = sorted(walk(SRC, '.java'))
    if cmd == 'errors':
        prefixes = [os.path.join(SRC, p) for p in sys.argv[2:]]
        errors = javac(fixed + files, cp)
        for f in sorted(errors):
            if not prefixes or any(f.startswith(p) for p in prefixes):
                for e in errors[f]:
                    print(f'{os.path.relpath(f, SRC)}:{e}')
        print(f'{len(errors)} files with errors', file=sys.stderr)
    elif cmd == 'write':
        keep = list(files)
        while True:
            errors = javac(fixed + keep, cp)
            bad = [f for f in errors if f.startswith(SRC)]
            outside = [f for f in errors if not f.startswith(SRC)]
            if outside:
                sys.exit('errors outside src/main/java: ' + ', '.join(outside))
            print(f'{len(keep)} files, {len(bad)} with errors', file=sys.stderr)
            if not bad:
                break
            keep = [f for f in keep if f not in errors]
        kt = [l for l in open(LIST).read().split('\n') if l.endswith('.kt')] if os.path.exists(LIST) else []
        with open(LIST, 'w') as f:
            f.write('\n'.join(sorted([os.path.relpath(p, SRC) for p in keep] + kt)) + '\n')
    else:
        sys.exit(__doc__)


if __name__ == '__main__':
    main()

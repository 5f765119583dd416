#!/usr/bin/env python3
"""Developer tool: which sources of src/main/java compile now.

  python3 src/build/subset.py errors [PATH_PREFIX...]   kotlinc over every .kt (with the Java sources), then javac
                                                        over every .java; prints the errors (of the files under
                                                        the prefixes, if given)
  python3 src/build/subset.py write                     finds the largest set of sources that compiles (drops each
                                                        file with an error, again until none is left) and writes
                                                        it to src/build/sources.txt

Run `mvn -q generate-sources` first (AAR classes, R). As in the build, kotlinc runs first (it reads the Java sources)
and javac sees its classes. In `errors`, javac gets the classes of the .kt files that compile (kotlinc is run again
without the failing ones), so Java errors on Kotlin classes mean those .kt files fail.
"""
import os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
SRC = os.path.join(ROOT, 'src/main/java')
GEN = os.path.join(ROOT, 'target/generated-sources/aapt')
STUBS = os.path.join(ROOT, 'stubs/java')
LIST = os.path.join(ROOT, 'src/build/sources.txt')
PIECE = re.compile(r'\.\d+\.java$')
ERR = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')
KERR = re.compile(r'^([^ :]+\.(?:kt|java)):(\d+):\d+: error: (.*)$')
OUT = os.path.join(ROOT, 'src/build/stays-out.txt')  # sources kept out of the build on purpose (README says why)
STAYS_OUT = tuple(l.split('#')[0].strip() for l in open(OUT) if l.split('#')[0].strip()) if os.path.exists(OUT) else ()


def classpath():
    out = os.path.join(ROOT, 'target/compile-classpath.txt')
    if not os.path.exists(out) or os.path.getmtime(out) < os.path.getmtime(os.path.join(ROOT, 'pom.xml')):
        subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                        '-Dmdep.outputFile=' + out], cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    cp = [p for p in open(out).read().strip().split(':') if not p.endswith('.aar')]
    return ':'.join([os.path.join(ROOT, 'target/classes')] + cp)


def kotlinc_classpath():
    """the class path of kotlin-compiler-embeddable of the pom's ${kotlin.version} (the kotlin-maven-plugin's)"""
    v = re.search(r'<kotlin.version>(.+?)</kotlin.version>', open(os.path.join(ROOT, 'pom.xml')).read()).group(1)
    out = os.path.join(ROOT, f'target/kotlinc-classpath-{v}.txt')
    if not os.path.exists(out):
        pom = os.path.join(ROOT, 'target/kotlinc-cp/pom.xml')
        os.makedirs(os.path.dirname(pom), exist_ok=True)
        with open(pom, 'w') as f:
            f.write('<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>kotlinc-cp'
                    '</artifactId><version>1</version><dependencies><dependency><groupId>org.jetbrains.kotlin'
                    '</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>%s</version></dependency>'
                    '</dependencies></project>\n' % v)
        subprocess.run(['mvn', '-q', '-B', '-Dstyle.color=never', '-f', pom, 'dependency:build-classpath',
                        '-Dmdep.outputFile=' + out], check=True, stdout=subprocess.DEVNULL)
    return open(out).read().strip()


def kotlinc_args():
    """the <args> of kotlin-maven-plugin in pom.xml, so that this tool compiles as the build does"""
    plugin = re.search(r'<artifactId>kotlin-maven-plugin</artifactId>(.*?)</plugin>',
                       open(os.path.join(ROOT, 'pom.xml')).read(), re.S)
    return re.findall(r'<arg>(.*?)</arg>', plugin.group(1)) if plugin else []


def kotlinc(kts, javas, cp, out):
    """compiles the .kt files (reading the .java files for their symbols) into out; returns {file: [errors]}"""
    shutil.rmtree(out, ignore_errors=True)  # no classes of files dropped since the last run
    os.makedirs(out)
    with tempfile.NamedTemporaryFile('w', suffix='.args') as a:
        a.write('\n'.join(kts + javas))
        a.flush()
        r = subprocess.run(['java', '-Xmx4g', '-cp', kotlinc_classpath(), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                            '-d', out, '-cp', cp, '-jvm-target', '17', '-no-stdlib', '-no-reflect', '-nowarn']
                           + kotlinc_args() + ['@' + a.name], cwd=ROOT, capture_output=True, text=True)
    errors = {}
    for line in (r.stdout + r.stderr).splitlines():
        m = KERR.match(line)  # kotlinc names the files relative to its working directory
        if m:
            errors.setdefault(os.path.join(ROOT, m.group(1)), []).append(f'{m.group(2)}: {m.group(3)}')
    if r.returncode and not errors:
        sys.exit('kotlinc failed:\n' + r.stdout + r.stderr)
    return errors


def walk(d, ext):
    for base, _, files in os.walk(d):
        for f in files:
            p = os.path.join(base, f)
            if f.endswith(ext) and not PIECE.search(f) and os.path.relpath(p, SRC) not in STAYS_OUT:
                yield p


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
    kts = sorted(walk(SRC, '.kt'))
    fixed_kt = list(walk(STUBS, '.kt'))  # Kotlin stand-ins: always built, like the Java stubs
    kout = tempfile.TemporaryDirectory()
    if cmd == 'errors':
        prefixes = [os.path.join(SRC, p) for p in sys.argv[2:]]
        errors = kotlinc(fixed_kt + kts, fixed + files, cp, kout.name) if kts or fixed_kt else {}
        keep = [f for f in kts if f not in errors]
        while len(keep) < len(kts) and keep:
            more = kotlinc(fixed_kt + keep, fixed + files, cp, kout.name)
            if not any(f in more for f in keep):
                break
            keep = [f for f in keep if f not in more]
        for f, e in javac(fixed + files, kout.name + ':' + cp).items():
            errors.setdefault(f, []).extend(e)
        for f in sorted(errors):
            if not prefixes or any(f.startswith(p) for p in prefixes):
                for e in errors[f]:
                    print(f'{os.path.relpath(f, SRC)}:{e}')
        print(f'{len(errors)} files with errors', file=sys.stderr)
    elif cmd == 'write':
        keep, keep_kt = list(files), list(kts)
        while True:
            errors = kotlinc(fixed_kt + keep_kt, fixed + keep, cp, kout.name) if keep_kt or fixed_kt else {}
            outside = [f for f in errors if not f.startswith(SRC)]
            if outside:
                sys.exit('kotlinc errors outside src/main/java: ' + ', '.join(outside))
            if errors:
                print(f'{len(keep_kt)} Kotlin files, {len(errors)} with errors', file=sys.stderr)
                keep_kt = [f for f in keep_kt if f not in errors]
                keep = [f for f in keep if f not in errors]
                continue
            errors = javac(fixed + keep, kout.name + ':' + cp)
            bad = [f for f in errors if f.startswith(SRC)]
            outside = [f for f in errors if not f.startswith(SRC)]
            if outside:
                sys.exit('errors outside src/main/java: ' + ', '.join(outside))
            print(f'{len(keep)} Java files, {len(bad)} with errors', file=sys.stderr)
            if not bad:
                break
            keep = [f for f in keep if f not in errors]
        with open(LIST, 'w') as f:
            # Ant expands properties in the lines of an includesfile, where "$$" stands for "$": the ARouter
            # injectors (X$$ARouter$$Autowired) are written with each "$$" doubled
            f.write('\n'.join(sorted(os.path.relpath(p, SRC).replace('$$', '$$$$') for p in keep + keep_kt)) + '\n')
    else:
        sys.exit(__doc__)


if __name__ == '__main__':
    main()

#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml):
1. unpacks every AAR that Maven copied to target/aars and puts its classes into target/classes, so that they are on the compile and
   test class paths;
2. copies src/main/java to target/src, leaving out what build/excluded.txt lists, and src/main/kotlin to target/src/kotlin;
3. merges src/main/res with the AARs' resources and runs Debian's aapt: R classes for every R package the code or an
   AAR reads (target/generated-sources/r) and the resource APK that Robolectric loads (test_config.properties)."""
import fnmatch
import glob
import os
import re
import shutil
import subprocess
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# R packages that the project's code imports (besides the manifest's package)
CODE_R = ['com.belderex', 'com.belderex.core', 'com.belderex.homefeature', 'com.belderex.matchdetails',
          'com.belderex.norverix', 'com.belderex.newsfeature', 'com.belderex.resources', 'com.fentalix.inapppurchase',
          'com.example.notificationfeature', 'com.taltator.addapptr', 'eu.cyreza.cyreza_wm.homefeature',
          'eu.cyreza.cyreza_wm.newsfeature', 'eu.cyreza.cyreza_wm.matchdetails', 'resources', 'matchdetails', 'ui',
          'feature', 'app', 'app.ui', 'app.resources', 'app.core', 'app.calvotor', 'android.support.design',
          'app.common', 'common', 'design', 'designsystem', 'app.notifications2', 'com.androidnetworking', 'com.smaato.soma']
# values that the Android 10 framework of Debian's aapt does not know
NEW_ATTR = re.compile(r'\s+android:(lStar|[a-zA-Z]+)="[^"]*"')
NEWER_QUALIFIER = re.compile(r'-v(3[0-9])$')


def aar_classes():
    stamp = os.path.join(T, 'classes', '.aar-classes')
    if os.path.exists(stamp):
        return
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    for aar in glob.glob(os.path.join(T, 'aars', '*.aar')):
        out = os.path.join(T, 'aar', os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n in ('classes.jar', 'AndroidManifest.xml') or n.startswith(('libs/', 'res/')) and not n.endswith('/'):
                    z.extract(n, out)
    for jar in sorted(glob.glob(os.path.join(T, 'aar', '*', 'classes.jar')) + glob.glob(os.path.join(T, 'aar', '*', 'libs', '*.jar'))):
        with zipfile.ZipFile(jar) as z:
            for n in z.namelist():
                if n.endswith('.class') and not n.startswith('META-INF/') or n.endswith('.kotlin_module'):
                    z.extract(n, os.path.join(T, 'classes'))
    open(stamp, 'w').close()


def excluded_patterns():
    pats = []
    for line in open(os.path.join(ROOT, 'build', 'excluded.txt')):
        p = line.split('#', 1)[0].strip()
        if p:
            pats.append(p)
    return pats


def copy_sources():
    src, dst = os.path.join(ROOT, 'src', 'main', 'java'), os.path.join(T, 'src')
    shutil.rmtree(dst, ignore_errors=True)
    pats = excluded_patterns()
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), src)
            if any(rel.startswith(p) if p.endswith('/') else fnmatch.fnmatch(rel, p) for p in pats):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(d, f), os.path.join(dst, rel))
    # src/main/kotlin holds a file that is built where src/main/java has another version at the same path
    shutil.copytree(os.path.join(ROOT, 'src', 'main', 'kotlin'), os.path.join(dst, 'kotlin'))


def framework_attrs():
    """android: attributes that the framework APK defines."""
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+)', out))


def macros():
    """<macro> values of the AARs (aapt 1 has no macros: their uses are replaced by their values)"""
    found = {}
    for f in glob.glob(os.path.join(T, 'aar', '*', 'res', 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            found[name] = value.strip()
    return found


def resources():
    known = framework_attrs()
    macro = macros()
    expand = lambda m: re.sub(r'@macro/(\w+)', expand, macro[m.group(1)])
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(T, 'aar', '*'))):
        manifest = os.path.join(aar, 'AndroidManifest.xml')
        if not os.path.exists(manifest):
            continue
        pkg = re.search(r'package="([^"]+)"', open(manifest).read())
        if pkg:
            packages.append(pkg.group(1))
        res = os.path.join(aar, 'res')
        # the old support library repeats the AndroidX resources with other formats: its R classes are generated
        # (extra packages) but its resources are not merged
        if not os.path.isdir(res) or os.path.basename(aar).startswith('com.android.support'):
            continue
        out = os.path.join(T, 'aar-res', os.path.basename(aar))
        shutil.rmtree(out, ignore_errors=True)
        for d in os.listdir(res):
            if NEWER_QUALIFIER.search(d):
                continue
            for f in os.listdir(os.path.join(res, d)):
                text = open(os.path.join(res, d, f), 'rb').read()
                if f.endswith('.xml'):
                    s = text.decode('utf-8')
                    s = NEW_ATTR.sub(lambda m: m.group(0) if m.group(1) in known else '', s)
                    s = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                               lambda m: m.group(0) if m.group(1) in known else '', s)
                    s = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in known else '', s)
                    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', s)
                    s = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', s)
                    s = re.sub(r'<macro\b[^>]*?(/>|>.*?</macro>)', '', s, flags=re.S)
                    s = re.sub(r'@macro/(\w+)', expand, s)
                    s = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
                    if d.startswith('layout'):
                        s = s.replace('"@id/', '"@+id/')
                    text = s.encode('utf-8')
                os.makedirs(os.path.join(out, d), exist_ok=True)
                open(os.path.join(out, d, f), 'wb').write(text)
        res_dirs.append(out)
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(T, 'resources.ap_')
    main_pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    extra = sorted(set(CODE_R + packages) - {main_pkg})
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-J', gen, '-M', manifest,
           '-I', FRAMEWORK, '-F', apk, '--extra-packages', ':'.join(extra), '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for r in res_dirs:
        cmd += ['-S', r]
    subprocess.run(cmd, check=True)
    share_r(gen, main_pkg)
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
                f'android_merged_assets={assets}\nandroid_custom_package={main_pkg}\n')


def share_r(gen, main_pkg):
    """aapt writes the same ids into every extra package's R class (about 3 MB each, some 200 of them), which
    the compilers then read as sources. Each extra R instead extends the manifest package's R classes: the same
    fields, inherited, for Kotlin, javac and the libraries at run time."""
    main = os.path.join(gen, *main_pkg.split('.'), 'R.java')
    text = open(main).read()
    kinds = re.findall(r'public static final class (\w+) \{', text)
    open(main, 'w').write(re.sub(r'public static final class (\w+) \{', r'public static class \1 {', text))
    for d, _, files in os.walk(gen):
        path = os.path.join(d, 'R.java')
        if 'R.java' not in files or path == main:
            continue
        pkg = os.path.relpath(d, gen).replace(os.sep, '.')
        body = ''.join(f'    public static final class {k} extends {main_pkg}.R.{k} {{ }}\n' for k in kinds)
        open(path, 'w').write(f'package {pkg};\n\npublic final class R {{\n{body}}}\n')
    # com.belderex.core.R2 (R2.string.x, the Butter Knife form of R): the same classes as R, and each string id
    # also as a flat field (R2.duration_one_minute), the form the settings screens read
    body = ''.join(f'    public static final class {k} extends {main_pkg}.R.{k} {{ }}\n' for k in kinds)
    strings = re.search(r'public static class string \{(.*?)\n    \}', open(main).read(), re.S)
    body += ''.join(f'    public static final int {n} = {main_pkg}.R.string.{n};\n'
                    for n in re.findall(r'public static final int (\w+)=', strings.group(1) if strings else ''))
    open(os.path.join(gen, 'com', 'belderex', 'core', 'R2.java'), 'w').write(
        f'package com.belderex.core;\n\npublic final class R2 {{\n{body}}}\n')


if __name__ == '__main__':
    aar_classes()
    copy_sources()
    resources()

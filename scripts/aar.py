#!/usr/bin/env python3
"""Unpacks the AARs, makes their res readable for Debian's aapt (v1, API 29), links the app's
resources and writes R: app R (nested classes not final) plus one R per library package that
extends it. Usage: aar.py WORK [GEN APK [APP_DIR]]; WORK holds aar-runtime.txt and aar-all.txt.
Without GEN it only unpacks and prepares (cached by a stamp in WORK)."""
import os, re, shutil, subprocess, sys, zipfile

work = sys.argv[1]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PKG = 'com.galdenia.elvedor'

def aars(name):
    txt = open(os.path.join(work, name)).read().strip()
    return [p for p in txt.split(os.pathsep) if p]

def unpack(aar, classes, libs):
    """classes.jar and libs/*.jar into the class dir; res/, R.txt and the manifest into libs/NAME."""
    out = os.path.join(libs, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        for n in z.namelist():
            if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                with z.open(n) as f, zipfile.ZipFile(f) as j:
                    j.extractall(classes, [m for m in j.namelist() if not m.startswith('META-INF/')])
            elif n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml'):
                z.extract(n, out)
    return out

def fix_res(src, dst):
    """Copy res without -v30+ folders, rewriting what aapt v1 can't read."""
    macros = {}
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml'):
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(os.path.join(root, f), encoding='utf-8').read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for d in sorted(os.listdir(src)):
        v = re.search(r'-v(\d+)$', d)
        if v and int(v.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, d))
        for f in os.listdir(os.path.join(src, d)):
            p = os.path.join(src, d, f)
            if not f.endswith('.xml'):
                shutil.copy(p, os.path.join(dst, d, f)); continue
            t = open(p, encoding='utf-8').read()
            t = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', t, flags=re.S)
            t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s*format="[^"]*"', '', m.group(0)), t)
            t = t.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            if d.startswith('layout'):
                t = t.replace('"@id/', '"@+id/')
            t = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>', r'<item name="\1" type="dimen" format="fraction">\2%</item>', t)
            open(os.path.join(dst, d, f), 'w', encoding='utf-8').write(t)

def prepare():
    lists = open(os.path.join(work, 'aar-runtime.txt')).read() + open(os.path.join(work, 'aar-all.txt')).read()
    stamp = os.path.join(work, 'aar.stamp')
    if os.path.exists(stamp) and open(stamp).read() == lists:
        return
    runtime = aars('aar-runtime.txt')
    libs = os.path.join(work, 'aar-libs')
    shutil.rmtree(libs, ignore_errors=True)
    for a in aars('aar-all.txt'):
        out = unpack(a, os.path.join(work, 'classes' if a in runtime else 'test-classes'), libs)
        if os.path.isdir(os.path.join(out, 'res')):
            fix_res(os.path.join(out, 'res'), os.path.join(out, 'fixed'))
    open(stamp, 'w').write(lists)

def link(gen, apk, app):
    libs = os.path.join(work, 'aar-libs')
    order = [os.path.join(libs, os.path.basename(a)[:-4]) for a in aars('aar-runtime.txt')]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(app, 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-F', apk, '-J', gen, '-S', os.path.join(app, 'res')]
    cmd += [x for d in order if os.path.isdir(d + '/fixed') for x in ('-S', d + '/fixed')]
    if os.path.isdir(os.path.join(app, 'assets')):
        cmd += ['-A', os.path.join(app, 'assets')]
    os.makedirs(gen, exist_ok=True)
    r = subprocess.run(cmd)
    if r.returncode:
        sys.exit(r.returncode)
    rfile = os.path.join(gen, *APP_PKG.split('.'), 'R.java')
    t = open(rfile).read().replace('public static final class', 'public static class')
    open(rfile, 'w').write(t)
    types = re.findall(r'public static class (\w+)', t)
    for d in order:
        if os.path.exists(d + '/R.txt') and os.path.getsize(d + '/R.txt'):
            pkg = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1)
            os.makedirs(os.path.join(gen, *pkg.split('.')), exist_ok=True)
            body = ''.join(f'    public static final class {c} extends {APP_PKG}.R.{c} {{}}\n' for c in types)
            open(os.path.join(gen, *pkg.split('.'), 'R.java'), 'w').write(f'package {pkg};\n\npublic final class R {{\n{body}}}\n')

prepare()
if len(sys.argv) > 2:
    link(*sys.argv[2:4], sys.argv[4] if len(sys.argv) > 4 else 'src/main')

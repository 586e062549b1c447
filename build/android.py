#!/usr/bin/env python3
"""Android build steps Maven lacks: unpacks the AARs that the dependency plugin copied into target/aars
(classes onto target/classes, res rewritten for Debian's aapt v1), links the app's resources with them into
com.pririren.edureify.R and target/resources.ap_, writes each library's R class with the app's ids, and tells
Robolectric where the manifest and resources are."""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
AARS, UNPACKED, CLASSES = os.path.join(T, 'aars'), os.path.join(T, 'aar'), os.path.join(T, 'classes')
GEN, SYMBOLS = os.path.join(T, 'generated-sources', 'r'), os.path.join(T, 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST, APP_RES = os.path.join(ROOT, 'src/main/AndroidManifest.xml'), os.path.join(ROOT, 'src/main/res')
APP_PACKAGE = 'com.pririren.edureify'


def rewrite_res(res):
    """The rewrites aapt v1 needs on these AARs' resources."""
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        s = open(f, encoding='utf-8').read()
        s = re.sub(r'<id(\s+name=)', r'<item type="id"\1', s).replace('</id>', '</item>')
        s = re.sub(r'<attr\s+format="[^"]*"(\s+name="android:)', r'<attr\1', s)
        s = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
        s = re.sub(r'<dimen(\s+name="[^"]+")>([^<]*%)</dimen>', r'<item type="dimen" format="fraction"\1>\2</item>', s)
        open(f, 'w', encoding='utf-8').write(s)
    for f in glob.glob(os.path.join(res, 'layout*', '*.xml')):
        s = open(f, encoding='utf-8').read()
        open(f, 'w', encoding='utf-8').write(s.replace('"@id/', '"@+id/'))


def unpack():
    aars = sorted(os.listdir(AARS)) if os.path.isdir(AARS) else []
    stamp, listing = os.path.join(UNPACKED, '.stamp'), '\n'.join(aars)
    if os.path.exists(stamp) and open(stamp).read() == listing:
        return aars
    shutil.rmtree(UNPACKED, ignore_errors=True)
    shutil.rmtree(CLASSES, ignore_errors=True)  # stale library classes go with a changed set of AARs
    os.makedirs(CLASSES)
    for a in aars:
        dest = os.path.join(UNPACKED, a[:-4])
        with zipfile.ZipFile(os.path.join(AARS, a)) as z:
            z.extractall(dest)
        for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if not n.startswith('META-INF/') or n.startswith('META-INF/services/'):
                            z.extract(n, CLASSES)
        if os.path.isdir(os.path.join(dest, 'res')):
            rewrite_res(os.path.join(dest, 'res'))
    open(stamp, 'w').write(listing)
    return aars


def symbols(path):
    table = {}
    for line in open(path):
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        table[(typ, name)] = (kind, value)
    return table


def library_r(package, lib_symbols, app):
    """One R class for a library package, holding the app's ids for the library's names."""
    types = {}
    for (typ, name), (kind, value) in lib_symbols.items():
        kind, value = app.get((typ, name), (kind, value))
        types.setdefault(typ, []).append((kind, name, value))
    out = ['package %s;\n\npublic final class R {' % package]
    for typ in sorted(types):
        out.append('  public static final class %s {' % typ)
        for kind, name, value in sorted(types[typ], key=lambda e: e[1]):
            out.append('    public static %s %s = %s;' % (kind, name, value))
        out.append('  }')
    out.append('}\n')
    d = os.path.join(GEN, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(out))


def main():
    aars = unpack()
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    os.makedirs(SYMBOLS, exist_ok=True)
    libs = [os.path.join(UNPACKED, a[:-4]) for a in aars]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-S', APP_RES]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, 'res')):
            cmd += ['-S', os.path.join(lib, 'res')]
    cmd += ['-I', FRAMEWORK, '-J', GEN, '--output-text-symbols', SYMBOLS, '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    app = symbols(os.path.join(SYMBOLS, 'R.txt'))
    own = {os.path.relpath(os.path.dirname(p), os.path.join(ROOT, 'src/main/java')).replace(os.sep, '.')
           for p in glob.glob(os.path.join(ROOT, 'src/main/java/**/R.java'), recursive=True)}
    done = {APP_PACKAGE} | own
    for lib in libs:
        rtxt, man = os.path.join(lib, 'R.txt'), os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.exists(rtxt) or not os.path.getsize(rtxt) or not os.path.exists(man):
            continue
        package = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read()).group(1)
        if package not in done:
            done.add(package)
            library_r(package, symbols(rtxt), app)
    config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, os.path.join(T, 'resources.ap_'), APP_PACKAGE))


if __name__ == '__main__':
    main()

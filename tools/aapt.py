#!/usr/bin/env python3
"""Unpacks the AARs in <build>/aars onto the class path, runs aapt for R.java + resources.ap_,
and writes Robolectric's test_config.properties. Usage: aapt.py <buildDir> (from the repo root)."""
import glob, os, re, shutil, subprocess, sys, zipfile

build = os.path.abspath(sys.argv[1])
classes, xdir = f'{build}/classes', f'{build}/aar-x'
os.makedirs(classes, exist_ok=True)
res_dirs, pkgs = [], []
for aar in sorted(glob.glob(f'{build}/aars/*.aar')):
    out = f'{xdir}/{os.path.basename(aar)[:-4]}'
    stamp = f'{out}/.done'
    fresh = not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar)
    if fresh:
        zipfile.ZipFile(aar).extractall(out)
        for jar in [f'{out}/classes.jar'] + glob.glob(f'{out}/libs/*.jar'):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
        open(stamp, 'w').close()
    if os.path.isdir(f'{out}/res') and os.listdir(f'{out}/res'):
        res_dirs.append(f'{out}/res')
    if os.path.exists(f'{out}/R.txt') and os.path.getsize(f'{out}/R.txt'):
        pkgs.append(re.search(r'package="([^"]+)"', open(f'{out}/AndroidManifest.xml').read()).group(1))

manifest, apk = os.path.abspath('src/main/AndroidManifest.xml'), f'{build}/resources.ap_'
inputs = [manifest, f'{build}/aars', __file__]
for d in ('src/main/res', 'src/main/assets'):
    for r, _, fs in os.walk(d):
        inputs += [r] + [f'{r}/{f}' for f in fs]
if not os.path.exists(apk) or os.path.getmtime(apk) < max(map(os.path.getmtime, inputs)):
    tmp, gen = f'{build}/r-tmp', f'{build}/generated-sources/r'
    shutil.rmtree(tmp, ignore_errors=True)
    os.makedirs(tmp)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-S', 'src/main/res']
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '--extra-packages', ':'.join(pkgs),
            '-J', tmp, '-F', apk + '.tmp']
    if subprocess.run(cmd).returncode:
        sys.exit('aapt failed')
    os.replace(apk + '.tmp', apk)
    for r, _, fs in os.walk(tmp):  # copy only changed R.java files, so javac can skip an unchanged build
        for f in fs:
            new, old = f'{r}/{f}', gen + f'{r}/{f}'[len(tmp):]
            if not os.path.exists(old) or open(old).read() != open(new).read():
                os.makedirs(os.path.dirname(old), exist_ok=True)
                shutil.copy(new, old)

cfg = f'{build}/test-classes/com/android/tools'
os.makedirs(cfg, exist_ok=True)
with open(f'{cfg}/test_config.properties', 'w') as f:
    f.write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
            'android_custom_package=com.app.micai.tianwen\n')

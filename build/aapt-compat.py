"""Rewrites an AAR's res/ in place into the forms that Debian's aapt (0.2, linking against
Android 10's framework-res.apk) reads: material's <macro> values are put where they are used,
folders for API 31 and later (which name attributes and colours that Android 10 lacks) are
dropped (and so is Android 12's android:lStar where a styleable names it), forward @id references become @+id, ConstraintLayout 2 attributes that the linked
ConstraintLayout 1.1 lacks are dropped, and percentage dimens are written as fractions.
Usage: aapt-compat.py RES_DIR"""
import glob
import os
import re
import shutil
import sys

res = sys.argv[1]
for folder in glob.glob(os.path.join(res, '*-v*')):
    api = re.search(r'-v(\d+)', os.path.basename(folder))
    if api and int(api.group(1)) >= 31:
        shutil.rmtree(folder)
macros = {}
for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
    text = open(path, encoding='utf-8').read()
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
for path in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'\s*<attr name="android:lStar"/>', '', text)
    new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
    new = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], new)
    new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                 r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if os.path.basename(os.path.dirname(path)).startswith('layout'):
        new = new.replace('"@id/', '"@+id/')
        new = re.sub(r'\s+app:(flow_horizontalGap|flow_verticalGap|barrierMargin)="[^"]*"', '', new)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)

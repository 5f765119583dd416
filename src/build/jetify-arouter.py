#!/usr/bin/env python3
"""Does to arouter-compiler what Jetifier did in the original build: its RouteProcessor names the support
library's Fragment ("android.support.v4.app.Fragment") and stops at any other fragment class; the app's fragments
are AndroidX ones. Rewrites that name, a length-prefixed UTF-8 entry of each class's constant pool, in place.
usage: jetify-arouter.py CLASS_FILE..."""
import struct, sys

OLD, NEW = b'android.support.v4.app.Fragment', b'androidx.fragment.app.Fragment'

for path in sys.argv[1:]:
    data = open(path, 'rb').read()
    patched = data.replace(b'\x01' + struct.pack('>H', len(OLD)) + OLD, b'\x01' + struct.pack('>H', len(NEW)) + NEW)
    if patched != data:
        open(path, 'wb').write(patched)

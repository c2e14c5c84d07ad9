#!/usr/bin/env python3
"""Makes src/main/resources/gamelib from tools/gamelib.txt (format in choices: header [start][end],
94 pack offsets, then per pack a short count and typed items)."""
import os, struct
here = os.path.dirname(os.path.abspath(__file__))
def nums(spec, top):
    if spec == '*': return range(top)
    out = []
    for part in spec.split(','):
        a, _, b = part.partition('-')
        out += range(int(a), int(b or a) + 1)
    return out
packs = [[('s', '')] * 270 for _ in range(94)]
for line in open(os.path.join(here, 'gamelib.txt'), encoding='utf-8'):
    if not line.strip() or line.startswith('#'): continue
    p, i, t, *v = line.split(None, 3)
    v = v[0].strip() if v else ''
    for n in nums(p, 94):
        for j, k in enumerate(nums(i, 270)):
            packs[n][k] = (t, v.split()[j % len(v.split())] if t == 'i' and v else v)
def item(t, v):
    if t in 'tw':
        b = v.encode('utf-8')
        return t.encode() + struct.pack('>H', len(b)) + b
    if t == 'r':
        c, _, x = v.partition(' ')
        return b'r' + struct.pack('>h', int(c)) + item('t', x)[1:]
    if t == 'l': return b'l' + struct.pack('>h', int(v))
    return t.encode() + (struct.pack('>i', int(v or 0)) if t == 'i' else b'')
body, offs = b'', []
for p in packs:
    offs.append(94 * 4 + len(body))
    body += struct.pack('>h', len(p)) + b''.join(item(t, v) for t, v in p)
data = b''.join(struct.pack('>i', o) for o in offs) + body
out = os.path.join(here, '..', 'src', 'main', 'resources', 'gamelib')
open(out, 'wb').write(struct.pack('>ii', 8, 8 + len(data)) + data)

#!/usr/bin/env python3
# Makes the Tenor stand-in's local catalogue: small animated GIFs drawn from solid shapes, each in a
# full size and a tiny preview size, and index.txt (id;tags;gif;tinygif). Run once: python3 make_catalogue.py
import math, os, struct

HERE = os.path.dirname(os.path.abspath(__file__))

def lzw(indices, min_size):
    clear, end = 1 << min_size, (1 << min_size) + 1
    out, acc, nbits = bytearray(), 0, 0
    def emit(code, size):
        nonlocal acc, nbits
        acc |= code << nbits
        nbits += size
        while nbits >= 8:
            out.append(acc & 0xFF)
            acc >>= 8
            nbits -= 8
    table, size, nxt = {}, min_size + 1, end + 1
    emit(clear, size)
    prefix = indices[0]
    for k in indices[1:]:
        if (prefix, k) in table:
            prefix = table[(prefix, k)]
            continue
        emit(prefix, size)
        if nxt < 4096:
            table[(prefix, k)] = nxt
            if nxt == (1 << size) and size < 12:
                size += 1
            nxt += 1
        else:
            emit(clear, size)
            table, size, nxt = {}, min_size + 1, end + 1
        prefix = k
    emit(prefix, size)
    emit(end, size)
    if nbits:
        out.append(acc & 0xFF)
    return bytes(out)

def write_gif(path, size, frames, palette, transparent, delay_cs):
    bits = max(2, (len(palette) - 1).bit_length())
    table = b''.join(bytes(c) for c in palette) + b'\0\0\0' * ((1 << bits) - len(palette))
    data = bytearray(b'GIF89a' + struct.pack('<HHBBB', size, size, 0x80 | (bits - 1), 0, 0) + table)
    data += b'\x21\xff\x0bNETSCAPE2.0\x03\x01\x00\x00\x00'
    for frame in frames:
        flags = (2 << 2) | (1 if transparent else 0)
        data += struct.pack('<BBBBHBB', 0x21, 0xF9, 4, flags, delay_cs, 0, 0)
        data += struct.pack('<BHHHHB', 0x2C, 0, 0, size, size, 0)
        data.append(bits)
        body = lzw(frame, bits)
        for i in range(0, len(body), 255):
            chunk = body[i:i + 255]
            data += bytes([len(chunk)]) + chunk
        data.append(0)
    data.append(0x3B)
    with open(path, 'wb') as f:
        f.write(data)

def render(shape, size, nframes):
    frames = []
    for t in range(nframes):
        px = []
        for y in range(size):
            for x in range(size):
                u, v = (x + 0.5) / size * 2 - 1, (y + 0.5) / size * 2 - 1
                px.append(shape(u, v, t / nframes))
        frames.append(px)
    return frames

def inside_star(u, v, r, spin):
    pts = [(r * (1 if i % 2 == 0 else 0.42) * math.sin(i * math.pi / 5 + spin),
            -r * (1 if i % 2 == 0 else 0.42) * math.cos(i * math.pi / 5 + spin)) for i in range(10)]
    inside = False
    for (x1, y1), (x2, y2) in zip(pts, pts[1:] + pts[:1]):
        if (y1 > v) != (y2 > v) and u < x1 + (v - y1) * (x2 - x1) / (y2 - y1):
            inside = not inside
    return inside

# each shape maps (u, v in -1..1, phase 0..1) to a palette index; index 0 is the background
def heart(u, v, p):
    s = 0.75 + 0.15 * math.sin(p * 2 * math.pi)
    x, y = u / s, -v / s + 0.15
    return 1 if (x * x + y * y - 0.5) ** 3 - x * x * y ** 3 * 0.9 < 0 else 0

def smile(u, v, p):
    d = math.hypot(u, v)
    if d > 0.85: return 0
    eye = 0.12 if p < 0.75 else 0.03
    for ex in (-0.3, 0.3):
        if abs(u - ex) < 0.1 and abs(v + 0.25) < eye: return 2
    if 0.35 < math.hypot(u, v + 0.05) < 0.48 and v > 0.1: return 2
    return 1

def star(u, v, p):
    return 1 if inside_star(u, v, 0.9 - 0.1 * math.sin(p * 2 * math.pi), p * 2 * math.pi / 5) else 0

def check(u, v, p):
    s = 0.6 + 0.3 * min(1, p * 2)
    x, y = u / s, v / s
    if math.hypot(u, v) > 0.9: return 0
    on = abs(y - (x + 0.3)) < 0.22 and -0.5 < x < 0.0 or abs(y + 1.2 * x - 0.3) < 0.22 and -0.05 < x < 0.6
    return 2 if on else 1

def sun(u, v, p):
    d = math.hypot(u, v)
    if d < 0.45: return 1
    a = math.atan2(v, u) + p * math.pi / 4
    if d < 0.85 and math.cos(a * 8) > 0.6: return 2
    return 0

def rain(u, v, p):
    if v < -0.45 and math.hypot(u * 0.6, v + 0.7) < 0.35: return 2
    for i, cx in enumerate((-0.55, -0.1, 0.35, 0.75)):
        cy = ((p + i * 0.37) % 1) * 1.4 - 0.3
        if abs(u - cx) < 0.05 and abs(v - cy) < 0.12: return 1
    return 0

def ball(u, v, p):
    h = abs(math.sin(p * math.pi))
    cy = 0.55 - 1.1 * h
    if v > 0.85: return 3
    if math.hypot(u, (v - cy) * (1.2 - 0.2 * h)) < 0.3: return 1 if u + v - cy < 0.1 else 2
    return 0

def rainbow(u, v, p):
    d = math.hypot(u, v - 0.6)
    if v > 0.6 or not 0.35 < d < 0.95: return 0
    return 1 + (int((d - 0.35) / 0.6 * 6) + int(p * 6)) % 6

CATALOGUE = [
    # id, tags, palette (index 0 first), transparent background, shape, frames
    ('heart', 'heart,love,emoji,sticker', [(0, 0, 0), (226, 36, 64)], True, heart, 6),
    ('smile', 'smile,happy,emoji,sticker', [(0, 0, 0), (255, 204, 40), (60, 40, 20)], True, smile, 4),
    ('star', 'star,sparkle,emoji,sticker', [(0, 0, 0), (255, 190, 0)], True, star, 5),
    ('check', 'yes,ok,check,emoji,sticker', [(0, 0, 0), (40, 170, 80), (255, 255, 255)], True, check, 4),
    ('sun', 'sun,summer,happy,weather', [(120, 200, 255), (255, 210, 0), (255, 150, 0)], False, sun, 4),
    ('rain', 'rain,sad,weather', [(70, 80, 100), (150, 200, 255), (200, 200, 210)], False, rain, 6),
    ('ball', 'ball,bounce,fun', [(250, 240, 220), (230, 70, 40), (150, 30, 20), (90, 160, 70)], False, ball, 6),
    ('rainbow', 'rainbow,colors,party,love', [(255, 255, 255), (230, 40, 40), (250, 150, 30), (250, 230, 40),
                                               (60, 180, 70), (40, 110, 220), (140, 60, 200)], False, rainbow, 6),
]
# a pack of hearts in more colours, so that the stickers fill more than one page
for i, colour in enumerate([(255, 105, 180), (255, 140, 0), (250, 210, 30), (50, 180, 90), (30, 160, 200), (60, 90, 220),
                            (140, 70, 200), (200, 40, 140), (120, 60, 30), (90, 90, 90), (20, 20, 20), (250, 120, 120)]):
    CATALOGUE.append(('heart%d' % (i + 2), 'heart,love,emoji,sticker', [(0, 0, 0), colour], True, heart, 6))

lines = ['# id;tags;gif;tinygif (made by make_catalogue.py)']
for name, tags, palette, transparent, shape, n in CATALOGUE:
    for suffix, size in (('', 96), ('_tiny', 48)):
        write_gif(os.path.join(HERE, name + suffix + '.gif'), size, render(shape, size, n), palette, transparent, 12)
    lines.append(';'.join((name, tags, name + '.gif', name + '_tiny.gif')))
with open(os.path.join(HERE, 'index.txt'), 'w') as f:
    f.write('\n'.join(lines) + '\n')

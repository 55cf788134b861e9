// Stand-in for androidndkgif's GifEncoder: a GIF89a writer in Java (a 256-colour table per frame by median cut, LZW, endless loop).
package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class GifEncoder {

    /**
     * Only ENCODING_TYPE_SIMPLE_FAST changes anything here (a sparser colour sample); the other
     * two encode alike, whereas the library picks a different native encoder for each type.
     */
    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY,
        ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private OutputStream out;
    private int width;
    private int height;
    private EncodingType encodingType;
    private boolean headerWritten;

    public void init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        this.out = new BufferedOutputStream(new FileOutputStream(path));
        this.width = width;
        this.height = height;
        this.encodingType = encodingType;
        this.headerWritten = false;
    }

    /**
     * Frames are encoded on the calling thread, so the count changes nothing.
     */
    public void setThreadCount(int threadCount) {
    }

    /**
     * Appends the bitmap (cut to the size given to init) as a frame shown for delayMs.
     */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        if (out == null) {
            return false;
        }
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            writeHeader();
            // The fast type builds the colour table from every fourth pixel.
            ColorTable table = new ColorTable(pixels, encodingType == EncodingType.ENCODING_TYPE_SIMPLE_FAST ? 4 : 1);
            int bits = 1;
            while ((1 << bits) < table.size()) {
                bits++;
            }
            int delay = Math.min(0xFFFF, Math.max(0, Math.round(delayMs / 10f)));
            out.write(new byte[]{0x21, (byte) 0xF9, 4,
                    (byte) (table.transparentIndex >= 0 ? (2 << 2) | 1 : 1 << 2),
                    (byte) delay, (byte) (delay >> 8), (byte) Math.max(0, table.transparentIndex), 0});
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(w);
            writeShort(h);
            out.write(0x80 | (bits - 1));
            for (int i = 0; i < 1 << bits; i++) {
                int rgb = i < table.colors.length ? table.colors[i] : 0;
                out.write(rgb >> 16 & 0xFF);
                out.write(rgb >> 8 & 0xFF);
                out.write(rgb & 0xFF);
            }
            writeLzw(table.map(pixels), Math.max(2, bits));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        if (out == null) {
            return;
        }
        try {
            writeHeader();
            out.write(0x3B);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }

    private void writeHeader() throws IOException {
        if (headerWritten) {
            return;
        }
        headerWritten = true;
        out.write("GIF89a".getBytes(StandardCharsets.US_ASCII));
        writeShort(width);
        writeShort(height);
        // no global colour table: each frame has its own
        out.write(new byte[]{0, 0, 0});
        // NETSCAPE2.0 application extension: loop for ever
        out.write(new byte[]{0x21, (byte) 0xFF, 11});
        out.write("NETSCAPE2.0".getBytes(StandardCharsets.US_ASCII));
        out.write(new byte[]{3, 1, 0, 0, 0});
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }

    private void writeLzw(byte[] indices, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        BitWriter bits = new BitWriter(out);
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int next = end + 1;
        // (prefix code, next index) -> code, open addressing; key 0 marks a free slot
        int[] keys = new int[8191];
        int[] codes = new int[keys.length];
        bits.write(clear, codeSize);
        int prefix = indices.length > 0 ? indices[0] & 0xFF : 0;
        for (int i = 1; i < indices.length; i++) {
            int index = indices[i] & 0xFF;
            int key = (prefix << 8 | index) + 1;
            int slot = key % keys.length;
            while (keys[slot] != 0 && keys[slot] != key) {
                slot = (slot + 1) % keys.length;
            }
            if (keys[slot] == key) {
                prefix = codes[slot];
                continue;
            }
            bits.write(prefix, codeSize);
            if (next < 4096) {
                keys[slot] = key;
                codes[slot] = next;
                if (next == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
                next++;
            } else {
                bits.write(clear, codeSize);
                Arrays.fill(keys, 0);
                codeSize = minCodeSize + 1;
                next = end + 1;
            }
            prefix = index;
        }
        bits.write(prefix, codeSize);
        bits.write(end, codeSize);
        bits.flush();
        out.write(0);
    }

    /**
     * Packs codes LSB first into data sub-blocks of up to 255 bytes.
     */
    private static class BitWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockSize;
        private int buffer;
        private int bufferBits;

        BitWriter(OutputStream out) {
            this.out = out;
        }

        void write(int code, int size) throws IOException {
            buffer |= code << bufferBits;
            bufferBits += size;
            while (bufferBits >= 8) {
                add(buffer & 0xFF);
                buffer >>>= 8;
                bufferBits -= 8;
            }
        }

        private void add(int b) throws IOException {
            block[blockSize++] = (byte) b;
            if (blockSize == block.length) {
                writeBlock();
            }
        }

        private void writeBlock() throws IOException {
            out.write(blockSize);
            out.write(block, 0, blockSize);
            blockSize = 0;
        }

        void flush() throws IOException {
            if (bufferBits > 0) {
                add(buffer & 0xFF);
                buffer = 0;
                bufferBits = 0;
            }
            if (blockSize > 0) {
                writeBlock();
            }
        }
    }

    /**
     * Up to 256 colours for one frame: median cut over a 5-5-5 bit histogram, each colour the mean of
     * its pixels; pixels with alpha below 128 get a transparent index of their own.
     */
    private static class ColorTable {
        final int[] colors;
        int transparentIndex = -1;
        private final int[] binIndex = new int[1 << 15];

        ColorTable(int[] pixels, int step) {
            long[] count = new long[1 << 15];
            long[] red = new long[1 << 15];
            long[] green = new long[1 << 15];
            long[] blue = new long[1 << 15];
            boolean transparent = false;
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                if (p >>> 24 < 128) {
                    transparent = true;
                } else if (i % step == 0) {
                    int bin = bin(p);
                    count[bin]++;
                    red[bin] += p >> 16 & 0xFF;
                    green[bin] += p >> 8 & 0xFF;
                    blue[bin] += p & 0xFF;
                }
            }
            int maxColors = transparent ? 255 : 256;
            int[] bins = new int[1 << 15];
            int used = 0;
            for (int bin = 0; bin < count.length; bin++) {
                if (count[bin] > 0) {
                    bins[used++] = bin;
                }
            }
            // boxes[k] = {start, end} of a run in bins
            int[][] boxes = new int[Math.max(1, Math.min(maxColors, used))][];
            int boxCount = 0;
            if (used > 0) {
                boxes[boxCount++] = new int[]{0, used};
            }
            int[] sorted = new int[used];
            while (boxCount < boxes.length) {
                int best = -1;
                long bestScore = 0;
                int bestChannel = 0;
                for (int k = 0; k < boxCount; k++) {
                    int[] box = boxes[k];
                    if (box[1] - box[0] < 2) {
                        continue;
                    }
                    long pixelsInBox = 0;
                    int[] min = {31, 31, 31};
                    int[] max = {0, 0, 0};
                    for (int j = box[0]; j < box[1]; j++) {
                        pixelsInBox += count[bins[j]];
                        for (int c = 0; c < 3; c++) {
                            min[c] = Math.min(min[c], channel(bins[j], c));
                            max[c] = Math.max(max[c], channel(bins[j], c));
                        }
                    }
                    for (int c = 0; c < 3; c++) {
                        long score = pixelsInBox * (max[c] - min[c] + 1);
                        if (max[c] > min[c] && score > bestScore) {
                            best = k;
                            bestScore = score;
                            bestChannel = c;
                        }
                    }
                }
                if (best < 0) {
                    break;
                }
                int[] box = boxes[best];
                // counting sort of the box's bins along the chosen channel
                int[] starts = new int[33];
                for (int j = box[0]; j < box[1]; j++) {
                    starts[channel(bins[j], bestChannel) + 1]++;
                }
                for (int v = 0; v < 32; v++) {
                    starts[v + 1] += starts[v];
                }
                for (int j = box[0]; j < box[1]; j++) {
                    sorted[starts[channel(bins[j], bestChannel)]++] = bins[j];
                }
                System.arraycopy(sorted, 0, bins, box[0], box[1] - box[0]);
                long total = 0;
                for (int j = box[0]; j < box[1]; j++) {
                    total += count[bins[j]];
                }
                // the first part takes bins while it stays within half of the box's pixels
                long left = count[bins[box[0]]];
                int split = box[0] + 1;
                while (split < box[1] - 1 && left + count[bins[split]] <= total / 2) {
                    left += count[bins[split]];
                    split++;
                }
                boxes[boxCount++] = new int[]{split, box[1]};
                box[1] = split;
            }
            Arrays.fill(binIndex, -1);
            colors = new int[boxCount + (transparent ? 1 : 0)];
            for (int k = 0; k < boxCount; k++) {
                long n = 0;
                long r = 0;
                long g = 0;
                long b = 0;
                for (int j = boxes[k][0]; j < boxes[k][1]; j++) {
                    int bin = bins[j];
                    n += count[bin];
                    r += red[bin];
                    g += green[bin];
                    b += blue[bin];
                    binIndex[bin] = k;
                }
                colors[k] = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
            if (transparent) {
                transparentIndex = boxCount;
            }
        }

        int size() {
            return Math.max(2, colors.length);
        }

        byte[] map(int[] pixels) {
            byte[] indices = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                if (p >>> 24 < 128) {
                    indices[i] = (byte) transparentIndex;
                    continue;
                }
                int bin = bin(p);
                if (binIndex[bin] < 0) {
                    binIndex[bin] = nearest(p);
                }
                indices[i] = (byte) binIndex[bin];
            }
            return indices;
        }

        private int nearest(int p) {
            int best = 0;
            int bestDistance = Integer.MAX_VALUE;
            for (int k = 0; k < colors.length; k++) {
                if (k == transparentIndex) {
                    continue;
                }
                int dr = (colors[k] >> 16 & 0xFF) - (p >> 16 & 0xFF);
                int dg = (colors[k] >> 8 & 0xFF) - (p >> 8 & 0xFF);
                int db = (colors[k] & 0xFF) - (p & 0xFF);
                int distance = dr * dr + dg * dg + db * db;
                if (distance < bestDistance) {
                    best = k;
                    bestDistance = distance;
                }
            }
            return best;
        }

        private static int bin(int p) {
            return (p >> 19 & 0x1F) << 10 | (p >> 11 & 0x1F) << 5 | (p >> 3 & 0x1F);
        }

        private static int channel(int bin, int c) {
            return bin >> (10 - 5 * c) & 0x1F;
        }
    }
}

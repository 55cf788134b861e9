// Stand-in for Fresco's NativeMemoryChunk (imagepipeline 1.10.0), whose memory calls are native (libimagepipeline): the same chunk of native memory, allocated, copied and freed through sun.misc.Unsafe, so that Fresco's pipeline (and the GIF decoder's native pointer) works on a host without the native library.
package com.facebook.imagepipeline.memory;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;

import java.io.Closeable;
import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Keeps each chunk in memory taken from sun.misc.Unsafe where the library calls native code, with
 * the same checks, locking and close-once rule. getNativePtr therefore gives a real native
 * address. Freshly allocated bytes are not zeroed.
 */
public class NativeMemoryChunk implements Closeable {
    private static final String TAG = "NativeMemoryChunk";
    private static final Unsafe UNSAFE = unsafe();

    private final long mNativePtr;
    private final int mSize;
    private boolean mClosed;

    public NativeMemoryChunk(final int size) {
        Preconditions.checkArgument(size > 0);
        mSize = size;
        mNativePtr = UNSAFE.allocateMemory(mSize);
        mClosed = false;
    }

    public NativeMemoryChunk() {
        mSize = 0;
        mNativePtr = 0;
        mClosed = true;
    }

    @Override
    public synchronized void close() {
        if (!mClosed) {
            mClosed = true;
            UNSAFE.freeMemory(mNativePtr);
        }
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public int getSize() {
        return mSize;
    }

    public synchronized int write(int memoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());
        final int actualCount = adjustByteCount(memoryOffset, count);
        checkBounds(memoryOffset, byteArray.length, byteArrayOffset, actualCount);
        UNSAFE.copyMemory(byteArray, Unsafe.ARRAY_BYTE_BASE_OFFSET + byteArrayOffset, null, mNativePtr + memoryOffset, actualCount);
        return actualCount;
    }

    public synchronized int read(int memoryOffset, byte[] byteArray, int byteArrayOffset, int count) {
        Preconditions.checkNotNull(byteArray);
        Preconditions.checkState(!isClosed());
        final int actualCount = adjustByteCount(memoryOffset, count);
        checkBounds(memoryOffset, byteArray.length, byteArrayOffset, actualCount);
        UNSAFE.copyMemory(null, mNativePtr + memoryOffset, byteArray, Unsafe.ARRAY_BYTE_BASE_OFFSET + byteArrayOffset, actualCount);
        return actualCount;
    }

    public synchronized byte read(int offset) {
        Preconditions.checkState(!isClosed());
        Preconditions.checkArgument(offset >= 0);
        Preconditions.checkArgument(offset < mSize);
        return UNSAFE.getByte(mNativePtr + offset);
    }

    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        Preconditions.checkNotNull(other);
        Preconditions.checkArgument(other.mNativePtr != mNativePtr);
        // Locks are taken in address order, as the library does, so two copies cannot deadlock.
        NativeMemoryChunk first = other.mNativePtr < mNativePtr ? other : this;
        NativeMemoryChunk second = first == this ? other : this;
        synchronized (first) {
            synchronized (second) {
                Preconditions.checkState(!isClosed());
                Preconditions.checkState(!other.isClosed());
                checkBounds(offset, other.mSize, otherOffset, count);
                UNSAFE.copyMemory(mNativePtr + offset, other.mNativePtr + otherOffset, count);
            }
        }
    }

    public long getNativePtr() {
        return mNativePtr;
    }

    @Override
    protected void finalize() throws Throwable {
        if (isClosed()) {
            return;
        }
        FLog.w(TAG, "finalize: Chunk %x still active. ", System.identityHashCode(this));
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    private int adjustByteCount(final int offset, final int count) {
        final int available = Math.max(0, mSize - offset);
        return Math.min(available, count);
    }

    private void checkBounds(int myOffset, int otherLength, int otherOffset, int count) {
        Preconditions.checkArgument(count >= 0);
        Preconditions.checkArgument(myOffset >= 0);
        Preconditions.checkArgument(otherOffset >= 0);
        Preconditions.checkArgument(myOffset + count <= mSize);
        Preconditions.checkArgument(otherOffset + count <= otherLength);
    }

    /**
     * Reflection on Unsafe's theUnsafe field stands in for the library's native code here. If the
     * lookup fails, the IllegalStateException is raised while the class initialises, so the whole
     * class becomes unusable.
     */
    private static Unsafe unsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

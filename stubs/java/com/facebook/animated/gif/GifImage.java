// Stand-in for Fresco's GifImage (animated-gif 1.10.0), whose decoder is native (libgifimage): decodes the GIF in Java with javax.imageio (frames, offsets, delays, disposal, loop count), so that GIF images animate on a host without the native library.
package com.facebook.animated.gif;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo.BlendOperation;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo.DisposalMethod;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.factory.AnimatedImageDecoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageInputStream;

import sun.misc.Unsafe;

public class GifImage implements AnimatedImage, AnimatedImageDecoder {
    private static final int LOOP_COUNT_FOREVER = 0;
    private static final int LOOP_COUNT_MISSING = -1;
    private static final List<String> DISPOSALS =
            Arrays.asList("none", "doNotDispose", "restoreToBackgroundColor", "restoreToPrevious");

    private int width;
    private int height;
    private int loopCount = LOOP_COUNT_MISSING;
    private int sizeInBytes;
    private GifFrame[] frames = new GifFrame[0];

    /** The instance Fresco makes by reflection to decode with. */
    public GifImage() {
    }

    public static GifImage create(byte[] source) {
        GifImage image = new GifImage();
        image.sizeInBytes = source.length;
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try {
            reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(source)));
            IIOMetadataNode screen = child((IIOMetadataNode) reader.getStreamMetadata()
                    .getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            image.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            image.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            image.frames = new GifFrame[reader.getNumImages(true)];
            for (int i = 0; i < image.frames.length; i++) {
                IIOMetadataNode meta = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = child(meta, "ImageDescriptor");
                IIOMetadataNode control = child(meta, "GraphicControlExtension");
                IIOMetadataNode application = child(child(meta, "ApplicationExtensions"), "ApplicationExtension");
                if (application != null && "NETSCAPE".equals(application.getAttribute("applicationID"))) {
                    byte[] data = (byte[]) application.getUserObject();
                    image.loopCount = (data[1] & 0xff) | (data[2] & 0xff) << 8;
                }
                BufferedImage pixels = reader.read(i);
                int w = pixels.getWidth();
                int h = pixels.getHeight();
                // Delays are in 1/100 s; very short ones are shown for 100 ms, as the native decoder does.
                int delay = control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
                image.frames[i] = new GifFrame(pixels.getRGB(0, 0, w, h, null, 0, w), w, h,
                        Integer.parseInt(descriptor.getAttribute("imageLeftPosition")),
                        Integer.parseInt(descriptor.getAttribute("imageTopPosition")),
                        delay <= 10 ? 100 : delay,
                        control == null ? 0 : Math.max(0, DISPOSALS.indexOf(control.getAttribute("disposalMethod"))));
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Error while decoding GIF", e);
        } finally {
            reader.dispose();
        }
        return image;
    }

    public static GifImage create(long nativePtr, int sizeInBytes) {
        byte[] source = new byte[sizeInBytes];
        unsafe().copyMemory(null, nativePtr, source, Unsafe.ARRAY_BYTE_BASE_OFFSET, sizeInBytes);
        return create(source);
    }

    @Override
    public AnimatedImage decode(long nativePtr, int sizeInBytes) {
        return create(nativePtr, sizeInBytes);
    }

    /**
     * Frees nothing, since all frames are Java arrays; the library's dispose releases the native
     * GIF it decoded.
     */
    @Override
    public void dispose() {
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getFrameCount() {
        return frames.length;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        for (GifFrame frame : frames) duration += frame.getDurationMs();
        return duration;
    }

    @Override
    public int[] getFrameDurations() {
        int[] durations = new int[frames.length];
        for (int i = 0; i < frames.length; i++) durations[i] = frames[i].getDurationMs();
        return durations;
    }

    /** As the library: no NETSCAPE extension plays once, 0 loops for ever, n repeats n times. */
    @Override
    public int getLoopCount() {
        switch (loopCount) {
            case LOOP_COUNT_FOREVER:
                return AnimatedImage.LOOP_COUNT_INFINITE;
            case LOOP_COUNT_MISSING:
                return 1;
            default:
                return loopCount + 1;
        }
    }

    @Override
    public GifFrame getFrame(int frameNumber) {
        return frames[frameNumber];
    }

    @Override
    public boolean doesRenderSupportScaling() {
        return false;
    }

    @Override
    public int getSizeInBytes() {
        return sizeInBytes;
    }

    @Override
    public AnimatedDrawableFrameInfo getFrameInfo(int frameNumber) {
        GifFrame frame = getFrame(frameNumber);
        int disposal = frame.getDisposalMode();
        return new AnimatedDrawableFrameInfo(frameNumber, frame.getXOffset(), frame.getYOffset(), frame.getWidth(),
                frame.getHeight(), BlendOperation.BLEND_WITH_PREVIOUS,
                disposal == 2 ? DisposalMethod.DISPOSE_TO_BACKGROUND
                        : disposal == 3 ? DisposalMethod.DISPOSE_TO_PREVIOUS : DisposalMethod.DISPOSE_DO_NOT);
    }

    private static IIOMetadataNode child(IIOMetadataNode parent, String name) {
        if (parent == null) return null;
        for (IIOMetadataNode node = (IIOMetadataNode) parent.getFirstChild(); node != null;
             node = (IIOMetadataNode) node.getNextSibling()) {
            if (node.getNodeName().equals(name)) return node;
        }
        return null;
    }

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

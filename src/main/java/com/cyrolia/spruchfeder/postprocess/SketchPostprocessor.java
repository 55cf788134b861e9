/*
 * Applies the GPU sketch filter to Fresco images; the fixed cache key makes every instance share
 * one cached result per image.
 */
package com.cyrolia.spruchfeder.postprocess;

import android.content.Context;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;

public class SketchPostprocessor extends jp.wasabeef.fresco.processors.gpu.GPUFilterPostprocessor {
    public SketchPostprocessor(Context context) {
        super(context, new SketchFilter());
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("sketch");
    }
}

/*
 * Runs Fresco postprocessors one after another on the same output bitmap, so each sees the
 * previous one's result. The Builder collects them in the order they were added.
 */
package com.cyrolia.spruchfeder.postprocess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.facebook.imagepipeline.request.BasePostprocessor;

import java.util.ArrayList;
import java.util.List;

import com.cyrolia.spruchfeder.util.log.Logger;

public class PostprocessorChain extends BasePostprocessor {


    private List<BasePostprocessor> postprocessors;

    private PostprocessorChain(List<BasePostprocessor> postprocessors) {
        this.postprocessors = postprocessors;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        Logger.log("processor: "+postprocessors.size());
        // Copies source into dest first, so with an empty list the result is just that copy.
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, 0, 0, new Paint());
        // each processor works in place on the same bitmap
        for (BasePostprocessor postprocessor : postprocessors) {
            try {
                Logger.log("processor: "+postprocessor.getClass().getName());
                postprocessor.process(dest, dest);
            }catch (Exception e){
                // A failing processor is logged and skipped; later ones still run on whatever it
                // left in dest.
                Logger.logException(e);
            }
        }
    }

    public static class Builder {

        private List<BasePostprocessor> postprocessors = new ArrayList<>();

        public Builder() {
        }

        public Builder add(BasePostprocessor postprocessor) {
            this.postprocessors.add(postprocessor);
            return this;
        }

        public PostprocessorChain build() {
            // The builder's own list is handed over, not a copy, so adding to this builder after
            // build also changes the built chain.
            return new PostprocessorChain(postprocessors);
        }
    }
}

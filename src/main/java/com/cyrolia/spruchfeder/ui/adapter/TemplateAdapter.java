package com.cyrolia.spruchfeder.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import timber.log.Timber;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.cyrolia.spruchfeder.AppExecutors;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.util.ColorUtils;
import com.cyrolia.spruchfeder.util.FrescoBitmapUtil;
import com.cyrolia.spruchfeder.db.pojo.QuoteSessionFirebase;

public class TemplateAdapter extends FirestoreAdapter<TemplateAdapter.ViewHolder> implements Refreshable {
    private final AppExecutors executors;
    /**
     * The layout inflated for new view holders; a change affects only holders created after it.
     */
    private int layoutRes = R.layout.template_item;
    private final FirestoreAdapter.DocumentClickListener itemClickListener;

    public TemplateAdapter(Query query, DocumentClickListener itemClickListener, AppExecutors executors) {
        super(query);
        this.itemClickListener = itemClickListener;
        this.executors = executors;
    }

    public void setLayoutRes(int layout) {
        layoutRes = layout;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        public SimpleDraweeView image;

        @BindView(R.id.avatar)
        public SimpleDraweeView avatar;

        @BindView(R.id.author)
        public TextView author;

        /**
         * Supplies the background executor used for palette extraction.
         */
        private final AppExecutors executors;

        public ViewHolder(View itemView, AppExecutors executors) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.executors = executors;
        }

        public void bind(final DocumentSnapshot snapshot,
                         final DocumentClickListener listener) {

            // Missing or deleted documents are skipped before any view or the click listener is
            // set.
            if (snapshot == null || !snapshot.exists()) {
                Timber.w("snapshot does not exist");
                return;
            }

            Timber.d("Load firebase quotesseion from cache: " + snapshot.getMetadata().isFromCache());
            QuoteSessionFirebase quoteSession = snapshot.toObject(QuoteSessionFirebase.class);
            try {
                // An empty or missing preview URL leaves the image view untouched.
                if (quoteSession.getPreviewUrl() != null && quoteSession.getPreviewUrl().length() > 0) {
                    loadImage(image, quoteSession.getPreviewUrl());
                }
                if (quoteSession.getAvatar() != null && quoteSession.getAvatar().length() > 0) {
                    loadImage(avatar, quoteSession.getAvatar());
                } else {
                    avatar.setActualImageResource(R.drawable.avatar_placeholder);
                }
                if (quoteSession.getName() != null) {
                    // Only the text before the first space is shown: "a b" shows "a". A name that
                    // starts with a space shows an empty label, because the first split token is
                    // empty.
                    author.setText(quoteSession.getName().split(" ")[0]);
                } else {
                    author.setText("");
                }
            } catch (Exception e) {
                // Any exception while filling the views is logged, and the click listener below is
                // still attached.
                Timber.e(e);
            }

            // Click listener
            itemView.setOnClickListener((v) -> {
                // The listener may be null, in which case clicks do nothing.
                if (listener != null) {
                    listener.onItemClick(snapshot);
                }
            });
        }

        private void loadImage(SimpleDraweeView view, String url) {
            if (url == null || url.length() == 0) {
                return;
            }

            // Firebase storage urls are resolved to a download url first
            if (url.startsWith("gs://")) {
                StorageReference storageRef = FirebaseStorage.getInstance().getReferenceFromUrl(url);
                // Only success is handled; if no download URL is obtained, the view keeps its
                // current image.
                storageRef.getDownloadUrl().addOnSuccessListener((uri) -> showImage(view, uri));
            } else {
                try {
                    // Exceptions from parsing or from setting up the request are logged instead of
                    // being thrown.
                    showImage(view, Uri.parse(url));
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.e(e);
                }
            }

        }

        private void showImage(SimpleDraweeView view, Uri url) {
            // Fresco is asked to resize to a square whose side is the image_format_size dimension.
            int size = view.getContext().getResources().getDimensionPixelOffset(R.dimen.image_format_size);

            ImageDecodeOptionsBuilder decodeOptionsBuilder = ImageDecodeOptions.newBuilder();
            // Only a preview frame is decoded, not every frame of an animated image.
            decodeOptionsBuilder.setDecodeAllFrames(false);
            decodeOptionsBuilder.setDecodePreviewFrame(true);
            decodeOptionsBuilder.setForceStaticImage(false);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(url)
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(ResizeOptions.forSquareSize(size))
                    .setRequestPriority(Priority.LOW)
                    .setImageDecodeOptions(new ImageDecodeOptions(decodeOptionsBuilder))
                    .build();

            // Colors are taken only from the preview image, never from the avatar.
            if (image == view) {
                extractPalette(view, request);
            }

            setProgressPlaceholder(view);

            // Passing the old controller lets Fresco reuse it for the new request.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setOldController(view.getController())
                    .build();
            view.setController(draweeController);
        }

        private void extractPalette(SimpleDraweeView view, ImageRequest request) {
            // Fallback color
            applyColors(ContextCompat.getColor(view.getContext(), R.color.primaryTextColor), Color.WHITE);

            // Extract colors on the background executor and then apply the colors
            executors.getScheduledExecutor().execute(() -> {
                // The same request is fetched again through the image pipeline to get a decoded
                // bitmap; waitForFinalResult blocks, which is why this runs on the executor.
                DataSource<CloseableReference<CloseableImage>> data = Fresco.getImagePipeline().fetchDecodedImage(request, view.getContext());
                CloseableReference<CloseableImage> ref = null;
                try {
                    ref = DataSources.waitForFinalResult(data);
                    if (ref != null) {
                        Bitmap bitmap = FrescoBitmapUtil.toBitmap(data);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            int height = view.getContext().getResources().getDimensionPixelOffset(R.dimen.twentyFourDip);
                            // The sampled region is a strip twentyFourDip tall at the bottom,
                            // across the full width. For a bitmap 400 px tall and a strip of 72
                            // px, rows 327 to 399 are used. With a single color and cleared
                            // filters, the dominant swatch of that strip sets the label colors.
                            Palette.from(bitmap)
                                    .maximumColorCount(1)
                                    .resizeBitmapSize(bitmap.getHeight() / 10)
                                    .clearFilters()
                                    .setRegion(0, bitmap.getHeight() - height - 1, bitmap.getWidth() - 1, bitmap.getHeight() - 1)
                                    .generate((palette) -> {
                                        Palette.Swatch swatch = ColorUtils.findDominantSwatch(palette);
                                        // Without a swatch, the fallback colors applied earlier
                                        // remain.
                                        if (swatch != null) {
                                            applyColors(swatch.getBodyTextColor(), swatch.getRgb());
                                        }
                                    });
                        } else {
                            Timber.w("loadImageInternal: no template bitmap found");
                        }
                    }
                } catch (Throwable e) {
                    Timber.e(e);
                } finally {
                    // The data source and the image reference are closed on every path, including
                    // exceptions and a null result.
                    CloseableReference.closeSafely(ref);
                    data.close();
                }
            });
        }

        /**
         * Sets the label's text and background colors and uses the background color for the
         * avatar's border; the rounding parameters are written back so the hierarchy applies the
         * new border color.
         */
        private void applyColors(int textColor, int bgColor) {
            author.setTextColor(textColor);
            author.setBackgroundColor(bgColor);

            RoundingParams roundingParams = avatar.getHierarchy().getRoundingParams();
            roundingParams.setBorderColor(bgColor);
            avatar.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind passes the snapshot at this position and the shared click listener.
        holder.bind(getSnapshot(position), itemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false), executors);
    }
}

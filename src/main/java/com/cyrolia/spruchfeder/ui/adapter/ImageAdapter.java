package com.cyrolia.spruchfeder.ui.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.firestore.Query;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.pojo.Background;
import timber.log.Timber;

/**
 * RecyclerView adapter showing the backgrounds returned by a Firestore query.
 */
public class ImageAdapter extends FirestoreAdapter<ImageAdapter.ViewHolder> implements Refreshable {

  /**
   * One listener is shared by all rows; when it is null, taps do nothing.
   */
  private final DocumentClickListener listener;

  public ImageAdapter(Query query, DocumentClickListener listener) {
    super(query);
    this.listener = listener;
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false));
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    // The holder itself handles a null or missing snapshot, so this passes whatever getSnapshot
    // returns.
    holder.bind(getSnapshot(position), listener);
  }

  /**
   * Being static, the holder reaches the adapter's listener only through the argument to bind.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image) public SimpleDraweeView image;
    /** The thumbnail of the item bound last; a download address resolved late for another one is dropped. */
    String boundThumb;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bind(final com.google.firebase.firestore.DocumentSnapshot snapshot, final DocumentClickListener listener) {
      // A null or deleted document returns at once and leaves the row's image, boundThumb and
      // click listener as they were.
      if (snapshot == null || !snapshot.exists()) {
        Timber.w("snapshot does not exist");
        return;
      }

      Timber.d("Load firebase quotesseion from cache: " + snapshot.getMetadata().isFromCache());
      // Any failure while mapping or drawing, such as a document that doesn't convert to
      // Background, is logged, and the click listener below is still set.
      try {
        Background background = snapshot.toObject(Background.class);
        // Recorded before any loading starts, so the asynchronous check in loadThumbnail compares
        // against this bind's thumbnail.
        boundThumb = background.getThumb();

        if (!background.isImage()) {
          background.insertDrawable(image, R.drawable.color_solid_item);
        } else {
          loadThumbnail(this, background.getThumb());
        }
      } catch (Exception ex) {
        Timber.e(ex);
      }

      itemView.setOnClickListener(v -> {
        if (listener != null) {
          listener.onItemClick(snapshot);
        }
      });
    }

    private void loadThumbnail(ViewHolder holder, String url) {
      // A null or empty thumbnail loads nothing.
      if (url == null || url.length() == 0) return;

      // Storage paths have to be resolved to a download URL first
      if (url.startsWith("gs://")) {
        com.google.firebase.storage.FirebaseStorage.getInstance()
            .getReferenceFromUrl(url)
            .getDownloadUrl()
            .addOnSuccessListener(uri -> {
              // Example: the holder is bound to thumbnail A and then recycled for B before A's URL
              // arrives; boundThumb now holds B, so A's URL is dropped and the row shows B.
              if (url.equals(holder.boundThumb)) loadImage(holder, uri);
            });
      } else {
        try {
          // Any other string is parsed directly as a URI, and a parse or load error is logged.
          loadImage(holder, Uri.parse(url));
        } catch (Exception e) {
          e.printStackTrace();
          Timber.e(e);
        }
      }
    }

    private void loadImage(ViewHolder holder, Uri uri) {
      // Both sides of the resize use the image_format_size dimension, so large images are
      // downsampled toward that square before decoding.
      int dimensionPixelOffset =
          holder.image.getContext().getResources().getDimensionPixelOffset(R.dimen.image_format_size);
      ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = ImageDecodeOptions.newBuilder();
      // Here all frames of an animation are decoded up front, whereas the Giphy and session rows
      // decode only a preview frame.
      imageDecodeOptionsBuilder.setDecodeAllFrames(true);
      imageDecodeOptionsBuilder.setDecodePreviewFrame(true);
      imageDecodeOptionsBuilder.setForceStaticImage(false);

      ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
          .setProgressiveRenderingEnabled(true)
          .setResizeOptions(new ResizeOptions(dimensionPixelOffset, dimensionPixelOffset))
          .setImageDecodeOptions(new ImageDecodeOptions(imageDecodeOptionsBuilder))
          .build();

      setProgressPlaceholder(holder.image);

      // The update hooks have empty bodies; only failures produce any output.
      BaseControllerListener controllerListener = new BaseControllerListener() {
        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
          updateImage(id, (ImageInfo) imageInfo);
        }

        public void updateImage(String id, ImageInfo imageInfo) {

        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
          updateImage(id, (ImageInfo) imageInfo, anim);
        }

        public void updateImage(String id, ImageInfo imageInfo, Animatable anim) {

        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
          if (throwable != null) {
            throwable.printStackTrace();
          }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
          Timber.e(throwable);
        }
      };

      // setOldController lets Fresco reuse the view's existing controller rather than building a
      // fresh one on each bind.
      AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
          .setAutoPlayAnimations(true)
          .setImageRequest(imageRequest)
          .setTapToRetryEnabled(false)
          .setOldController(holder.image.getController())
          .setControllerListener(controllerListener)
          .build();

      holder.image.setController(controller);
    }
  }
}

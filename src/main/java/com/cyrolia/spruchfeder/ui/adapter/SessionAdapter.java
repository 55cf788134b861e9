package com.cyrolia.spruchfeder.ui.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.util.FileUtils;

import java.io.IOException;
import java.util.List;
import timber.log.Timber;

public class SessionAdapter extends ItemListAdapter<QuoteSession, SessionAdapter.ViewHolder> {

  public SessionAdapter(List<QuoteSession> items,
      ItemActionListener<QuoteSession> itemActionListener) {
    super(items, itemActionListener);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.template_session_item, parent,
            false);

    return new ViewHolder(itemView);
  }

  public class ViewHolder extends ItemViewHolder<QuoteSession> {
    @BindView(R.id.image) public SimpleDraweeView image;

    public ViewHolder(View itemView) {
      super(itemView);
    }

    @Override public void bind(QuoteSession quoteSession, int position) {
      super.bind(quoteSession, position);
      try {
        // If the snapshot file cannot be resolved, no image loads and the row is cleared, but the
        // listeners below are still set.
        String snapshotFile = Uri.fromFile(FileUtils.getSnapshotFile(image.getContext(), quoteSession)).toString();
        // Uri.fromFile yields a file: URI string, which loadThumbnail parses directly.
        loadThumbnail(image, snapshotFile);
      } catch (IOException e) {
        e.printStackTrace();
        image.setController(null);
      }

      image.setOnClickListener(v -> {
        // With no listener set, taps do nothing.
        if (itemActionListener != null) {
          itemActionListener.onItemClick(quoteSession, position);
        }
      });

      image.setOnLongClickListener(v -> {
        if (itemActionListener != null) {
          itemActionListener.onItemLongClick(quoteSession, position);
        }
        // Returning true consumes the long press, so no click event follows it.
        return true;
      });
    }

    private void loadThumbnail(SimpleDraweeView image, String url) {
      // A null or empty URL loads nothing.
      if (url == null || url.length() == 0) return;

      // Storage paths have to be resolved to a download URL first
      if (url.startsWith("gs://")) {
        com.google.firebase.storage.FirebaseStorage.getInstance()
            .getReferenceFromUrl(url)
            .getDownloadUrl()
            .addOnSuccessListener(uri -> loadImage(image, uri));
      } else {
        try {
          // Parse or load errors are logged and leave the view unchanged.
          loadImage(image, Uri.parse(url));
        } catch (Exception e) {
          e.printStackTrace();
          Timber.e(e);
        }
      }
    }

    private void loadImage(SimpleDraweeView image, Uri uri) {
      int dimensionPixelOffset =
          image.getContext().getResources().getDimensionPixelOffset(R.dimen.image_format_size);
      ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = ImageDecodeOptions.newBuilder();
      // Only a preview frame is decoded, not every frame of an animated file.
      imageDecodeOptionsBuilder.setDecodeAllFrames(false);
      imageDecodeOptionsBuilder.setDecodePreviewFrame(true);
      imageDecodeOptionsBuilder.setForceStaticImage(false);

      ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
          .setProgressiveRenderingEnabled(true)
          .setResizeOptions(ResizeOptions.forSquareSize(dimensionPixelOffset))
          .setImageDecodeOptions(new ImageDecodeOptions(imageDecodeOptionsBuilder))
          .build();

      FirestoreAdapter.setProgressPlaceholder(image);

      // setOldController lets Fresco reuse the view's current controller across binds.
      DraweeController controller = Fresco.newDraweeControllerBuilder()
          .setAutoPlayAnimations(true)
          .setImageRequest(imageRequest)
          .setTapToRetryEnabled(false)
          .setOldController(image.getController())
          .build();
      image.setController(controller);
    }
  }
}

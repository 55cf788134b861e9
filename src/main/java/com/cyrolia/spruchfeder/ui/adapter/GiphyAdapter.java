/*
 * Shows GIF previews from a LiveData list, one Fresco view per row. The constructor observes the
 * list with the fragment as lifecycle owner, so each new list is passed to updateItems. Binding a
 * row starts a low-priority Fresco request for the item's preview URL. When the decoded image
 * arrives, the view's aspect ratio is set from its size. Taps forward the item and its position to
 * the listener.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.arch.lifecycle.MutableLiveData;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.gif.model.GifItem;
import com.cyrolia.spruchfeder.ui.ViewModelFragment;

import java.util.List;
import timber.log.Timber;

public class GiphyAdapter extends ItemListAdapter<GifItem, GiphyAdapter.ViewHolder> {

  public GiphyAdapter(ViewModelFragment fragment,
      MutableLiveData<List<GifItem>> items,
      ItemActionListener<GifItem> itemActionListener) {
    // Rows come from the LiveData observer below, not from a constructor argument.
    super(null, itemActionListener);
    // LiveData delivers to this observer only while the fragment is at least started, and removes
    // the observer when the fragment is destroyed.
    items.observe(fragment, this::onItemsChanged);
  }

  public void onItemsChanged(List<GifItem> items) {
    updateItems(items);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.giphy_item, parent, false));
  }

  public class ViewHolder extends ItemViewHolder<GifItem> {
    @BindView(R.id.image) public SimpleDraweeView image;

    public ViewHolder(View itemView) {
      super(itemView);
      // Binds the image field once per holder, when the row is created.
      ButterKnife.bind(this, itemView);
    }

    @Override public void bind(GifItem gif, int position) {
      super.bind(gif, position);

      // With no item or no preview URL, nothing is loaded, and the view keeps whatever an earlier
      // bind put in it.
      if (gif != null && gif.getPreviewUrl() != null) {
        Timber.d("Giphy load image: gif " + gif.getPreviewUrl());
        loadImage(image, Uri.parse(gif.getPreviewUrl()));
      }

      // The lambda captures this bind's gif and position and replaces the listener from any
      // earlier bind of this recycled row.
      image.setOnClickListener(v -> itemActionListener.onItemClick(gif, position));
    }

    private void loadImage(SimpleDraweeView view, Uri uri) {
      Timber.d("giphy loadImageInternal: " + uri.toString());
      ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = ImageDecodeOptions.newBuilder();
      // Fresco decodes a preview frame rather than every frame ahead of time, while
      // forceStaticImage false still lets the image animate.
      imageDecodeOptionsBuilder.setDecodeAllFrames(false);
      imageDecodeOptionsBuilder.setDecodePreviewFrame(true);
      imageDecodeOptionsBuilder.setForceStaticImage(false);

      // Low priority lets other pending Fresco requests go ahead of these previews.
      ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
          .setRequestPriority(Priority.LOW)
          .setImageDecodeOptions(new ImageDecodeOptions(imageDecodeOptionsBuilder))
          .build();

      // Calls FirestoreAdapter's shared placeholder helper on the view before the new controller
      // is attached.
      FirestoreAdapter.setProgressPlaceholder(view);

      ControllerListener controllerListener = new ControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
          updateAspectRatio(id, (ImageInfo) imageInfo, anim);
        }

        public void updateAspectRatio(String id, ImageInfo imageInfo, Animatable animatable) {
          // Width over height as a float; for example, a 480×270 preview gives about 1.78, and the
          // view's height then follows its width at that ratio.
          view.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
          updateIntermediate(id, (ImageInfo) imageInfo);
        }

        public void updateIntermediate(String id, ImageInfo imageInfo) {
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
          Timber.w("onFailure: " + id);
          // Failures are only logged, and since tap-to-retry is disabled below, tapping does not
          // retry the load.
          Timber.e(throwable);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
        }

        @Override
        public void onRelease(String id) {
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
        }
      };

      // Auto-play starts the animation once it is loaded, and setOldController lets Fresco reuse
      // the view's current controller instead of allocating a new one on each bind.
      DraweeController controller = Fresco.newDraweeControllerBuilder()
          .setAutoPlayAnimations(true)
          .setImageRequest(imageRequest)
          .setTapToRetryEnabled(false)
          .setControllerListener(controllerListener)
          .setOldController(view.getController())
          .build();
      view.setController(controller);
    }
  }
}

package com.cyrolia.spruchfeder.pojo;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;

import timber.log.Timber;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.storage.FirebaseStorage;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.ui.adapter.FirestoreAdapter;
import com.cyrolia.spruchfeder.util.ObjectUtil;

public class ModifyableImage extends Modifyable
{
    public String                    imageUrl;
    /**
     * -2 marks a size that is not yet known. It is replaced only by a positive decoded dimension.
     */
    public int                       imageWidth        = -2;
    public int                       imageHeight       = -2;

    @Override public void bindView(View view)
    {
        super.bindView(view);
        SimpleDraweeView imageView = null;
        // Any other view type receives only the layout, and no image is loaded into it.
        if(view instanceof SimpleDraweeView)
        {
            imageView = (SimpleDraweeView) view;
            loadWebp(imageView,imageUrl);
        }
        else {
            Timber.w("Wrong View for this type of item!!!: " + view.getClass().getName());
        }
    }
    @Override
    @Exclude
    public int getBasicWidth()
    {
        return imageWidth;
    }
    @Override
    @Exclude
    public int getBasicHeight()
    {
        return imageHeight;
    }

    @Override public void initPosition(View view)
    {
        // Skips when a size is 0. The -2 marker passes this check but is then stopped by the
        // positive-size check in the base initPosition.
        if(getBasicHeight()!=0 && getBasicWidth()!=0)
            super.initPosition(view);
    }

    private void loadWebp(final SimpleDraweeView image, String uri)
    {
        if(uri ==null || uri.length()==0)
        {
            image.setActualImageResource(R.drawable.placeholder_image);
            return;
        }
        Timber.d("ImageUri -> Load image from: " + uri);
        if(uri.startsWith("gs://"))
        {
            // The download URL arrives asynchronously. On failure the error is only logged and no
            // placeholder is set.
            FirebaseStorage.getInstance()
                    .getReferenceFromUrl(uri)
                    .getDownloadUrl()
                    .addOnFailureListener(new OnFailureListener()
                    {
                        @Override public void onFailure(Exception e)
                        {
                            e.printStackTrace();
                            Timber.e(e);
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<Uri>()
                    {
                        @Override public void onSuccess(Uri uri)
                        {
                            loadImageInternal(image,uri);
                        }
                    });
        }
        else
        {
            Uri parsedUri;
            try
            {
                parsedUri = Uri.parse(uri);
                Timber.d("ImageUri -> Load image from [uri]: " + parsedUri);
                loadImageInternal(image,parsedUri);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                Timber.e(e);
                // A parse failure falls back to the same placeholder used for an empty url.
                image.setActualImageResource(R.drawable.placeholder_image);
            }
        }
    }

    private void loadImageInternal(final SimpleDraweeView image, final Uri imageUri)
    {
        // The current controller's content description holds the Uri it was built for, set at the
        // end of this method. A matching Uri means this image is already loading or shown, so
        // rebinding does not restart the request.
        if(image.getController()!=null && ObjectUtil.equalsSafe(image.getController().getContentDescription(),imageUri.toString()))
        {
            return;
        }

        ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = ImageDecodeOptions.newBuilder();
        // Only a preview frame is decoded up front rather than every frame, and animated images
        // are not forced to a static frame.
        imageDecodeOptionsBuilder.setDecodeAllFrames(false);
        imageDecodeOptionsBuilder.setDecodePreviewFrame(true);
        imageDecodeOptionsBuilder.setForceStaticImage(false);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setImageDecodeOptions(
                        new ImageDecodeOptions(imageDecodeOptionsBuilder)
                )
                .build();

        FirestoreAdapter.setProgressPlaceholder(image);

        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>()
        {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
            {
                // Fresco passes an Animatable only when the decoded image is animated. Otherwise
                // the parameter is null and the flag is cleared.
                animated = animatable != null;
                // Runs while either size is still -2. For example, a 640x480 decode sets both
                // values, so later loads no longer re-run placement.
                if (imageWidth == -2 || imageHeight == -2)
                {
                    if(imageInfo.getWidth()>0)
                    {
                        imageWidth = imageInfo.getWidth();
                    }
                    if(imageInfo.getHeight()>0)
                    {
                        imageHeight = imageInfo.getHeight();
                    }
                    Timber.d("onFinalImageSet: " + id + " imageWidth:" + imageWidth + " imageHeight:" + imageHeight);
                    // Calls this class's override, which places the item only when both sizes are
                    // usable.
                    initPosition(image);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {}

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable)
            {
                if(throwable!=null)
                throwable.printStackTrace();
            }

            @Override
            public void onFailure(String id, Throwable throwable)
            {
                Timber.e(throwable);
            }

            @Override
            public void onRelease(String id)
            {
            }

            @Override
            public void onSubmit(String id, Object callerContext)
            {
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setOldController(image.getController())
                .setControllerListener(controllerListener)
                .build();

        // Stores the Uri that the duplicate check at the top of this method compares against.
        controller
                .setContentDescription(imageUri.toString());
        image.setController(controller);
    }

    @Override public String toString()
    {
        return "ModifyableImage{" +
                "id='" + id + '\'' +
                ", padding=" + padding +
                ", position=" + position +
                ", animated=" + animated +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                '}';
    }

    @Override public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses instanceof here, but super.equals still applies the base class's getClass test, so
        // only the exact same class can compare equal.
        if (!(o instanceof ModifyableImage)) return false;
        if (!super.equals(o)) return false;

        ModifyableImage that = (ModifyableImage) o;

        if (imageWidth != that.imageWidth) return false;
        if (imageHeight != that.imageHeight) return false;
        return imageUrl != null ? imageUrl.equals(that.imageUrl) : that.imageUrl == null;

    }

    @Override public int hashCode()
    {
        // Extends the base hash with the image fields that equals also compares.
        int result = super.hashCode();
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + imageWidth;
        result = 31 * result + imageHeight;
        return result;
    }
}

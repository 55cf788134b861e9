/*
 * Shows a pending bitmap from the shared view model as the background and brings its colour in as
 * creation progresses. onCreateView inflates the layout and binds the image view.
 * onActivityCreated takes the bitmap and starts observing progress, and onDestroyView releases the
 * binding. Progress updates change only the image view's colour filter.
 */
package com.cyrolia.spruchfeder.ui.edit;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.ui.ViewModelFragment;

public class FreezeFragment extends ViewModelFragment
{
    public static FreezeFragment newInstance() {
        return new FreezeFragment();
    }

    @BindView(R.id.backgroundImage)
    ImageView backgroundImage;

    private Unbinder unbinder;

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Nulls backgroundImage after the view is destroyed. This relies on onCreateView having
        // set unbinder first.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.freeze_fragment, parent, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // If no bitmap is pending, the image keeps whatever the layout supplied, but the observer
        // below still drives its saturation.
        final Bitmap bitmap = mainViewModel.takePendingBitmap();
        if (bitmap != null) {
            // Starts fully grey, so colour returns as progress arrives. For example, a process
            // value of 50 maps to 0.5, half saturation.
            applySaturation(0.f);
            backgroundImage.setImageBitmap(bitmap);
        }

        // Saturation follows the creation progress (0..100)
        mainViewModel.getCreationProcessLiveData().observe(getViewLifecycleOwner(), (process) -> applySaturation(process.process / 100.f));
    }

    /**
     * A saturation of 1 leaves colours unchanged and 0 gives greyscale. Each call replaces the
     * previous filter rather than stacking on it.
     */
    private void applySaturation(float saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        backgroundImage.setColorFilter(filter);
    }

    public View getBackgroundImage()
    {
        return backgroundImage;
    }
}

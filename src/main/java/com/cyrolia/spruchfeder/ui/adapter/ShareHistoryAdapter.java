/*
 * Shows app icons for a list of package names. Each bind asks the PackageManager for the package's
 * icon and falls back to a built-in drawable when that fails. Taps reach the listener only for
 * packages whose icon was found.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.cyrolia.spruchfeder.R;

import java.util.List;

public class ShareHistoryAdapter extends ItemListAdapter<String, ShareHistoryAdapter.ViewHolder> {

  public ShareHistoryAdapter(List<String> items,
      ItemActionListener<String> itemActionListener) {
    super(items, itemActionListener);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.share_histroy_item, parent, false));
  }

  public class ViewHolder extends ItemViewHolder<String> {
    @BindView(R.id.image) public ImageView image;

    public ViewHolder(View itemView) {
      super(itemView);

    }

    @Override public void bind(String item, int position) {
      super.bind(item, position);
      Drawable applicationIcon = null;
      boolean iconFound = true;
      try {
        // Throws NameNotFoundException when no installed package has that name; for example, an
        // uninstalled app's package gets the fallback icon and a row that ignores taps.
        applicationIcon = itemView.getContext().getPackageManager().getApplicationIcon(item);
      } catch (Exception e) {
        e.printStackTrace();
        iconFound = false;
      }

      // Also covers a lookup that returns null without throwing.
      if (applicationIcon == null) {
        applicationIcon =
            ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_do_not_disturb_alt_black_24dp);
      }
      image.setImageDrawable(applicationIcon);

      // The lambda needs an effectively final value, so iconFound is copied here.
      boolean finalIconFound = iconFound;
      itemView.setOnClickListener(v -> {
        if (itemActionListener != null && finalIconFound) {
          itemActionListener.onItemClick(item, position);
        }
      });
    }
  }
}

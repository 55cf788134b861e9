/*
 * Shows Firestore-backed lists of background templates and gradients, each ordered by the nested
 * usage.cntr field in descending order and limited to one page. A header tile picks a solid colour
 * and a footer tile picks a local or camera image. The adapters listen for query updates only
 * between onStart and onStop. Tapping a template turns its snapshot into a Background, stores it
 * on the session, pushes its filter to the view model and raises its usage count. A local pick
 * starts a chooser with request code 1021, and onActivityResult hands the resulting URI to the
 * view model.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.util.FileUtils;
import com.cyrolia.spruchfeder.util.FirebaseHelper;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.ui.adapter.FirestoreAdapter;
import com.cyrolia.spruchfeder.ui.adapter.HeaderFooterAdapter;
import com.cyrolia.spruchfeder.ui.adapter.ImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import timber.log.Timber;

/**
 * Image fragment.
 * <p>
 * Provides the image selection screen. A selected template is set as the
 * {@link Background} of the current session.
 */
public class ImageFragment extends BaseStyleFragment implements View.OnClickListener, FirestoreAdapter.DocumentClickListener {

	/**
	 * Hidden in onCreateView.
	 */
	@BindView(R.id.itemsList) RecyclerView itemsList;
	@BindView(R.id.imageList) RecyclerView imageList;
	@BindView(R.id.gradientList) RecyclerView gradientList;

	private FirebaseFirestore firestore;

	private ImageAdapter itemsAdapter;
	private ImageAdapter imageAdapter;
	private ImageAdapter gradientAdapter;

	/**
	 * Created in onCreateView and cleared in onDestroyView; onClick matches taps against them by
	 * identity.
	 */
	private SimpleDraweeView colorItem;
	private SimpleDraweeView localFileItem;

	public static ImageFragment newInstance() {
		ImageFragment fragment = new ImageFragment();
		// An empty argument bundle is set so getArguments() returns a bundle rather than null.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		firestore = FirebaseFirestore.getInstance();

		// Page size for both queries, also passed to addScrollListener for loading further pages.
		int paging = AppConfig.getPaging();

		//layout
		Drawable div = ContextCompat.getDrawable(getActivity(), R.drawable.color_divider);

		//images
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) imageList.getLayoutManager();
		// One divider, built with the image list's orientation, decorates both the image and
		// gradient lists.
		DividerItemDecoration dividerDecoration = new DividerItemDecoration(imageList.getContext(), linearLayoutManager.getOrientation());
		dividerDecoration.setDrawable(div);
		imageList.addItemDecoration(dividerDecoration);
		gradientList.addItemDecoration(dividerDecoration);

		//solid color and local file items
		colorItem = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.image_item, imageList, false);
		colorItem.setImageResource(R.drawable.color_solid_image);
		localFileItem = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.image_item, imageList, false);
		localFileItem.setImageResource(R.drawable.local_file_image);

		colorItem.setOnClickListener(this);
		localFileItem.setOnClickListener(this);

		Query query = firestore.collection("templates").limit(paging);

		// Descending order on usage.cntr puts the most-used templates first.
		query = query.orderBy(FieldPath.of("usage", "cntr"), Query.Direction.DESCENDING);

		// The adapter calls back into onItemClick for template taps.
		imageAdapter = new ImageAdapter(query, this);
		// The solid colour item and then the local file item come before the templates.
		imageList.setAdapter(HeaderFooterAdapter.wrap(imageAdapter)
				.setHeader(colorItem)
				.setHeaderVisible(true)
				.setFooter(localFileItem)
				.setFooterVisible(true));
		addScrollListener(paging, imageList, imageAdapter);

		//gradients
		gradientAdapter = new ImageAdapter(firestore.collection("templateGradients").limit(paging)
				.orderBy(FieldPath.of("usage", "cntr"), Query.Direction.DESCENDING),
				this);
		gradientList.setAdapter(gradientAdapter);
		addScrollListener(paging, gradientList, gradientAdapter);

		// The items list is hidden; only the image and gradient lists are shown.
		itemsList.setVisibility(View.GONE);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The null checks skip adapters that were never created. Listening only while started
		// means no query updates arrive after onStop.
		if (imageAdapter != null) {
			imageAdapter.startListening();
		}
		if (gradientAdapter != null) {
			gradientAdapter.startListening();
		}
		if (itemsAdapter != null) {
			itemsAdapter.startListening();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (imageAdapter != null) {
			imageAdapter.stopListening();
		}
		if (gradientAdapter != null) {
			gradientAdapter.stopListening();
		}
		if (itemsAdapter != null) {
			itemsAdapter.stopListening();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.image_fragment;
	}

	@Override
	protected void refresh() {
		super.refresh();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The two tiles are set and cleared together, so colorItem alone serves as the check.
		if (colorItem != null) {
			colorItem.setOnClickListener(null);
			colorItem = null;
			localFileItem.setOnClickListener(null);
			localFileItem = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// We will get a Bitmap containing the camera photo or the local image URI
		if (1021 == requestCode && resultCode == Activity.RESULT_OK) {
			Uri imageUri = null;
			try {
				// A file or gallery pick delivers a URI. The camera intent, started without an
				// output extra, returns a thumbnail Bitmap in the "data" extra instead.
				if (data.getData() != null) {
					imageUri = data.getData();
					Timber.d("pick image uri: " + data.getData());
				}
				else {
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					if (bitmap != null) {
						// The thumbnail is written to a cache file so the view model receives a
						// URI in both cases.
						File file = FileUtils.createTempCacheFile(getContext());
						OutputStream fOut = new FileOutputStream(file);
						// PNG is lossless, so the quality value of 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.close();

						imageUri = Uri.fromFile(file);
					}
				}

				if (imageUri != null) {
					mainViewModel.insertImage(getContext(), imageUri, true);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Timber.e(e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == colorItem) {
			// Once the colour screen is shown, the callback asks for the bottom sheet to expand;
			// postValue delivers that change on the main thread.
			navigator.showColor(ColorFragment.TYPE_BACKGROUND,
					() -> mainViewModel.getBottomSheetState()
							.postValue(BottomSheetBehavior.STATE_EXPANDED));
		}
		else if (v == localFileItem) {
			try {

				// Opens any content that can be read as an image.
				Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT, null);
				chooseFile.setType("image/*");
				chooseFile.addCategory(Intent.CATEGORY_OPENABLE);

				Intent getFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The chooser lists the file pickers and adds camera capture as an extra entry.
				Intent chooseImageIntent = new Intent(Intent.ACTION_CHOOSER);
				chooseImageIntent.putExtra(Intent.EXTRA_INTENT, chooseFile);
				chooseImageIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.select_picture_source));
				chooseImageIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{getFromCamera});

				startActivityForResult(chooseImageIntent, 1021);

			} catch (Exception e) {
				Timber.e(e);
			}
		}
	}

	@Override
	public void onItemClick(DocumentSnapshot snapshot) {
		// toObject maps the document's fields onto a Background.
		Background bg = snapshot.toObject(Background.class);

		// Without a session the choice is not stored, but the usage count below still rises.
		if (session != null) {
			session.bg = bg;
			mainViewModel.updateSession(session);
			mainViewModel.getFilterLiveData().setValue(bg.getFilter());
		}

		// Every template tap raises the usage count that both queries sort by.
		FirebaseHelper.incrementUsage(snapshot.getReference());
	}

}

/*
 * Shows one break-in image in a zoomable SubsamplingScaleImageView and tells the parent fragment,
 * through VisibilityListener, whether the image is at its starting zoom. The model arrives as the
 * "args" parcelable. onImageLoaded records the loaded scale, and every later onScaleChanged
 * compares against it.
 */
package app.imageviewer;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.callbacks.VisibilityListener;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.valvatec.R;
import com.valvatec.database.models.BreakInModel;

public class ImageFragment extends Fragment implements SubsamplingScaleImageView.OnStateChangedListener, SubsamplingScaleImageView.OnImageEventListener {
	
	public SubsamplingScaleImageView imageView;
	/**
	 * Scale the view reports once the image has loaded; it is the baseline for the zoom check.
	 */
	public float scale;
	public BreakInModel breakInModel;
	public VisibilityListener callback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_fragment, container, false);
		
		// The parent fragment must implement VisibilityListener, or this cast throws
		// ClassCastException.
		callback = (VisibilityListener) getParentFragment();
		
		// getArguments() must hold a parcelable under "args"; without one the model is null and
		// the getPath call below throws.
		this.breakInModel = getArguments().getParcelable("args");
		
		imageView = (SubsamplingScaleImageView) view.findViewById(R.id.imageView);
		imageView.setImage(ImageSource.uri(this.breakInModel.getPath()));
		// Registering this fragment for both listener types routes zoom changes and the load event
		// to the methods below.
		imageView.setOnStateChangedListener(this);
		imageView.setOnImageEventListener(this);
		
		return view;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Override
	public void onScaleChanged(float newScale, int origin) {
		// Reports whether the image is back at the scale it had when loaded.
		callback.onVisibilityChanged(Math.abs(newScale - scale) < 0.000001d);
	}
	
	@Override
	public void onCenterChanged(PointF newCenter, int origin) {
	
	}
	
	@Override
	public void onReady() {
	
	}
	
	@Override
	public void onImageLoaded() {
		// Until this runs, scale is 0.0f, so an earlier scale change reports true only if the new
		// scale is also about 0.
		scale = imageView.getScale();
	}
	
	@Override
	public void onPreviewLoadError(Exception e) {
	
	}
	
	@Override
	public void onImageLoadError(Exception e) {
	
	}
	
	@Override
	public void onTileLoadError(Exception e) {
	
	}
	
	@Override
	public void onPreviewReleased() {
	
	}
}

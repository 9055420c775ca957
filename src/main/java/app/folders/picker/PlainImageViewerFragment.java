/*
 * Shows one image, given as a path string under the "args" argument, in a zoomable subsampling
 * image view. When the image loads, its scale is kept as the default. Each later scale change
 * tells the parent fragment, through VisibilityListener, whether the view is back at that default,
 * within a tolerance of 0.000001.
 */
package app.folders.picker;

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

public class PlainImageViewerFragment extends Fragment implements SubsamplingScaleImageView.OnStateChangedListener,
        SubsamplingScaleImageView.OnImageEventListener {
    public SubsamplingScaleImageView imageView;

    public VisibilityListener listener;

    public String path;

    /**
     * Stays 0 until onImageLoaded runs.
     */
    public float defaultScale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.image_fragment, container, false);
        // The parent fragment must implement VisibilityListener, or this cast throws
        // ClassCastException.
        listener = (VisibilityListener) getParentFragment();
        Bundle arg=getArguments();
         path = arg.getString("args");
        imageView = (SubsamplingScaleImageView) layout.findViewById(R.id.imageView);
        imageView.setImage(ImageSource.uri(path));
        imageView.setOnStateChangedListener(this);
        imageView.setOnImageEventListener(this);
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onImageLoaded() {

        defaultScale = imageView.getScale();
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

    @Override
    public void onScaleChanged(float newScale, int origin) {
        // For example, zooming from a default of 1.0 to 2.0 reports false, and going back to 1.0
        // reports true.
        listener.onVisibilityChanged((Math.abs(newScale - defaultScale)) < 0.000001);
    }

    @Override
    public void onCenterChanged(PointF newCenter, int origin) {
    }
}

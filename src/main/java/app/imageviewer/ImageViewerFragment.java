/*
 * Shows one FileModel in a zoomable SubsamplingScaleImageView. Image files are handed to the view
 * by path, and every other file type is loaded through Glide: the first bitmap it returns goes
 * into the view, and a play overlay then appears that opens VideoPlayerActivity in preview mode.
 * Once the image has loaded, the fragment records the view's scale as a baseline. On each later
 * scale change it tells the parent fragment, through VisibilityListener, whether the scale is back
 * at that baseline. The parent fragment and the "args" argument must both be in place before
 * onCreateView runs.
 */
package app.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import app.callbacks.VisibilityListener;
import app.hider.tasks.HiderConstants;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.valvatec.NavhostAct;
import com.valvatec.R;
import com.valvatec.database.models.FileModel;
import com.valvatec.hider.viewers.VideoPlayerActivity;

public class ImageViewerFragment extends Fragment implements SubsamplingScaleImageView.OnStateChangedListener, SubsamplingScaleImageView.OnImageEventListener {
    public SubsamplingScaleImageView imageView;
    public FileModel fileModel;
    public VisibilityListener callback;
    public RelativeLayout playLayout;

    /**
     * Baseline zoom set in onImageLoaded and compared in onScaleChanged; it stays 0 until the
     * first image has loaded.
     */
    public float scale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_fragment, container, false);
        playLayout = (RelativeLayout) rootView.findViewById(R.id.play);
        // The parent fragment must implement VisibilityListener, or this cast throws
        // ClassCastException.
        callback = (VisibilityListener) getParentFragment();
        // The arguments bundle must carry a FileModel under "args". If it is missing, fileModel is
        // null and getFileType below throws.
        fileModel = getArguments().getParcelable("args");
        imageView = rootView.findViewById(R.id.imageView);
        if (fileModel.getFileType() == HiderConstants.HomeItemType.IMAGE) {
            imageView.setImage(ImageSource.uri(fileModel.getPath()));
        } else {
            // Returning false from onLoadFailed lets Glide's default failure handling run, and the
            // play overlay stays hidden. Returning true from onResourceReady tells Glide the
            // listener consumed the resource, so the bitmap reaches the view only through this
            // callback.
            com.bumptech.glide.request.RequestListener listener = new com.bumptech.glide.request.RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                    // The cast assumes Glide delivered a BitmapDrawable; any other drawable type
                    // throws ClassCastException here.
                    imageView.setImage(ImageSource.bitmap(((BitmapDrawable) resource).getBitmap()));
                    playLayout.setVisibility(View.VISIBLE);
                    playLayout.setOnClickListener(playClickListener);
                    return true;
                }


            };

            RequestBuilder requestBuilder = Glide.with(getContext()).load(fileModel.getPath());
            requestBuilder.listener(listener);
            // load the video frame at its original size; the listener shows it when ready
            com.bumptech.glide.RequestManager requestManager = Glide.with(getContext());
            requestBuilder.into(com.bumptech.glide.request.target.PreloadTarget.obtain(requestManager, Integer.MIN_VALUE, Integer.MIN_VALUE));
        }

        // Both listeners point back to this fragment, so onImageLoaded and onScaleChanged below
        // receive the view's events.
        imageView.setOnStateChangedListener(this);
        imageView.setOnImageEventListener(this);
        return rootView;

    }

    /**
     * Attached only once a non-image file's bitmap is ready. It passes the file path as "address"
     * along with "mode" set to "preview". The host activity must be a NavhostAct, and
     * skipNextOnPause is called before startActivity so the flag is already set when leaving the
     * host triggers its onPause.
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("address", fileModel.getPath());
            intent.putExtra("mode", "preview");
            ((NavhostAct) getActivity()).skipNextOnPause();
            startActivity(intent);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCenterChanged(PointF newCenter, int origin) {

    }

    @Override
    public void onScaleChanged(float newScale, int origin) {
        // The 1e-6 tolerance keeps float rounding from counting as a change. For example, with a
        // baseline of 0.5, a new scale of 0.5 reports true and 1.2 reports false.
        callback.onVisibilityChanged(Math.abs(newScale - scale) < 0.000001);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onImageLoaded() {
        scale = imageView.getScale();
    }

    /**
     * Preview, image and tile load errors are all ignored: nothing is shown and the parent gets no
     * callback.
     */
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

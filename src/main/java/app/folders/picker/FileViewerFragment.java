/*
 * Shows one media item in a zoomable, subsampling image view inside a parent fragment. The item
 * arrives as a parcelable FileEncaculate under the "args" key. Images are handed to the view
 * directly by path. Any other type is decoded by Glide into a preload target, and the ready
 * callback moves the bitmap into the view and reveals a play button that opens the video player in
 * preview mode. When the image finishes loading, its scale becomes the default, and each later
 * scale change tells the parent, through VisibilityListener, whether the view is back at that
 * default.
 */
package app.folders.picker;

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

import app.callbacks.VisibilityListener;
import app.hider.tasks.HiderConstants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.PreloadTarget;
import com.bumptech.glide.request.target.Target;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.valvatec.R;
import com.valvatec.hider.viewers.VideoPlayerActivity;
import com.valvatec.selectors.model.FileEncaculate;

public class FileViewerFragment extends Fragment implements SubsamplingScaleImageView.OnStateChangedListener,
        SubsamplingScaleImageView.OnImageEventListener {
    /**
     * Set in onCreateView and then used by the Glide callback, onImageLoaded and onScaleChanged.
     */
    public SubsamplingScaleImageView imageView;


    /**
     * Stays 0 until onImageLoaded runs, so scale changes before then are compared against 0.
     */
    public float defaultScale;

    public FileEncaculate file;
    public RelativeLayout playButton;

    /**
     * The parent fragment, cast in onCreateView; a parent that does not implement
     * VisibilityListener throws ClassCastException there.
     */
    public VisibilityListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.image_fragment, container, false);
        listener=(VisibilityListener) getParentFragment();
        playButton = (RelativeLayout) layout.findViewById(R.id.play);
        Bundle arg=getArguments();
        // The arguments must carry the item under "args"; every later step reads this file field.
        file=(FileEncaculate)arg.getParcelable("args");
        imageView = (SubsamplingScaleImageView) layout.findViewById(R.id.imageView);
        // IMAGE items go straight to the view; every other type takes the Glide path, which is the
        // only path that shows the play button.
        if (file.getFolder_type() == HiderConstants.MediaType.IMAGE)
        {
            imageView.setImage(ImageSource.uri(file.getFilePath()));
        }
        else
        {
            RequestBuilder requestBuilder = Glide
                    .with(getContext())
                    .load(file.getFilePath());

            requestBuilder.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its normal failure handling; the
                    // view gets no image and the play button is left as the layout set it.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // The cast needs Glide to have produced a BitmapDrawable. Returning true tells
                    // Glide this listener consumed the resource, so the preload target is not
                    // handed it.
                    imageView.setImage(ImageSource.bitmap(((BitmapDrawable) resource).getBitmap()));
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(playClickListener);
                    return true;

                }
            });
            RequestManager viewTarget = Glide.with(getContext());

            // Integer.MIN_VALUE for width and height equals Glide's Target.SIZE_ORIGINAL, so the
            // frame is decoded at full size.
            requestBuilder.into(PreloadTarget.obtain(viewTarget, Integer.MIN_VALUE, Integer.MIN_VALUE));
        }


        // Registers this fragment for scale and load events; onImageLoaded later fixes
        // defaultScale from the loaded image.
        imageView.setOnStateChangedListener(this);
        imageView.setOnImageEventListener(this);
        return layout;
    }

    /**
     * Attached only after a Glide frame is ready, so it runs only for non-image items; it sends
     * the same path as "address" together with mode "preview".
     */
    public View.OnClickListener playClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("address",file.getFilePath());
            intent.putExtra("mode","preview");
            startActivity(intent);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onImageLoaded() {

        // The scale the view picked for the freshly loaded image becomes the reference for
        // onScaleChanged.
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
        // Reports true only when the new scale is within 0.000001 of the default. For example,
        // with a default of 0.5, a new scale of 0.5 gives true and 0.75 gives false. The tolerance
        // allows for float rounding.
        listener.onVisibilityChanged((Math.abs(newScale - defaultScale)) < 0.000001);
    }

    @Override
    public void onCenterChanged(PointF newCenter, int origin) {
    }
}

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

import b.b.a.b_2;
import b.b.a.j;
import b.b.a.k;
import b.b.a.o.a_2;
import b.b.a.o.n.r;
import b.b.a.s.e_2;
import b.b.a.s.j.g_2;
import b.b.a.s.j.i;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.valvatec.R;
import com.valvatec.hider.viewers.VideoPlayerActivity;
import com.valvatec.selectors.model.FileEncaculate;

/**
 * Shows one file. Images go straight to SubsamplingScaleImageView from their path. Other types
 * load a bitmap first and then get a play button.
 */
public class FileViewerFragment extends Fragment implements SubsamplingScaleImageView.OnStateChangedListener,
        SubsamplingScaleImageView.OnImageEventListener {
    public SubsamplingScaleImageView imageView;


    public float defaultScale;

    public FileEncaculate file;
    public RelativeLayout playButton;

    public VisibilityListener listener;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.image_fragment, container, false);
        // Throws ClassCastException here unless the returned object implements VisibilityListener.
        listener=(VisibilityListener) S();
        playButton = (RelativeLayout) layout.findViewById(R.id.play);
        Bundle arg=E();
        // Expects a FileEncaculate under "args". If it is missing, file is null and the type check
        // below throws.
        file=(FileEncaculate)arg.getParcelable("args");
        imageView = (SubsamplingScaleImageView) layout.findViewById(R.id.imageView);
        // Any type other than IMAGE takes the bitmap route and becomes playable.
        if (file.getFolder_type() == HiderConstants.MediaType.IMAGE)
        {
            imageView.setImage(ImageSource.uri(file.getFilePath()));
        }
        else
        {
            j requestBuilder = b_2
                    .b(G())
                    .a(file.getFilePath());

            requestBuilder.b(new e_2() {
                @Override
                public boolean a(r e, Object model, i target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean a(Object resource, Object model, i target, a_2 dataSource, boolean isFirstResource) {
                    // The resource is cast to BitmapDrawable, so any other drawable type throws
                    // here.
                    imageView.setImage(ImageSource.bitmap(((BitmapDrawable) resource).getBitmap()));
                    // The play button is made visible and clickable only here, after a frame has
                    // been shown.
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setOnClickListener(playClickListener);
                    return true;

                }
            });
            k viewTarget = requestBuilder.C;

            requestBuilder.a(new g_2(viewTarget, Integer.MIN_VALUE, Integer.MIN_VALUE));
        }


        imageView.setOnStateChangedListener(this);
        imageView.setOnImageEventListener(this);
        return layout;
    }

    /**
     * Opens VideoPlayerActivity in "preview" mode, passing the file path under "address".
     */
    public View.OnClickListener playClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(z(), VideoPlayerActivity.class);
            intent.putExtra("address",file.getFilePath());
            intent.putExtra("mode","preview");
            a(intent);
        }
    };


    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onImageLoaded() {

        // Baseline for onScaleChanged. It stays 0 until the image has loaded.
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
        // Reports true only when the zoom is back at the loaded scale within 1e-6. For example,
        // 1.5 against a baseline of 1.0 reports false.
        listener.onVisibilityChanged((Math.abs(newScale - defaultScale)) < 0.000001);
    }

    @Override
    public void onCenterChanged(PointF newCenter, int origin) {
    }
}

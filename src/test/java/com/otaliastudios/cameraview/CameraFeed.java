/*
 * Fakes camera events for a CameraView under test. opened installs a CameraOptions with the given
 * facings into the view's engine by reflection and then dispatches the open. picture and video
 * build result stubs and dispatch them through the view's callbacks, each stub taking the view's
 * current facing.
 */
package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.CameraBaseEngine;
import com.otaliastudios.cameraview.size.Size;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Plays the camera device for a CameraView under Robolectric (where no camera opens): hands its
 * listeners what CameraView hands them when a camera opens, a picture is taken or a video ends.
 */
public class CameraFeed {

    public static void opened(CameraView view, Facing... facings) throws Exception {
        CameraOptions options = new CameraOptions() {
            {
                // Double-brace initializer that fills the supported facings from inside the
                // anonymous subclass.
                supportedFacing.addAll(Arrays.asList(facings));
            }
        };
        Field engine = CameraView.class.getDeclaredField("mCameraEngine");
        engine.setAccessible(true);
        Field field = CameraBaseEngine.class.getDeclaredField("mCameraOptions");
        field.setAccessible(true);
        // The options go into the engine before the open is dispatched, so anything that asks the
        // engine for options during or after the callback sees these.
        field.set(engine.get(view), options);
        view.mCameraCallbacks.dispatchOnCameraOpened(options);
    }

    public static void picture(CameraView view, byte[] jpeg, int width, int height) {
        PictureResult.Stub stub = new PictureResult.Stub();
        stub.data = jpeg;
        stub.format = PictureFormat.JPEG;
        stub.size = new Size(width, height);
        stub.facing = view.getFacing();
        view.mCameraCallbacks.dispatchOnPictureTaken(stub);
    }

    public static void video(CameraView view, File file) {
        VideoResult.Stub stub = new VideoResult.Stub();
        stub.file = file;
        stub.facing = view.getFacing();
        view.mCameraCallbacks.dispatchOnVideoTaken(stub);
    }
}

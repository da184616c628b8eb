/*
 * Stand-in for ZXingLite's CaptureFragment (only AndroidX builds are served; the app needs a
 * support-library Fragment): shows the camera preview, decodes its frames with zxing core and, on
 * the first code found, sets RESULT_OK with the text under SCAN_RESULT on its activity and finishes
 * it.
 */
package com.king.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

@SuppressWarnings("deprecation")
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String KEY_RESULT = "SCAN_RESULT";

    private final MultiFormatReader mReader = new MultiFormatReader();
    private SurfaceHolder mHolder;
    private Camera mCamera;

    public static CaptureFragment newInstance() {
        return new CaptureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a bare camera preview is shown, with no scan frame drawn over it, unlike ZXingLite,
        // whose capture layout puts a ViewfinderView over the preview.
        SurfaceView preview = new SurfaceView(inflater.getContext());
        preview.getHolder().addCallback(this);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
            if (mHolder != null) mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // no camera, or no permission yet: nothing to scan
            release();
        }
    }

    @Override
    public void onPause() {
        release();
        super.onPause();
    }

    private void release() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Activity activity = getActivity();
        if (activity == null || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The whole frame is decoded, whereas ZXingLite by default decodes only the area
            // inside its scan frame unless full-screen scanning is turned on.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            release();
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_RESULT, result.getText()));
            activity.finish();
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        try {
            if (mCamera != null) mCamera.setPreviewDisplay(holder);
        } catch (Exception ignored) {
            // the preview stays dark; frames still arrive
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }
}

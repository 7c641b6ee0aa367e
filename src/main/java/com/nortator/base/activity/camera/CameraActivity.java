/*
 * Shows a camera preview in a SurfaceView and keeps the screen on while the activity is visible.
 * Each onResume opens a new camera session through CameraManager, and each onPause releases it.
 * surfaceReady tracks whether the surface exists. If the surface already exists on resume,
 * onSurfaceReady runs at once; otherwise the activity registers as SurfaceHolder callback and runs
 * it from surfaceCreated. Subclasses override onSurfaceReady to attach the session to the holder,
 * and add their own views to the container.
 */
package com.nortator.base.activity.camera;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nortator.base.BaseResources;
import com.nortator.base.activity.BaseActivity;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private boolean surfaceReady = false;
    private SurfaceView surfaceView = null;
    /**
     * Replaced on every onResume and null before the first one.
     */
    private CameraManager.CameraSession cameraController;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(BaseResources.LayoutIds.activity_camera_layout);
        surfaceView = (SurfaceView) findViewById(BaseResources.ViewIds.base_content);
        container = (FrameLayout) findViewById(BaseResources.ViewIds.base_container);
    }

    public FrameLayout getContainer() {
        return container;
    }

    public CameraManager.CameraSession getCameraController() {
        return cameraController;
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraController = CameraManager.open(this);
        // If the surface outlived the last pause, surfaceCreated will not fire again, so the new
        // session is wired up here directly.
        if (surfaceReady) {
            onSurfaceReady(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The session is released before super.onPause. The callback is removed only while the
        // activity is still waiting for a surface, so a ready surface still reports
        // surfaceDestroyed.
        cameraController.release();
        if (!surfaceReady) surfaceView.getHolder().removeCallback(this);
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps onSurfaceReady from running twice for one surface.
        if (!surfaceReady) {
            surfaceReady = true;
            onSurfaceReady(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of reusing a
        // holder that is gone.
        surfaceReady = false;
    }

    protected void onSurfaceReady(SurfaceHolder holder) {
        // Subclasses call super first, so a null holder throws before they use it.
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
    }

}

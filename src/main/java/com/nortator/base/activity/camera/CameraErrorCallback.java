package com.nortator.base.activity.camera;

/**
 * Told when the camera fails while taking a picture.
 */
public interface CameraErrorCallback {
    void reportError(Exception e);
}

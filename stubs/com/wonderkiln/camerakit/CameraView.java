package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for CameraKit's camera view (camerakit is not served, and there is no camera here): its preview is the
 * view itself. A photo is the view drawn into a bitmap; a clip is a file of the view's frames as JPEGs, one when
 * it starts and one when it stops. Members under the one-letter names the app's code calls: a() start, b() stop,
 * a(callback) captureImage, b(callback) captureVideo, e() stopVideo.
 */
public class CameraView extends FrameLayout {

    private int jpegQuality = 100;
    private File clip;
    private g<j> clipCallback;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the preview: the view shows already. */
    public void a() {
    }

    /** Stops the preview. */
    public void b() {
    }

    /** No camera: the quality of the view's frames is the view's own. */
    public void setVideoQuality(int videoQuality) {
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    /** No camera: one way of capturing. */
    public void setMethod(int method) {
    }

    public void a(g<i> callback) {
        callback.a(new i(frame()));
    }

    public void b(g<j> callback) {
        clip = new File(getContext().getCacheDir(), "Clip_" + System.currentTimeMillis() + ".mjpeg");
        clipCallback = callback;
        addFrame();
    }

    public void e() {
        if (clipCallback == null) {
            return;
        }
        addFrame();
        g<j> callback = clipCallback;
        clipCallback = null;
        callback.a(new j(clip));
    }

    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private void addFrame() {
        try (FileOutputStream out = new FileOutputStream(clip, true)) {
            frame().compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

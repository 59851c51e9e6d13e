/*
 * Stand-in for com.google.android.gcamera.GoogleCameraView (a camera view in the shape of Google's "cameraview"
 * sample; not served by any registry). Written for this app from its callers. There is no camera device here:
 * start() "opens" the view, which then draws a plain stand-in scene (a grey backdrop with a face-shaped oval);
 * takePicture() renders that scene into a Bitmap of the view's size (480x640 before layout), compresses it to
 * JPEG and hands the bytes to each callback's onPictureTaken on the main thread.
 */
package com.google.android.gcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GoogleCameraView extends View {
    private final List<Callback> callbacks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean opened;

    /** Camera events; override the ones needed. */
    public abstract static class Callback {
        public void onCameraOpened(GoogleCameraView cameraView) {
        }

        public void onCameraClosed(GoogleCameraView cameraView) {
        }

        public void onPictureTaken(GoogleCameraView cameraView, byte[] data) {
        }
    }

    public GoogleCameraView(Context context) {
        this(context, null);
    }

    public GoogleCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        if (!opened) {
            opened = true;
            invalidate();
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraOpened(this);
            }
        }
    }

    public void stop() {
        if (opened) {
            opened = false;
            invalidate();
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraClosed(this);
            }
        }
    }

    /** Does nothing while the camera is closed. */
    public void takePicture() {
        if (!opened) {
            return;
        }
        int w = getWidth() > 0 ? getWidth() : 480;
        int h = getHeight() > 0 ? getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawScene(new Canvas(bitmap), w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final byte[] data = out.toByteArray();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : new ArrayList<>(callbacks)) {
                    callback.onPictureTaken(GoogleCameraView.this, data);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (opened) {
            drawScene(canvas, getWidth(), getHeight());
        } else {
            canvas.drawColor(Color.BLACK);
        }
    }

    private void drawScene(Canvas canvas, int w, int h) {
        canvas.drawColor(0xFF5A6470);
        paint.setColor(0xFFE8C4A8);
        canvas.drawOval(w * 0.3f, h * 0.25f, w * 0.7f, h * 0.7f, paint);
    }
}

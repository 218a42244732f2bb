package com.cynenix.yourapp.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * Image view with pinch zoom (1x to 4x) and pan of the zoomed image. At 1x the image is fitted
 * and centred; a zoomed image is never moved so far that one of its edges comes inside the view.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    /**
     * Null while the super constructor runs, which may already set a drawable.
     */
    private Matrix imageMatrix;
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted image.
     */
    private float zoom = 1f;
    private final PointF last = new PointF();
    private final PointF start = new PointF();
    private boolean moved;
    private int touchSlop;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageMatrix = new Matrix();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                translate(0, 0);
                return true;
            }
        });
        super.setScaleType(ScaleType.MATRIX);
        fitImage();
    }

    /**
     * The zoom works on the image matrix only, so any other scale type (also the FIT_CENTER set
     * by setAdjustViewBounds) is ignored.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Back to 1x: the whole image fitted in the view and centred.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (imageMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight());
        imageMatrix.setScale(fit, fit);
        imageMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2f,
                (getHeight() - d.getIntrinsicHeight() * fit) / 2f);
        zoom = 1f;
        setImageMatrix(imageMatrix);
    }

    /**
     * The image's bounds on screen.
     */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Moves the image by at most (dx, dy): a side smaller than the view stays centred, a larger
     * one keeps its edges outside the view.
     */
    private void translate(float dx, float dy) {
        RectF rect = imageRect();
        imageMatrix.postTranslate(clamp(dx, rect.left, rect.right, getWidth()),
                clamp(dy, rect.top, rect.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float clamp(float delta, float start, float end, float size) {
        if (end - start <= size)
            return (size - (end - start)) / 2f - start;
        return Math.max(size - end, Math.min(-start, delta));
    }

    /**
     * True when the image is zoomed and can still move in the direction of dx: a negative dx
     * shows more of its left side, a positive one more of its right side.
     */
    public boolean canPanHorizontally(int dx) {
        if (zoom <= 1f || getDrawable() == null || dx == 0)
            return false;
        RectF rect = imageRect();
        return dx < 0 ? rect.left < -1f : rect.right > getWidth() + 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null)
            return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                start.set(last);
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                // The pager must not take the pinch for a swipe: it would as soon as the first
                // finger moves past the touch slop, before the detector sees a scale.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on with a finger still down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - start.x, event.getY() - start.y) > touchSlop)
                    moved = true;
                if (!scaleDetector.isInProgress() && zoom > 1f)
                    translate(event.getX() - last.x, event.getY() - last.y);
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // A tap still reaches the click listener (the video items have one).
                if (!moved)
                    performClick();
                break;
        }
        return true;
    }
}

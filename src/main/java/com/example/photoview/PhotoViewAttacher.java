/*
 * Lets an ImageView's picture be pinched between one and four times its starting size, and dragged
 * while zoomed. On the first touch with a drawable, the view's current image matrix is copied as
 * the base and the view switches to matrix scaling. From then on, the scale detector and the drag
 * code both post changes onto the same working matrix. Zoom is always measured against the base,
 * and lifting the last finger at base zoom or less snaps the picture back to the base.
 */
package com.example.photoview;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/* Pinch to zoom and drag to move the picture of an ImageView. */
public class PhotoViewAttacher implements View.OnTouchListener {
    /**
     * Bounds of the zoom relative to the base matrix, not absolute matrix scale values.
     */
    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private Matrix matrix;
    /**
     * Snapshot of how the original scale type placed the picture; it is set once together with
     * matrix and never changed afterwards.
     */
    private Matrix base;
    private float lastX, lastY;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // The factor is clamped so the result lands exactly on a bound: at scale
                        // 3.5, a factor of 1.5 becomes 4 / 3.5 ≈ 1.14, giving 4.
                        float scale = currentScale();
                        float factor = detector.getScaleFactor();
                        if (scale * factor < MIN_SCALE) {
                            factor = MIN_SCALE / scale;
                        } else if (scale * factor > MAX_SCALE) {
                            factor = MAX_SCALE / scale;
                        }
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        imageView.setImageMatrix(matrix);
                        return true;
                    }
                });
        // Registering here replaces any touch listener the view already had.
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is not consumed, and no matrix is created until a picture
        // is present.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (matrix == null) {
            // starts from the picture as the view's own scale type shows it
            base = new Matrix(imageView.getImageMatrix());
            matrix = new Matrix(base);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setImageMatrix(matrix);
        }
        // Every event goes to the scale detector first so it can track pinches, whatever the
        // switch below does with it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // When zoomed in, parents such as a pager are asked not to steal the drag; at base
                // zoom they may take it, so swipes still reach them.
                v.getParent().requestDisallowInterceptTouchEvent(currentScale() > MIN_SCALE);
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger, outside a pinch and while zoomed; the last position
                // is updated in any case, so the next drag does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && currentScale() > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking moves to the other: if pointer 0 lifts,
                // index 1 remains, otherwise index 0.
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                break;
            case MotionEvent.ACTION_UP:
                if (currentScale() <= MIN_SCALE) {
                    // Restores the base completely, which also undoes any drag offset.
                    matrix.set(base);
                    imageView.setImageMatrix(matrix);
                }
                break;
        }
        return true;
    }

    /* zoom relative to the starting picture */
    private float currentScale() {
        float[] now = new float[9], start = new float[9];
        matrix.getValues(now);
        base.getValues(start);
        // Only the X scale is compared; postScale here always gets equal factors, so X stands for
        // both axes.
        return now[Matrix.MSCALE_X] / start[Matrix.MSCALE_X];
    }
}

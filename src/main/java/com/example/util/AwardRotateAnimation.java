/*
 * Spins a view one full turn about its vertical axis through its own centre, using a Camera to
 * build a 3D rotation matrix each frame. initialize records the centre and sets an 800 ms
 * decelerating timing, so these override any duration or interpolator set before the animation
 * starts.
 */
package com.example.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class AwardRotateAnimation extends Animation {

    int centerX;
    int centerY;
    Camera camera = new Camera();

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.centerX = width / 2;
        this.centerY = height / 2;
        this.setDuration(800L);
        this.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        // Moving the centre to the origin before the rotation and back after makes the view turn
        // about its middle, not its left edge; at interpolatedTime 0.5 it shows at 180 degrees.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        camera.restore();
    }
}

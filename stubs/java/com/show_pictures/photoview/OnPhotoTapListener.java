// Stand-in for the show_pictures image viewer written for this app: tap listener of PhotoView.
package com.show_pictures.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    // x and y are relative to the shown image, 0 to 1.
    void onPhotoTap(ImageView view, float x, float y);
}

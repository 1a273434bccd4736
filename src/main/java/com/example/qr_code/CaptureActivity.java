/*
 * Screen that reads a QR code from a photo for the PC login. initData opens the camera app at
 * once, and the scan button asks again. The small picture returned in the result's "data" extra is
 * turned into pixels and decoded with ZXing's QR reader. A decoded text is handed to PC_login and
 * this screen closes; a missing camera or an unreadable picture only shows a toast and leaves the
 * screen open for another try.
 */
package com.example.qr_code;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.jczp.PC_login;
import com.example.jczp.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

/**
 * QR scan for the PC site's login: asks the camera app for a picture, reads the QR code in it and
 * opens PC_login with "QR_code" = the code's text.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks, so results for other requests are ignored.
     */
    private static final int TAKE_PICTURE = 1;
    private Button back_button, scan_button;

    @Override
    protected void initView() {
        back_button = (Button) findViewById(R.id.back_button);
        scan_button = (Button) findViewById(R.id.scan_button);
        back_button.setOnClickListener(this);
        scan_button.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        take_picture();
    }

    @Override
    protected int setLayout() {
        return R.layout.capture_interface;
    }

    private void take_picture() {
        try {
            // Without an output Uri, the camera app returns only a small thumbnail Bitmap in the
            // extras.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot, a different request or a result without extras ends here silently.
        if (requestCode != TAKE_PICTURE || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Object picture = data.getExtras().get("data");
        // Anything other than a Bitmap under "data" counts as no code found.
        String text = picture instanceof Bitmap ? decode((Bitmap) picture) : null;
        if (text == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, PC_login.class);
        intent.putExtra("QR_code", text);
        startActivity(intent);
        // Finishing after starting PC_login means Back from that screen does not return here.
        finish();
    }

    //识别图片中的二维码，失败返回null
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row after row, with the row stride equal to the width, which is
        // the order RGBLuminanceSource reads them in.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        // TRY_HARDER spends more effort searching the small thumbnail; CHARACTER_SET makes the
        // code's bytes read as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            Log.v(TAG, "ex = " + e.toString());
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.scan_button:
                take_picture();
                break;
            default:
                break;
        }
    }
}

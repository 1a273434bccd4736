// Stand-in for the update checker (com.loveplusplus.update) written for this app: shows the update text the
// activity put in update_content; confirming sends what 37 to its update_handler.
package com.loveplusplus.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.base.BaseFrameActivity;

public class UpdateChecker {

    private static final int UPDATE_DO = 37;

    public static void checkForDialog(Context context) {
        final BaseFrameActivity activity = (BaseFrameActivity) context;
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(activity.update_content)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity.update_handler != null) {
                            activity.update_handler.obtainMessage(UPDATE_DO).sendToTarget();
                        }
                    }
                })
                .show();
    }
}

/*
 * Static helpers whose only mutable state is the time of the last accepted click. They cover
 * validators for resident ID numbers, mobile numbers and email addresses, conversions from ID
 * numbers and timestamps to display text, dp-to-pixel rounding, and shortcuts to system settings
 * screens.
 */
package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/* Checks of form input, time display and small system helpers. */
public class All_util {
    /**
     * One weight for each of the first 17 digits, indexed by position.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * The check character for each remainder 0 to 10 of the weighted sum.
     */
    private static final String ID_CHECK = "10X98765432";
    private static long lastClickTime = 0;

    /* 18-character resident ID: 17 digits, a real birth date and the check character */
    public static boolean is_ID_card(String id) {
        // The pattern alone ensures 17 digits and a final digit or X in either case, so the digit
        // arithmetic below cannot meet other characters.
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as a 13th month or 30 February instead of
        // rolling them over.
        f.setLenient(false);
        try {
            Date birth = f.parse(id.substring(6, 14));
            if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a weighted sum of 187 leaves remainder 0, so the last character must be 1; a
        // lowercase x matches X through toUpperCase.
        return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /* sex ("男"/"女") and birthday (yyyy-MM-dd) of a valid ID number */
    public static Map<String, Object> getIdCardInfo(String id) {
        // Expects a number that passed is_ID_card; a string shorter than 17 characters throws.
        Map<String, Object> map = new HashMap<String, Object>();
        // The 17th character decides sex: odd gives 男, even gives 女.
        map.put("sex", (id.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        map.put("birthday", id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        return map;
    }

    public static boolean isPhoneNO(String phone) {
        // Eleven digits, starting with 1 followed by a digit from 3 to 9.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean is_email(String email) {
        // The domain needs at least one dot after the @, so "a@b" is rejected.
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /* true when this click comes at least half a second after the last accepted one */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // The gap is measured from the last accepted click, so taps within half a second of it are
        // refused; lastClickTime is static and shared by every caller.
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void openGPS(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no settings screen
        }
    }

    /* offers the app's settings page for permissions that were denied for good */
    public static void showSettingDialog(final Context context, List<String> permissions) {
        StringBuilder names = new StringBuilder();
        for (String p : permissions) {
            // Only the part after the last dot of each permission name is listed.
            names.append("\n").append(p.substring(p.lastIndexOf('.') + 1));
        }
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("请在设置中允许以下权限：" + names)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /* "yyyy-MM-dd HH:mm:ss" as 刚刚 / N分钟前 / N小时前 / N天前, older as the date */
    public static String timeLogic(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            // A string that does not parse is returned unchanged.
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        // Whole minutes, rounded down; a time in the future gives a negative count and shows 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Example: 150 minutes shows 2小时前, and 3000 minutes shows 2天前.
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // Anything a week old or more shows only the date part, yyyy-MM-dd.
        return time.substring(0, 10);
    }
}

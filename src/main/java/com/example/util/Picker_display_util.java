/*
 * Shows the choice dialogs the profile forms use and reports each choice as a Message to the
 * caller's Handler. Every list picker funnels into show, which lists a string-array resource; the
 * date picker builds a date dialog instead; both end in send, which puts the chosen text in obj
 * under the what code. Education and nation use fixed codes, so their handlers must switch on 257
 * and 258, while the other pickers take what from the caller.
 */
package com.example.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import com.example.jczp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/* Choice dialogs of the profile forms: each sends the chosen text to the handler under the given what. */
public class Picker_display_util {
    private static final int SELECT_EDUCATION = 257, SELECT_NATION = 258;

    /* a date as yyyy-MM-dd, starting at current when it is such a date */
    public static void onYearMonthDayPicker(Activity activity, final Handler handler, String current, final int what) {
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Strict parsing rejects dates such as 2023-02-30 instead of rolling them over. An
            // unparsable or null current falls to the catch, and the dialog opens on today.
            f.setLenient(false);
            c.setTime(f.parse(current));
        } catch (Exception e) {
            // no date yet: today
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months count from 0, hence month + 1: choosing 2 March 1995 arrives
                // as (1995, 2, 2) and is sent as 1995-03-02.
                send(handler, what, String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void onSexPicker(Activity activity, Handler handler, int what) {
        show(activity, handler, what, "请选择性别", R.array.picker_sex);
    }

    public static void onMarriagePicker(Activity activity, Handler handler, int what) {
        show(activity, handler, what, "请选择婚姻状况", R.array.picker_marriage);
    }

    public static void onIndustryPicker(Activity activity, Handler handler, int what) {
        show(activity, handler, what, "请选择行业", R.array.picker_industry);
    }

    public static void onWorkStatusPicker(Activity activity, Handler handler, int what) {
        show(activity, handler, what, "请选择求职状态", R.array.picker_work_status);
    }

    public static void onWorkedYearsPicker(Activity activity, Handler handler, int what) {
        show(activity, handler, what, "请选择工作年限", R.array.picker_worked_years);
    }

    public static void onEducationPicker(Activity activity, Handler handler) {
        show(activity, handler, SELECT_EDUCATION, "请选择学历", R.array.picker_education);
    }

    public static void onNationPicker(Activity activity, Handler handler) {
        show(activity, handler, SELECT_NATION, "请选择民族", R.array.picker_nation);
    }

    private static void show(Activity activity, final Handler handler, final int what, String title, int arrayId) {
        // In the click listener, which indexes this same array, so the text sent is the tapped
        // entry exactly as the resource spells it.
        final String[] items = activity.getResources().getStringArray(arrayId);
        new AlertDialog.Builder(activity).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(handler, what, items[which]);
                    }
                }).show();
    }

    private static void send(Handler handler, int what, String text) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = text;
        // The message is handled later on the handler's looper thread, not inside the dialog
        // callback.
        handler.sendMessage(msg);
    }
}

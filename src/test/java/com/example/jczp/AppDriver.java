package com.example.jczp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app under Robolectric the way a user does, against the backend stand-in on this machine. */
public final class AppDriver {
    public static final int PORT = 18080;
    private static Backend backend;

    private AppDriver() { }

    /** A fresh backend stand-in, on the address R.string.IP_address names; the app's click guard starts as in a
     *  new process (its static last-click time survives from test to test otherwise). */
    public static Backend freshBackend() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.example.util.All_util.class, "lastClickTime", 0L);
        if (backend != null) backend.stop();
        backend = Backend.start(PORT);
        return backend;
    }

    public static Application app() { return RuntimeEnvironment.getApplication(); }

    /** Runs the main looper until cond holds, letting the request threads answer (at most 10 s). */
    public static boolean waitUntil(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets time pass on the main looper (delayed posts run). */
    public static void pass(long ms) { ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS); }

    /** Gives request threads time to answer and handles their replies. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) { Thread.sleep(60); shadowOf(Looper.getMainLooper()).idle(); }
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The screen the app started last, created and resumed; null when none was started. */
    @SuppressWarnings("unchecked")
    public static Activity follow() throws Exception {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) return null;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The next started intent, without starting it. */
    public static Intent nextIntent() { return shadowOf(app()).getNextStartedActivity(); }

    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) throw new AssertionError("no view " + a.getResources().getResourceEntryName(id) + " on " + a);
        v.performClick();
    }

    /** Signs in as the app restores a saved session: the stand-in's login_token in the userinfo preferences, then
     *  Start (getUserInfo into Global). The screen Start opens is left unstarted. */
    public static void signIn(String phone, String password) throws Exception {
        JSONObject login = post("/app/rest/api/login/", new JSONObject().put("phone", phone).put("password", password).put("flag", "0"));
        int version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        app().getSharedPreferences("userinfo", android.content.Context.MODE_PRIVATE).edit()
                .putString("login_token", login.getString("login_token")).putString("version_code", version + "").commit();
        launch(Start.class, new Intent());
        settle();
        pass(2100);
        nextIntent();
    }

    /** Posts a JSON body to the backend the way Http_Thread sends it, and returns the reply. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        OutputStream os = c.getOutputStream();
        os.write(URLEncoder.encode(body.toString(), "UTF-8").getBytes("UTF-8"));
        os.close();
        InputStream in = c.getInputStream();
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JSONObject(reply);
    }

    /** Saves a picture of the activity's window (Robolectric's native graphics) under target/screens/. */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }
}

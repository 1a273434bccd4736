/*
 * Robolectric tests of editing the signed-in user's profile on `User_info`. The screen is reached
 * by tapping the face on the host's me tab. `@Before` rebuilds the backend, reports storage as
 * mounted, grants the camera permission and registers `Media` as the "media" provider. It then
 * signs in, launches `ZT_host`, drains the intents that launch started, taps the face and waits
 * for the stored nickname "阿强". The system camera, gallery and crop screens are played by hand:
 * the test takes the activity started for a result, writes a JPEG where that intent asks, and
 * hands back `RESULT_OK`. `saved()` reads the profile back from the server, so assertions check
 * what was stored, not only what the screen shows.
 */
package com.example.jczp;

import static com.example.jczp.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.backend.Backend;
import com.example.variable.Global;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing my profile (User_info), reached from the me tab's face. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /** Plays the system media store, which scans a file handed to the camera into a content uri for that file. */
    public static class Media extends ContentProvider {
        /**
         * Static and never cleared here; its size decides the next uri's number. `write` looks
         * uris up in it to find the real file path.
         */
        static final Map<Uri, String> files = new HashMap<>();
        @Override public Bundle call(String method, String path, Bundle extras) {
            Uri uri = Uri.parse("content://media/external/file/" + (files.size() + 1));
            files.put(uri, path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The other provider operations do nothing and answer null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Kept as a controller so that intents started later can be handed back to the host with
     * `newIntent`.
     */
    private ActivityController<ZT_host> host;
    private ActivityController<User_info> info;
    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = freshBackend();
        // Storage state and the camera permission are set before anything launches, so the screens
        // see them from their first run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Media.class, "media");
        signIn("13800000001", "123456");
        host = launch(ZT_host.class, new Intent());
        // Draining every intent the host started on launch makes the next `nextIntent()` the one
        // that the face tap starts.
        while (nextIntent() != null) { }
        tap(host.get(), R.id.tab_4_user_head_image);
        info = launch(User_info.class, nextIntent());
        assertTrue(waitUntil(() -> text(R.id.user_nickname_edit).equals("阿强")));
    }

    private String text(int id) { return ((TextView) info.get().findViewById(id)).getText().toString(); }

    /**
     * A solid-colour picture of the given size, enough to decode, crop and upload.
     */
    private static Bitmap photo(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        return b;
    }

    private static void write(Bitmap b, Uri to) throws Exception {
        // A uri handed out by `Media` is written to the file path it recorded; any other uri is
        // taken as a file uri and written to its path. The picture is saved as JPEG at quality 90.
        OutputStream out = new FileOutputStream(Media.files.containsKey(to) ? Media.files.get(to) : to.getPath());
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Plays the system crop screen: reads the picture it was given and writes the square it was asked for; returns
     *  the milliseconds the app took to take the result, then waits for the upload's spinner to go. */
    private long crop() throws Exception {
        IntentForResult r = shadowOf(info.get()).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", r.intent.getAction());
        Bitmap in = BitmapFactory.decodeStream(app().getContentResolver().openInputStream(r.intent.getData()));
        // The square side comes from the crop request's `outputX`, read as 0 if absent. The first
        // test expects the uploaded face to be 300 wide.
        int size = r.intent.getIntExtra("outputX", 0);
        write(Bitmap.createScaledBitmap(in, size, size, true), (Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Only `receiveResult` is timed: the time the app's result handling takes before
        // returning, not the upload that follows it.
        long t = System.currentTimeMillis();
        shadowOf(info.get()).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        t = System.currentTimeMillis() - t;
        // The upload's spinner is the latest dialog; waiting for it to close means the upload
        // finished or failed.
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return t;
    }

    private void openFaceSheet(int button) throws Exception {
        // The face tap opens a dialog sheet; `button` picks the camera or the gallery entry in it.
        tap(info.get(), R.id.user_head_image);
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private JSONObject saved() throws Exception { return MeTabTest.as("/app/rest/api/user", new JSONObject()).getJSONObject("user"); }

    @Test
    public void editedProfileWithANewFaceFromTheCameraIsSavedAndShownOnTheMeTab() throws Exception {
        User_info a = info.get();
        ((EditText) a.findViewById(R.id.user_nickname_edit)).setText("强哥");
        tap(a, R.id.woman_checkbox);
        tap(a, R.id.birthday_text);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePicker` months start at 0, so (1990, 0, 15) is saved as "1990-01-15".
        date.updateDate(1990, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tap(a, R.id.hometown_address_text);
        Activity cities = launch(City_all_select.class, nextIntent()).get();
        ListView list = cities.findViewById(R.id.city_list);
        // The second row of the city list, which the saved profile expects to be "上海".
        list.performItemClick(list, 1, 1);
        // The city screen's returned intent is handed to `User_info` as a new intent; that is how
        // the chosen hometown arrives.
        info.newIntent(nextIntent());
        tap(a, R.id.nation_text);
        // The third nation in the list, expected to be saved as "回族".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) a.findViewById(R.id.qq_edit)).setText("123456789");
        ((EditText) a.findViewById(R.id.wechat_edit)).setText("qiangge");

        openFaceSheet(R.id.dialog_take_photo_button);
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The full photo goes to the file named in `EXTRA_OUTPUT`; the result also carries a small
        // 64×48 thumbnail as "data".
        write(photo(640, 480), (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo(64, 48)));
        crop();

        tap(a, R.id.save_button);
        assertTrue(waitUntil(() -> a.isFinishing()));
        // Saving finishes `User_info` and starts the host; handing that intent to the host
        // refreshes the me tab's name.
        host.newIntent(nextIntent());
        assertEquals("强哥", ((TextView) host.get().findViewById(R.id.tab_4_user_name)).getText().toString());
        JSONObject u = saved();
        // Seven fields are joined with "|" so that one comparison checks the whole stored profile.
        assertEquals("强哥|女|1990-01-15|上海|回族|123456789|qiangge", u.getString("nickname") + "|" + u.getString("sex") + "|"
                + u.getString("birth_date") + "|" + u.getString("hometown") + "|" + u.getString("nation") + "|" + u.getString("qq") + "|" + u.getString("wechat"));
        assertTrue(u.getString("head_image_path").startsWith("http://127.0.0.1:" + PORT + "/file/"));
        // The app-wide `Global` holds the same face path that the server stored.
        assertEquals(u.getString("head_image_path"), ((Global) app()).getUser_head_image_path());
        // Downloads the uploaded face from the backend; a width of 300 shows the cropped square,
        // not the 640-wide photo, was sent.
        Bitmap face = BitmapFactory.decodeStream(new java.net.URL(u.getString("head_image_path")).openStream());
        assertEquals(300, face.getWidth());
    }

    @Test
    public void aFaceFromTheGalleryIsCroppedAndUploaded() throws Exception {
        openFaceSheet(R.id.dialog_pick_photo_button);
        IntentForResult pick = shadowOf(info.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Any content uri will do; the stream registered for it is what the content resolver
        // returns when `crop()` decodes the picked picture.
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo(800, 600).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(app().getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(info.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        crop();
        tap(info.get(), R.id.save_button);
        assertTrue(waitUntil(() -> info.get().isFinishing()));
        assertTrue(saved().getString("head_image_path").startsWith("http://127.0.0.1:" + PORT + "/file/"));
    }

    @Test
    public void aFaceUploadLeavesTheScreenFreeAndAFailureIsTold() throws Exception {
        // The real backend is stopped so that this socket can take its port.
        backend.stop();
        ServerSocket silent = new ServerSocket(PORT); // takes the upload and answers nothing until closed
        // Closing the socket after 4 s ends the hanging upload, which then fails.
        new Thread(() -> { try { Thread.sleep(4000); silent.close(); } catch (Exception e) { } }).start();
        openFaceSheet(R.id.dialog_take_photo_button);
        IntentForResult camera = shadowOf(info.get()).getNextStartedActivityForResult();
        write(photo(640, 480), (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(info.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Result handling must return in under 2 s even though the upload hangs for 4 s; after the
        // spinner closes, the failure toast is shown.
        assertTrue(crop() < 2000);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBlankNicknameIsRefused() throws Exception {
        ((EditText) info.get().findViewById(R.id.user_nickname_edit)).setText("  ");
        tap(info.get(), R.id.save_button);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // After things settle, the server still holds the old nickname, so nothing was sent.
        settle();
        assertEquals("阿强", saved().getString("nickname"));
    }
}

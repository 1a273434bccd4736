/*
 * Composes a square post: picture_data holds the picked pictures followed by one add tile, shown
 * through Pricture_adapter, which posts deletions to the same handler. Publishing copies the
 * picture URIs and uploads each on a background thread through upload_image. The comma-joined
 * server paths come back as UPLOAD_RESULT; the handler then posts the text and paths with
 * Http_Thread and, on code 0, reopens ZT_host and finishes. publish_end hides the HUD and
 * re-enables the button after success or failure.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.variable.Global;
import com.sydanix.adapter.Pricture_adapter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Publishes a square post: text and up to nine pictures from the gallery. The pictures are
 * uploaded first (like the avatar in User_info), then the post; ZT_host is opened again with
 * "square_refresh".
 */
public class Add_square extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static String TAG = "ZT_recruitemnt";
    private static final int MAX_IMAGE = 9;
    /**
     * Request code for the gallery pick; it shares the value 1 with DELETE_IMAGE without conflict,
     * because one is matched in onActivityResult and the other as a handler what code.
     */
    private static final int PICK_IMAGE = 1;
    //Pricture_adapter的删除消息
    private static final int DELETE_IMAGE = 1;
    /**
     * UPLOAD_RESULT and PUBLISH_RESULT differ from DELETE_IMAGE and from each other because the
     * adapter, the upload thread and Http_Thread all send to one handler.
     */
    private static final int UPLOAD_RESULT = 2;
    private static final int PUBLISH_RESULT = 3;

    private Button back_button, publish_button;
    private EditText content_edit;
    private GridView image_gridview;
    /**
     * Pictures come first and the add tile is kept last by inserting at size() - 1, so picture i
     * sits at index i and the picture count is size() - 1.
     */
    private List<Map<String, Object>> picture_data;
    private Pricture_adapter pricture_adapter;
    /**
     * A quarter of the screen width, e.g. 270 px on a 1080 px screen; used as the thumbnail decode
     * size and passed to the adapter.
     */
    private int image_width;
    private String publish_url;
    private Http_Thread http_thread;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked before the switch, so a network failure from Http_Thread ends the attempt
            // whatever the what code.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                publish_end("网络不给力");
                return;
            }
            switch (msg.what) {
                case DELETE_IMAGE:
                    // intValue() selects List.remove(int), removing by position; passing the
                    // Integer would call remove(Object), which compares against the maps and
                    // removes nothing.
                    picture_data.remove(((Integer) msg.obj).intValue());
                    pricture_adapter.notifyDataSetChanged();
                    break;
                case UPLOAD_RESULT:
                    // null means an upload failed; an empty string means there were no pictures,
                    // and the post goes out with empty image_paths.
                    if (msg.obj == null) {
                        publish_end("图片上传失败");
                    } else {
                        Map<String, Object> map = new HashMap<String, Object>();
                        // The text is read when the uploads finish, not when publish was tapped.
                        map.put("content", content_edit.getText().toString().trim());
                        map.put("image_paths", msg.obj.toString());
                        http_thread.post_info(publish_url, PUBLISH_RESULT, map);
                    }
                    break;
                case PUBLISH_RESULT:
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        if (jsonObject.getString("code").equals("0")) {
                            publish_end(null);
                            Intent intent = new Intent(Add_square.this, ZT_host.class);
                            intent.putExtra("square_refresh", "1");
                            startActivity(intent);
                            finish();
                        } else if (jsonObject.has("msg") && !jsonObject.getString("msg").equals("")) {
                            publish_end(jsonObject.getString("msg"));
                        } else {
                            publish_end("发布失败");
                        }
                    } catch (JSONException e) {
                        Log.v(TAG, "ex = " + e.toString());
                        publish_end("发布失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        app = (Global) getApplication();
        http_thread = new Http_Thread(handler);
        publish_url = getString(R.string.IP_address) + "/app/rest/api/publishSquare";

        back_button = (Button) findViewById(R.id.back_button);
        publish_button = (Button) findViewById(R.id.publish_button);
        content_edit = (EditText) findViewById(R.id.content_edit);
        image_gridview = (GridView) findViewById(R.id.image_gridview);

        //最后一项是添加图片
        picture_data = new ArrayList<Map<String, Object>>();
        Map<String, Object> add_map = new HashMap<String, Object>();
        // The tile shows the platform's add icon and its map has no uri key, which is why the URI
        // loops stop before the last entry.
        add_map.put("add_image", BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_input_add));
        picture_data.add(add_map);
        image_width = getResources().getDisplayMetrics().widthPixels / 4;
        pricture_adapter = new Pricture_adapter(this, picture_data, getLayoutInflater(), image_width, MAX_IMAGE, handler);
        image_gridview.setAdapter(pricture_adapter);
        image_gridview.setOnItemClickListener(this);

        back_button.setOnClickListener(this);
        publish_button.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int setLayout() {
        return R.layout.add_square_interface;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is the add tile and opens the gallery. Any other position opens
        // Square_image with every picked URI and the tapped position, which equals its index in
        // url because the tile is last.
        if (position == picture_data.size() - 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PICK_IMAGE);
        } else {
            String[] url = new String[picture_data.size() - 1];
            for (int i = 0; i < url.length; i++) {
                url[i] = picture_data.get(i).get("uri").toString();
            }
            Intent intent = new Intent(this, Square_image.class);
            intent.putExtra("url", url);
            intent.putExtra("indxe", position);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a URI.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Decoded at thumbnail size for the grid; only the URI string is kept for upload, where
        // the image is decoded again at upload size.
        Bitmap bitmap = decode_uri(data.getData(), image_width);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("image", bitmap);
        map.put("uri", data.getData().toString());
        // Inserted before the tile so the tile stays last.
        picture_data.add(picture_data.size() - 1, map);
        pricture_adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.publish_button:
                // Refused only when the trimmed text is empty and size() is 1, meaning no
                // pictures; text alone or pictures alone can be published.
                if (content_edit.getText().toString().trim().equals("") && picture_data.size() == 1) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                publish_button.setEnabled(false);
                hud.show();
                // URIs are copied on the main thread so the upload thread never reads picture_data
                // while the grid can still change it.
                final List<String> uris = new ArrayList<String>();
                for (int i = 0; i < picture_data.size() - 1; i++) {
                    uris.add(picture_data.get(i).get("uri").toString());
                }
                // Uploads run one after another off the main thread; the result is returned
                // through handler because views may only be touched on the main thread.
                new Thread() {
                    public void run() {
                        String paths = "";
                        for (int i = 0; i < uris.size(); i++) {
                            String path = upload_image(Uri.parse(uris.get(i)));
                            if (path == null) {
                                // The first failure makes paths null and leaves the remaining
                                // pictures unsent.
                                paths = null;
                                break;
                            }
                            // Comma only between entries: uploads returning a.jpg then b.jpg give
                            // "a.jpg,b.jpg".
                            paths = paths + (i == 0 ? "" : ",") + path;
                        }
                        Message msg = new Message();
                        msg.what = UPLOAD_RESULT;
                        msg.obj = paths;
                        handler.sendMessage(msg);
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    //发布结束，toast为空时不提示
    private void publish_end(String toast) {
        // Re-enabling the button lets the user retry after a failure.
        if (hud != null) {
            hud.dismiss();
        }
        publish_button.setEnabled(true);
        if (toast != null) {
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
        }
    }

    //按尺寸缩小读取图片
    private Bitmap decode_uri(Uri uri, int size) {
        // Two passes over the image: the first, with inJustDecodeBounds, reads only the
        // dimensions; the second decodes with a power-of-two inSampleSize. Any exception returns
        // null.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // Closed and reopened below because the bounds pass has consumed the stream.
            in.close();
            int sample = 1;
            // Doubles sample while one more halving still leaves the longer side at least size.
            // For 4000x3000 at size 270, 2000, 1000 and 500 pass and 250 fails, so sample is 8 and
            // the bitmap is 500x375; at size 1280, sample is 2, giving 2000x1500.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
                sample *= 2;
            }
            // Fresh Options, so inJustDecodeBounds is false and real pixels are decoded.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.v(TAG, "ex = " + e.toString());
            return null;
        }
    }

    //上传一张图片，返回服务器地址，失败返回null
    private String upload_image(Uri uri) {
        // Runs on the upload thread: decodes the picture with its longer side reduced toward 1280,
        // sends it as JPEG at quality 80 in a one-part multipart body, and returns the reply's
        // image_path. Any failure, including a reply without image_path, returns null.
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        try {
            Bitmap bitmap = decode_uri(uri, 1280);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);

            // The login token goes in the query string, read from Global at upload time.
            URL url = new URL(getString(R.string.IP_address) + "/app/rest/api/upload?login_token=" + app.getToken());
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // Body layout: boundary line, part header, blank line, JPEG bytes, CRLF, then the
            // closing boundary ending in --; the boundary must match the Content-Type header.
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"file\";filename=\"square_image.jpg\"" + end);
            ds.writeBytes(end);
            ds.write(jpeg.toByteArray());
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            ds.close();

            // The whole reply is buffered before it is parsed as UTF-8 JSON.
            InputStream tmp = con.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = tmp.read(buffer)) != -1) {
                reply.write(buffer, 0, length);
            }
            tmp.close();
            JSONObject jsonObject = (JSONObject) new JSONTokener(reply.toString("UTF-8")).nextValue();
            return jsonObject.getString("image_path");
        } catch (Exception e) {
            Log.v(TAG, "ex = " + e.toString());
            return null;
        }
    }
}

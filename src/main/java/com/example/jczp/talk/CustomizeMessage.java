/*
 * Defines a custom Rong IM message type that carries job post details: an id, a short name, a post
 * name, pay, an image path and a category. The byte constructor parses incoming bytes as UTF-8
 * JSON. writeToParcel and the Parcel constructor flatten and restore the fields, and the getters
 * feed CustomPrivateConversationProvider. encode builds its own JSON body on its own.
 */
package com.example.jczp.talk;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the library uses for this class.
 */
@MessageTag(value = "ZT:JobMessage", flag = 3)
@SuppressLint("ParcelCreator")
public class CustomizeMessage extends MessageContent {
    private String post_id;
    private String short_name;
    private String post_name;
    private String money;
    private String image_path;
    private String job_category;

    /**
     * Parcelable requires this CREATOR, which rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Parcelable.Creator<CustomizeMessage>() {

        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }

    };

    @Override
    public byte[] encode() {
        // Serializes a JSON object with a single content entry to UTF-8 bytes. null is returned
        // only if the UTF-8 conversion throws.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", "这是一条消息内容");
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each key is optional: an absent key leaves its field null, and JSON that fails to parse
     * leaves every field null with no error raised.
     */
    public CustomizeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {}
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("post_id"))
                post_id = jsonObj.optString("post_id");
            if (jsonObj.has("short_name"))
                short_name = jsonObj.optString("short_name");
            if (jsonObj.has("post_name"))
                post_name = jsonObj.optString("post_name");
            if (jsonObj.has("money"))
                money = jsonObj.optString("money");
            if (jsonObj.has("image_path"))
                image_path = jsonObj.optString("image_path");
            if (jsonObj.has("job_category"))
                job_category = jsonObj.optString("job_category");
        } catch (JSONException e) {}
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field.
     */
    public CustomizeMessage(Parcel in) {
        post_id = ParcelUtils.readFromParcel(in);
        short_name = ParcelUtils.readFromParcel(in);
        post_name = ParcelUtils.readFromParcel(in);
        money = ParcelUtils.readFromParcel(in);
        image_path = ParcelUtils.readFromParcel(in);
        job_category = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, post_id);
        ParcelUtils.writeToParcel(dest, short_name);
        ParcelUtils.writeToParcel(dest, post_name);
        ParcelUtils.writeToParcel(dest, money);
        ParcelUtils.writeToParcel(dest, image_path);
        ParcelUtils.writeToParcel(dest, job_category);
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so this returns 0.
        return 0;
    }

    /**
     * These getters return null for any key that was missing from the decoded JSON.
     */
    public String getImage_path() {
        return image_path;
    }

    public String getJob_category() {
        return job_category;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getPost_name() {
        return post_name;
    }

    public String getMoney() {
        return money;
    }
}

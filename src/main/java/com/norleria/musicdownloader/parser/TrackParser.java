package com.norleria.musicdownloader.parser;

import com.norleria.musicdownloader.model.Track;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one ccMixter upload record into a Track.
 */
public class TrackParser {
    private static final String MP3_MIME_TYPE = "audio/mpeg";

    /**
     * Takes the upload's name, its artist and the download URL of its first MP3 file. Returns null
     * when the upload holds no MP3 (only a zip of stems, say), and throws JSONException when the
     * record lacks a field it needs.
     */
    public static Track parse(JSONObject upload) throws JSONException {
        String name = upload.getString("upload_name");
        String author = upload.getString("user_name");
        JSONArray files = upload.getJSONArray("files");
        for (int index = 0; index < files.length(); index++) {
            JSONObject file = files.getJSONObject(index);
            JSONObject formatInfo = file.optJSONObject("file_format_info");
            if (formatInfo != null && MP3_MIME_TYPE.equals(formatInfo.optString("mime_type"))) {
                return new Track(name, author, file.getString("download_url"));
            }
        }
        return null;
    }
}

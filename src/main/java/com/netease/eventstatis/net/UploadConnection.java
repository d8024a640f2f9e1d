/*
 * Uploads one statistics point as a Runnable. The constructor snapshots the point. run serialises
 * it as a one-element JSON array, encrypts the text with the given key, and sends it in the body
 * of a POST with an X-User-Agent header, using a connection from URLConnectionFactory (setDoOutput
 * makes it a POST). The status line and the first response line are only logged. Checked failures
 * and some runtime ones are caught and logged, and the task then ends with no retry and nothing
 * returned to the caller.
 */
package com.netease.eventstatis.net;

import android.text.TextUtils;

import com.netease.eventstatis.StatisPointInfo;
import com.netease.eventstatis.util.StatisUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadConnection implements Runnable {

    /**
     * Size of the BufferedOutputStream buffer and of each write slice in run.
     */
    private final int MAX_BUFFER_SIZE = 8192;

    private String url;
    private StatisPointInfo info;
    private String encryptKey;
    private String xUserAgent;

    /**
     * Keeps what info.clone() returns, so later changes by the caller do not reach this task. If
     * clone throws, including a NullPointerException when info is null, the original reference is
     * kept, so a null info reaches run and is rejected there.
     */
    public UploadConnection(String url, StatisPointInfo info, String encryptKey, String xUserAgent) {
        this.url = url;
        try {
            this.info = info.clone();
        } catch (Exception e) {
            e.printStackTrace();
            this.info = info;
        }
        this.encryptKey = encryptKey;
        this.xUserAgent = xUserAgent;
    }

    @Override
    public void run() {
        // Checked before any network work; a null or empty key ends the task with only a log line.
        if (TextUtils.isEmpty(encryptKey)) {
            StatisUtil.log("upload failed,encryptKey = " + encryptKey);
            return;
        }
        if (info == null) {
            StatisUtil.log("upload failed,info = null!");
            return;
        }
        HttpURLConnection conn = null;
        try {
            JSONArray array = new JSONArray();
            array.put(new JSONObject(info.toJsonString()));
            String content = array.toString();
            StatisUtil.log("do upload,content = " + content);
            conn = URLConnectionFactory.getInstance(url);
            conn.setDoOutput(true);
            conn.addRequestProperty("X-User-Agent", xUserAgent);
            // StatisUtil.encrypt returns text, which is sent as its UTF-8 bytes. Fixed-length mode
            // declares postData.length as the body size, so exactly that many bytes must be
            // written.
            byte[] postData = StatisUtil.encrypt(encryptKey, content).getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(postData.length);
            OutputStream outputStream = conn.getOutputStream();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, MAX_BUFFER_SIZE);

            // write the body in chunks of at most MAX_BUFFER_SIZE bytes
            int sendCount = (postData.length / MAX_BUFFER_SIZE) + 1;
            // For 10000 bytes, sendCount is 2: slice 0 writes 8192 bytes at offset 0, and slice 1
            // writes 1808 bytes at offset 8192. For exactly 8192 bytes, sendCount is also 2, but
            // the break after the first full slice ends the loop. An empty body makes one
            // zero-length write.
            for(int i = 0; i < sendCount ; i++) {
                bufferedOutputStream.write(postData, MAX_BUFFER_SIZE * i, (postData.length < MAX_BUFFER_SIZE * (i + 1) ? (postData.length - MAX_BUFFER_SIZE * i) : MAX_BUFFER_SIZE));
                if (postData.length == MAX_BUFFER_SIZE * (i + 1)) {
                    break;
                }
            }
            bufferedOutputStream.flush();
            bufferedOutputStream.close();

            // HttpURLConnection keeps the status line under a null header key, so head holds
            // something like "HTTP/1.1 200 OK". Reading it completes the request.
            String head = conn.getHeaderField(null);
            // getInputStream throws IOException for error statuses such as 404 or 500, so those
            // end in the IOException branch. Only the first line of the body is read and logged.
            BufferedReader rs = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String nrs = rs.readLine();
            StatisUtil.log("upload point = " + info.getEventId() + ",repCode = " + head + ",response = " + nrs);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by IOException," + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (KeyManagementException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } catch (NullPointerException e) {
            e.printStackTrace();
            StatisUtil.log("upload failed by " + e.getMessage());
        } finally {
            // disconnect runs after success and after every caught failure, releasing the
            // connection when the task ends.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

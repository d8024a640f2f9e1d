/*
 * Keeps one web socket to the A/B test editor and wraps each outgoing message as a JSON object
 * with a type and a payload. setServerUrl must come before start, which opens the socket at most
 * once. The listener sets the shared connected flag and, on open, sends the app key and device id.
 * onScreenCaptureGranted and sendScreenshot both go through send, which drops messages while no
 * socket exists. disconnect closes and clears the socket, so a later start can open a new one.
 */
package com.netease.mobidroid.editor;

import android.content.Context;
import android.util.Base64;

import com.netease.mobidroid.DeviceInfo;
import com.netease.mobidroid.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web socket to the A/B test editor: says hello with the device, tells when screen capture is
 * granted and sends screenshots as base64 PNG.
 */
public class ViewCrawler implements ViewCrawlerController {

    private static final String LOG_TAG = "DA.ViewCrawler";

    private final Context context;
    private final String appKey;
    private String serverUrl;
    private WebSocket socket;
    /**
     * The OkHttp listener writes this on its own thread while isConnected reads it on others, so
     * it is volatile.
     */
    private volatile boolean connected;

    public ViewCrawler(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public void setServerUrl(String url) {
        serverUrl = url;
    }

    @Override
    public void start() {
        // With no URL yet, or a socket already open, start does nothing, so repeated calls never
        // open a second connection.
        if (serverUrl == null || socket != null) {
            return;
        }
        // The socket is assigned before onOpen runs, so send stops dropping messages from here on
        // even though connected is still false.
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(serverUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                send("device_info", "{\"appKey\":\"" + appKey + "\",\"udid\":\"" + DeviceInfo.getUdid(context) + "\"}");
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connected = false;
                Logger.error(LOG_TAG, "editor connection failed: " + t.getMessage());
            }
        });
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onScreenCaptureGranted() {
        send("screen_capture_granted", "{}");
    }

    @Override
    public void sendScreenshot(String path) {
        // The whole file is read into memory, and base64 grows it by a third: a 300000-byte PNG
        // becomes a 400000-character string.
        try (InputStream in = new FileInputStream(new File(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // quote turns the base64 text into a JSON string literal, which send parses back into
            // a plain string payload.
            send("snapshot", JSONObject.quote(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)));
        } catch (IOException e) {
            Logger.warnException(LOG_TAG, "screenshot not sent", e);
        }
    }

    private void send(String type, String payload) {
        if (socket == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("type", type);
            // Wrapping the payload as {"v": ...} lets one parser accept any JSON value, whether an
            // object or a quoted string, and get("v") unwraps it. Text that is not valid JSON
            // throws JSONException, and the message is dropped with an error log.
            message.put("payload", new JSONObject("{\"v\":" + payload + "}").get("v"));
            socket.send(message.toString());
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "bad message " + type);
        }
    }

    @Override
    public void disconnect() {
        if (socket != null) {
            // 1000 is the normal-closure code. Clearing the socket makes send ignore later
            // messages and lets start reconnect.
            socket.close(1000, "disconnect");
            socket = null;
        }
        connected = false;
    }
}

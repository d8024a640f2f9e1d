/*
 * Collects analytics action logs, stores them in a local table, and uploads them in batches as an
 * encrypted JSON payload over HTTP. The entry points addActionLog and changedUploadBehavior only
 * post messages to a handler on a dedicated thread, which inserts logs, runs uploads and applies
 * setting changes one at a time in message order. init must run first: the other entry points
 * return early until it sets isinited, and it schedules the first upload pass. Each pass sends
 * batches from the table, deletes the batches the server accepted, and then schedules the next
 * pass.
 */
package com.netease.eventstatis;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.netease.eventstatis.database.ActionLog;
import com.netease.eventstatis.database.ActionLogTable;
import com.netease.eventstatis.net.URLConnectionFactory;
import com.netease.eventstatis.util.StatisUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-element enum gives one shared instance for the whole process.
 */
public enum ActionLogManager {
    INSTANCE;
    
    private String mActionAESKey;
    private String mAppId;
    private Context mContext;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private volatile boolean mActionTestServer = false;
    private JSONObject mActionHeader = null;
    private final int MAX_BUFFER_SIZE = 8192;
    private boolean isinited = false;
    /**
     * Maximum number of logs read from the table for one upload request; it only changes to
     * positive values.
     */
    private int mUploadCount = 50;
    /**
     * Delay in milliseconds between upload passes, so the default of 120000 is two minutes.
     */
    private int mUploadInterval = 120000;

    private class ActionLogHandler extends Handler {
        public ActionLogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Code 1 carries an ActionLog to store, 3 runs an upload pass, and 4 carries a new
            // batch size in arg1 and a new interval in arg2; other codes do nothing.
            int what = message.what;
            if (what == 1) {
                ActionLog actionLog = (ActionLog) message.obj;
                ActionLogManager.this.onAddActionLog(actionLog);
            } else if (what != 3) {
                if (what == 4) {
                    ActionLogManager.this.onChangedUploadBehavior(message.arg1, message.arg2);
                }
            } else {
                ActionLogManager.this.onUploadActionLog();
            }
        }
    }

    ActionLogManager() {
    }

    /**
     * Only the first call has any effect, and later calls are ignored even with different
     * arguments. The application context is kept so that a passed-in Activity is not held.
     */
    protected void init(Context context, boolean actionTestServer, String appId, String actionAESKey, JSONObject actionHeader) {
        if (this.isinited) {
            return;
        }
        this.mContext = context.getApplicationContext();
        this.mActionTestServer = actionTestServer;
        this.mActionHeader = actionHeader;
        this.mActionAESKey = actionAESKey;
        this.mAppId = appId;
        this.mHandlerThread = new HandlerThread("ActionLog");
        HandlerThread handlerThread = this.mHandlerThread;
        handlerThread.start();
        // Binding the handler to the new thread's looper makes every handleMessage call run on
        // that thread instead of the caller's.
        this.mHandler = new ActionLogHandler(handlerThread.getLooper());
        // Only the first pass is scheduled here; each later pass is scheduled by
        // onUploadActionLog.
        this.mHandler.sendEmptyMessageDelayed(3, this.mUploadInterval);
        this.isinited = true;
    }

    protected void quit() {
        if (this.isinited) {
            // Queued messages are discarded without being processed, including logs not yet
            // inserted and the next scheduled upload.
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandlerThread.quit();
        }
    }

    protected void addActionLog(ActionLog actionLog) {
        if (!this.isinited) {
            return;
        }
        // A null log is silently dropped.
        if (actionLog != null) {
            Message obtain = Message.obtain();
            obtain.what = 1;
            obtain.obj = actionLog;
            this.mHandler.sendMessage(obtain);
        }
    }

    /**
     * A value of zero or less keeps the current setting. A new interval takes effect only when the
     * next pass is scheduled, because the upload message already pending keeps its old delay.
     */
    protected void changedUploadBehavior(int uploadCount, int uploadInterval) {
        if (!this.isinited) {
            return;
        }
        Message obtain = Message.obtain();
        obtain.what = 4;
        obtain.arg1 = uploadCount;
        obtain.arg2 = uploadInterval;
        this.mHandler.sendMessage(obtain);
    }

    private void onAddActionLog(ActionLog actionLog) {
        boolean insertActionLog = ActionLogTable.insertActionLog(this.mContext, actionLog);
        StatisUtil.log("add action log : " + actionLog.toString() + ",res = " + insertActionLog);
    }

    // Returns the number of uploaded logs, 0 when there is nothing to send, -1 on failure.
    private int doUploadActionLog(List<ActionLog> list) {
        int size = list.size();
        if (size == 0) {
            return 0;
        }
        int result = -1;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("header", this.mActionHeader);
            JSONArray jsonArray = new JSONArray();
            for (ActionLog actionLog : list) {
                jsonArray.put(actionLog.toJson());
            }
            jsonObject.put("actions", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        StatisUtil.log("do upload,content = " + content);
        String encrypted;
        try {
            // If encryption fails the method returns 0, which ends the pass without deleting
            // anything, so the logs are retried on the next scheduled pass.
            encrypted = StatisUtil.encryptHex(content, this.mActionAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            StatisUtil.log("encrypted failed by : " + e.getMessage());
            return 0;
        }
        // The test flag chooses the host, and the app id is sent as a query parameter.
        String action_upload_url_formal = this.mActionTestServer ? "https://test.actionlog.example/action/upload.json" : "https://actionlog.example/action/upload.json";
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(action_upload_url_formal);
        urlBuilder.append("?appId=");
        urlBuilder.append(this.mAppId);
        String url = urlBuilder.toString();
        HttpURLConnection connection = null;
        try {
            connection = URLConnectionFactory.getInstance(url);
            connection.setDoOutput(true);
            byte[] bytes = encrypted.getBytes("UTF-8");
            // The exact byte count lets the connection send a Content-Length instead of buffering
            // the whole body or using chunked encoding.
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(connection.getOutputStream(), 8192);
            // write the body in buffer-sized chunks
            int chunkCount = (bytes.length / 8192) + 1;
            // For 20000 bytes, chunkCount is 3 and the writes are 8192, 8192 and 3616 bytes. For
            // exactly 16384 bytes, chunkCount is also 3, but the break after the second chunk
            // skips an empty third write.
            for (int chunk = 0; chunk < chunkCount; chunk++) {
                bufferedOutputStream.write(bytes, chunk * 8192, bytes.length >= (chunk + 1) * 8192 ? 8192 : bytes.length - (chunk * 8192));
                if (bytes.length == (chunk + 1) * 8192) {
                    break;
                }
            }
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            // With a null key, getHeaderField returns the HTTP status line, which is used here
            // only for logging.
            String headerField = connection.getHeaderField(null);
            String response = new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
            StatisUtil.log("upload result : ,repCode = " + headerField + ",response = " + response);
            // Only the first response line is parsed. A code of 0 makes the result the batch size,
            // which the caller then deletes; anything else, or any exception caught below, leaves
            // the result at -1.
            if (new JSONObject(response).getInt("code") == 0) {
                result = size;
            }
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
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Sending getActionLogList's batch and then deleting the first count rows relies on both
     * working from the same end of the table, so that the rows deleted are the rows sent.
     */
    private void onDelActionLog(int count) {
        ActionLogTable.deleteFirstCount(this.mContext, count);
    }

    private void onChangedUploadBehavior(int uploadCount, int uploadInterval) {
        if (uploadCount > 0) {
            this.mUploadCount = uploadCount;
        }
        if (uploadInterval > 0) {
            this.mUploadInterval = uploadInterval;
        }
    }

    private void onUploadActionLog() {
        int doUploadActionLog;
        // Batches are sent until one returns 0 or less, which happens on an empty table, a failed
        // encryption or a failed upload. For example, 120 stored logs with a batch size of 50
        // upload as 50, 50 and 20, and the next call returns 0.
        do {
            doUploadActionLog = doUploadActionLog(ActionLogTable.getActionLogList(this.mContext, this.mUploadCount));
            StatisUtil.log("doUploadActionLog,count = " + doUploadActionLog);
            if (doUploadActionLog > 0) {
                onDelActionLog(doUploadActionLog);
            }
        } while (doUploadActionLog > 0);
        // The pass is rescheduled whatever the outcome, using the interval current at this point.
        this.mHandler.sendEmptyMessageDelayed(3, this.mUploadInterval);
    }
}

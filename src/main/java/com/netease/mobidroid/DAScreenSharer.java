/*
 * Activity that obtains screen-capture permission through MediaProjection, mirrors the default
 * display into an ImageReader, and saves frames as JPEG files, passing each path to the
 * visual-tracking controller when it is connected. onNewIntent starts a looper thread for
 * background work and requests capture when no projection exists or capture has stopped.
 * onActivityResult stores the projection, prepares the directory and virtual display, registers a
 * stop callback, then finishes and notifies listeners. Frames are handled on the background
 * handler and saved at most once per 500 ms. The static fields outlive each activity instance, so
 * a later intent can see that capture is already running and just finish.
 */
package com.netease.mobidroid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;

import com.netease.mobidroid.editor.ViewCrawlerController;
import com.netease.mobidroid.floatwindow.OverlayPermission;
import com.netease.mobidroid.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DAScreenSharer extends AppCompatActivity {

  private static final String TAG = "DA.ScreenSharer";
  /**
   * Matches the permission result in onActivityResult to the request made by requestScreenCapture.
   */
  private static final int REQUEST_MEDIA_PROJECTION = 100;

  /**
   * Kept across activity instances; null, or captureStopped set to true, makes the next
   * onNewIntent ask for capture again.
   */
  public static MediaProjection projection;
  private static String screenshotDir;
  private static int fileIndex = 0;
  /**
   * Set when storage cannot be prepared or the projection stops, and cleared after a successful
   * setup.
   */
  private static boolean captureStopped = false;

  private MediaProjectionManager projectionManager;
  private VirtualDisplay virtualDisplay;
  private Display display;
  private ImageReader imageReader;
  private Handler backgroundHandler;

  private int screenWidth;
  private int screenHeight;
  private int densityDpi;

  /**
   * Starts at -1 so the first frame always passes the throttle.
   */
  private long lastCaptureTime = -1L;

  public static void launch(Context context) {
    Intent intent = new Intent(context, DAScreenSharer.class);
    // NEW_TASK lets callers start this activity from a non-Activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DATracker.getInstance().startAbExperient(getIntent());
    setContentView(R.layout.da_activity_main);

    // Without overlay permission the dialog asks for it; otherwise the floating button is shown.
    if (!OverlayPermission.hasOverlayPermission(getApplicationContext())) {
      DialogUtils.showFloatPermissionDialog(this);
    } else {
      DATracker.getInstance().showFloatActionButton();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    if (projection == null || captureStopped) {
      projectionManager =
          (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      // The thread prepares a Looper, and its handler becomes backgroundHandler once the thread
      // runs. The projection callback, the virtual display and the image listener all use it.
      new Thread() {
        @Override
        public void run() {
          Looper.prepare();
          backgroundHandler = new Handler();
          Looper.loop();
        }
      }.start();
      // The user's answer arrives in onActivityResult.
      requestScreenCapture();
    } else {
      // Capture is already running, so the activity closes and only repeats the grant
      // notifications.
      finish();
      finishSharing();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_MEDIA_PROJECTION) {
      // If this yields null, nothing further is set up.
      projection = projectionManager.getMediaProjection(resultCode, data);
      if (projection != null) {
        File externalFilesDir = getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; marking capture as
        // stopped lets a later intent try again.
        if (externalFilesDir == null) {
          captureStopped = true;
          Log.e(TAG, "failed to create file storage directory, getExternalFilesDir is null.");
          return;
        }
        screenshotDir = externalFilesDir.getAbsolutePath() + "/screenshots";
        File dir = new File(screenshotDir);
        if (!dir.exists() && !dir.mkdirs()) {
          captureStopped = true;
          Log.e(TAG, "failed to create file storage directory.");
          return;
        }

        densityDpi = getResources().getDisplayMetrics().densityDpi;
        display = getWindowManager().getDefaultDisplay();
        setupVirtualDisplay();
        // Cleared only after the display is set up, so the next onNewIntent takes the finish-only
        // branch.
        captureStopped = false;
        projection.registerCallback(new ProjectionCallback(), backgroundHandler);
        // The activity closes at once; capture keeps running through the projection and the
        // background thread.
        finish();
        finishSharing();
      }
    }
  }

  private void finishSharing() {
    notifyScreenShotGrant();
    finishVisualTrack();
  }

  private void finishVisualTrack() {
    ViewCrawlerController vTrack = DATracker.getInstance().getVTrack();
    if (vTrack == null) {
      return;
    }
    // The controller is told only while it is connected.
    if (vTrack.isConnected()) {
      vTrack.onScreenCaptureGranted();
    }
  }

  private void notifyScreenShotGrant() {
    DATracker.OnScreenShotGrantListener grantListener =
        DAConfig.getInstance().getScreenShotGrantListener();
    if (grantListener != null) {
      grantListener.onGrant();
    }
  }

  private void requestScreenCapture() {
    Intent captureIntent = projectionManager.createScreenCaptureIntent();
    startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
  }

  private void setupVirtualDisplay() {
    Point outSize = new Point();
    display.getSize(outSize);
    screenWidth = outSize.x;
    screenHeight = outSize.y;

    // Sized to the screen in RGBA_8888 with room for one image, so each image must be closed
    // before the next can be acquired.
    imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
    String displayName = "da_screencap";
    int displayFlags = DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC
        | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY;

    virtualDisplay =
        projection.createVirtualDisplay(displayName, screenWidth, screenHeight, densityDpi,
            displayFlags, imageReader.getSurface(), null, backgroundHandler);
    // Frame callbacks run on the background thread, not the main thread.
    imageReader.setOnImageAvailableListener(new ImageCaptureListener(), backgroundHandler);
  }

  private class ImageCaptureListener implements ImageReader.OnImageAvailableListener {

    /**
     * Milliseconds, because it is compared against a difference of System.currentTimeMillis
     * values.
     */
    private static final int MIN_CAPTURE_DURATION = 500;

    /**
     * 图片对象转换成bitmap
     *
     * @param image 图片对象
     * @return 图片bitmap
     */
    private Bitmap convertToBitmap(final @NonNull Image image) {
      Image.Plane[] planes = image.getPlanes();
      ByteBuffer buffer = planes[0].getBuffer();
      int pixelStride = planes[0].getPixelStride();
      // Rows may be padded beyond the visible width. For example, width 1080, pixelStride 4 and
      // rowStride 4352 give 32 bytes of padding, 8 extra pixels and a bitmap 1088 wide, so the
      // buffer copy lines up row by row.
      int rowPadding = planes[0].getRowStride() - pixelStride * screenWidth;
      int bmpWidth = screenWidth + rowPadding / pixelStride;
      Bitmap bitmap = Bitmap.createBitmap(bmpWidth, screenHeight, Bitmap.Config.ARGB_8888);
      bitmap.copyPixelsFromBuffer(buffer);
      return bitmap;
    }

    private String saveBitmapToFile(final @NonNull Bitmap bitmap) throws FileNotFoundException {
      // The file name is built from the static directory and fileIndex.
      String absPath = screenshotDir + "/myscreen_" + fileIndex + ".jpg";
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(absPath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      } finally {
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        // The bitmap is recycled even if compression throws, so callers must not use it after this
        // returns.
        if (!bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }
      return absPath;
    }

    private boolean isVTrackReady() {
      ViewCrawlerController vtrack = DATracker.getInstance().getVTrack();
      return vtrack != null && vtrack.isConnected();
    }

    private void reportScreenshot(final String path) {
      // The time is stamped even when the controller is not ready, so the throttle counts saved
      // frames, not sent ones.
      lastCaptureTime = System.currentTimeMillis();
      ViewCrawlerController vtrack = DATracker.getInstance().getVTrack();
      if (isVTrackReady()) {
        vtrack.sendScreenshot(path);
      }
    }

    private boolean isCaptureThrottleElapsed() {
      final long now = System.currentTimeMillis();
      // For example, a last capture at 1000 and now at 1400 gives 400, which is below 500, so the
      // frame is skipped.
      return now - lastCaptureTime >= MIN_CAPTURE_DURATION;
    }

    @Override
    public void onImageAvailable(final ImageReader reader) {
      Image image = null;
      try {
        // 这个函数一直没有执行完就会导致reader内部的Summary队列的Acquired item达到报警阈值（2）一直报警一直掉帧
        image = reader.acquireLatestImage();
        if (!isCaptureThrottleElapsed()) {
          return;
        }

        if (image != null) {
          Bitmap bitmap = convertToBitmap(image);
          String filePath = saveBitmapToFile(bitmap);
          reportScreenshot(filePath);
          Logger.verbose(TAG, "Screen captured and dispatched.");
        }
      } catch (final Exception e) {
        // Any failure, including a missing file, is logged, and the image is still closed below.
        Logger.warnException(TAG, "Error onImageAvailable ", e);
      } finally {
        if (image != null) {
          image.close();
        }
      }
    }
  }

  private class ProjectionCallback extends MediaProjection.Callback {

    @Override
    public void onStop() {
      Log.e(TAG, "stopping projection.");
      // Teardown runs on the same thread as the frame callbacks, so it cannot interleave with a
      // frame being saved.
      backgroundHandler.post(new Runnable() {
        @Override
        public void run() {
          captureStopped = true;
          if (virtualDisplay != null) {
            virtualDisplay.release();
          }
          if (imageReader != null) {
            // Removing the listener stops any further frames from being saved.
            imageReader.setOnImageAvailableListener(null, null);
          }

          // projection stays non-null, but captureStopped being true makes the next onNewIntent
          // request capture again.
          projection.unregisterCallback(ProjectionCallback.this);
        }
      });
    }
  }
}

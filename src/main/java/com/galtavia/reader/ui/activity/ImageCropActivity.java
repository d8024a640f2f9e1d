/*
 * Lets the user crop an image file and hands the result back to the caller. onCreate reads the
 * source path, output path, return mode and crop size from the intent. It then starts a loader
 * that decodes and orients the bitmap off the main thread, and onLoadFinished puts the bitmap into
 * the crop view and drops the loader. The OK button either returns the cropped bytes in the result
 * intent or writes them to the output path and returns that path, while cancel finishes without
 * setting a result.
 */
package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.BitmapUtil;
import com.galtavia.reader.framework.util.PhotoUtil;
import com.galtavia.reader.ui.view.cropimage.CropImageView;

public class ImageCropActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Bitmap>,
        View.OnClickListener {
    private CropImageView mCropImageView;

    private String mFileSrcPath;
    private String mFileOutPath;

    private boolean mIsCropRect;
    private boolean mNeedData = true;
    private int mCropWidth;
    private int mCropHeight;

    /**
     * Builds a launch intent in file mode: return_data_extra is false, so OK saves to the profile
     * icon path instead of returning bytes. No crop_rect_w or crop_rect_h extras are set, so the
     * crop size falls back to 720 by 720 in onCreate.
     */
    public static Intent actionImageCrop(Activity activity, String srcPath, boolean isCropRect) {
        Intent intent = new Intent();
        intent.setClass(activity, ImageCropActivity.class);
        intent.putExtra("file_src_path_extra", srcPath);
        intent.putExtra("file_out_path_extra", PhotoUtil.getProfileIconPath());
        intent.putExtra("return_data_extra", false);
        intent.putExtra("crop_rect", isCropRect);
        return intent;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        Intent intent = getIntent();
        mFileOutPath = intent.getStringExtra("file_out_path_extra");
        mFileSrcPath = intent.getStringExtra("file_src_path_extra");
        // Defaults to true, so a caller that omits this extra gets the cropped bytes in the result
        // intent instead of a saved file.
        mNeedData = intent.getBooleanExtra("return_data_extra", true);
        mIsCropRect = intent.getBooleanExtra("crop_rect", false);
        mCropWidth = intent.getIntExtra("crop_rect_w", 720);
        mCropHeight = intent.getIntExtra("crop_rect_h", 720);


        mCropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        mCropImageView.setOutput(mCropWidth, mCropHeight);
        if (mIsCropRect) {
            mCropImageView.setIsCropRect(mIsCropRect);
        }

        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);

        // initLoader only creates the loader; startLoading triggers onStartLoading, which forces
        // the decode.
        getSupportLoaderManager().initLoader(0, null, this).startLoading();
    }

    @Override
    protected void onDestroy() {
        mCropImageView.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.ok_btn:
                // If cropping yields null, or saving fails below, no result is set and the caller
                // receives RESULT_CANCELED after finish.
                if (mNeedData) {
                    byte[] data = mCropImageView.getCroppedImage();
                    if (null != data) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_data", data);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    if (mCropImageView.saveCroppedIamge(mFileOutPath)) {
                        Intent intent = new Intent();
                        intent.putExtra("return_path_extra", mFileOutPath);
                        setResult(RESULT_OK, intent);
                    }

                    finish();
                }
                break;
        }
    }

    @Override
    public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<Bitmap>(this) {
            @Override
            public Bitmap loadInBackground() {
                // Decodes a downsampled bitmap, then passes it through the rotation step, both
                // keyed on the same source path.
                Bitmap bitmap = BitmapUtil.decodeSampledForDisplay(mFileSrcPath);
                bitmap = BitmapUtil.rotateBitmapInNeeded(mFileSrcPath, bitmap);
                return bitmap;
            }

            @Override
            protected void onStartLoading() {
                // Cancels any running load before forcing a fresh one, so each start decodes the
                // file again instead of reusing an earlier result.
                cancelLoad();
                forceLoad();
            }

            @Override
            protected void onStopLoading() {
                cancelLoad();
            }

            @Override
            protected void onReset() {
                stopLoading();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
        mCropImageView.setImageBitmap(data);
        mCropImageView.invalidate();
        // Destroying loader 0 after its one delivery means a later initLoader with the same id
        // builds a new loader instead of reusing this one.
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    public void onLoaderReset(Loader<Bitmap> loader) {

    }
}

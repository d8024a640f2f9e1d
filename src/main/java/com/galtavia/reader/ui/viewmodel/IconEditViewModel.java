/*
 * Lets the user replace their avatar: after runtime permissions it opens the camera or gallery
 * from the fragment, sends the picked image path to a crop screen, then scales the cropped file to
 * a square upload image and posts it. The host fragment must pass its onActivityResult calls here,
 * because request codes 1000, 1001 and 1002 chain camera or gallery into crop and crop into
 * upload. Results reach the view only through the three observable fields: dismissDialog closes
 * the chooser, finish flips when the flow ends, and avatarImage receives the uploaded file's local
 * path.
 */
package com.galtavia.reader.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.ok.permission.PermissionGroup;
import com.ok.permission.control.Rationale;
import com.ok.permission.control.SettingService;
import com.ok.permission.help.PermissionHelper;
import com.cydanex.commonreader.book.util.ToastUtils;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.util.ImageUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.PermissionUtil;
import com.galtavia.reader.framework.util.PhotoUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.ui.activity.ImageCropActivity;

import java.io.File;

/**
 * Drives avatar selection: camera or gallery, then crop, then resize and upload. It holds the
 * fragment until onDestroy clears it; an upload callback arriving after that only updates the
 * account record.
 */
public class IconEditViewModel {

    /**
     * Supplies the context, activity launches and resources; onDestroy sets it to null, and the
     * upload callbacks test it before touching the UI.
     */
    private Fragment mFragment;

    /**
     * Toggled rather than set to true, because ObservableBoolean notifies only when the value
     * changes, so each end of the flow reaches observers even after an earlier flip.
     */
    public final ObservableBoolean finish = new ObservableBoolean(false);

    /**
     * Set to true as soon as a choice is made and never reset to false in this class.
     */
    public final ObservableBoolean dismissDialog = new ObservableBoolean(false);

    /**
     * Receives the local path of the resized file, not the server URL, after a successful upload.
     */
    public final ObservableField<String> avatarImage = new ObservableField<>("");

    public IconEditViewModel(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Asks for camera and storage together; on grant the camera opens with code 1000, which
     * onActivityResult routes to onPickedCamera. A plain denial does nothing, a rationale resumes
     * the request at once, and a permanent denial goes to PermissionUtil with the settings
     * service.
     */
    public void onCamera(View view) {
        PermissionHelper.Builder.create()
                .permissions(PermissionGroup.CAMERA, PermissionGroup.STORAGE)
                .with(mFragment.getContext())
                .callback(new PermissionHelper.Callback() {
                    @Override
                    public void onGranted() {
                        mFragment.startActivityForResult(PhotoUtil.getCameraIntent(), 1000);
                    }

                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onRationale(Rationale rationale) {
                        rationale.resume();
                    }

                    @Override
                    public void onAlwaysDenied(SettingService settingService) {
                        PermissionUtil.handlePermissionAlwaysDenied(mFragment.getActivity(), settingService);
                    }
                }).build().start();
        // Runs right after start(), so the chooser closes whether or not permission is granted
        // later.
        dismissDialog.set(true);
    }

    public void onGallery(View view) {
        PermissionHelper.Builder.create()
                .permissions(PermissionGroup.STORAGE)
                .with(mFragment.getContext())
                .callback(new PermissionHelper.Callback() {
                    public void onGranted() {
                        // Any exception from launching the gallery is printed and swallowed, which
                        // ends the flow with no message.
                        try {
                            mFragment.startActivityForResult(PhotoUtil.getGalleryIntent(), 1001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onDenied() {
                    }

                    public void onRationale(Rationale rationale) {
                        rationale.resume();
                    }

                    @Override
                    public void onAlwaysDenied(SettingService settingService) {
                        PermissionUtil.handlePermissionAlwaysDenied(mFragment.getActivity(), settingService);
                    }
                }).build().start();
        dismissDialog.set(true);
    }

    public void onCancel(View view) {
        dismissDialog.set(true);
        // Cancelling closes the dialog and ends the screen in one step.
        finish.set(!finish.get());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an explicit cancel stops here; any other result code, not just RESULT_OK, goes on
        // to the request handling.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case 1000: {
                onPickedCamera(data);
                break;
            }
            case 1001: {
                onPickedGallery(data);
                break;
            }
            case 1002: {
                onPickImageFromCorp(data);
                break;
            }
            // Request codes other than the three this class issues are ignored.
            default: {
            }
        }
    }

    private void onPickedCamera(Intent data) {
        // TextUtils.isEmpty treats null and empty alike, so either one ends the flow without
        // cropping or a message.
        String imagePath = PhotoUtil.getPickedCameraPath(mFragment.getContext(), data);
        if (!TextUtils.isEmpty(imagePath)) {
            //裁剪头像
            startCropActivity(imagePath);
        }
    }

    private void onPickedGallery(Intent data) {
        String imagePath = PhotoUtil.getPickedGalleryPath(mFragment.getContext(), data);
        if (!TextUtils.isEmpty(imagePath)) {
            //裁剪头像
            startCropActivity(imagePath);
        }
    }

    /**
     * The cropped result comes back with code 1002 and is handled by onPickImageFromCorp.
     */
    private void startCropActivity(String imagePath) {
        Intent cropIntent = ImageCropActivity.actionImageCrop(mFragment.getActivity(), imagePath,
                false);
        mFragment.startActivityForResult(cropIntent, 1002);
    }

    private void onPickImageFromCorp(Intent data) {
        // The crop screen returns the cropped file path under this extra; a missing path or a file
        // no longer on disk ends the flow, and only the second case is logged.
        String filePath = data.getStringExtra("return_path_extra");
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            NTLog.e("onPickImageFromCorp", "filePath not exists");
            return;
        }
        // A null sampled bitmap is the only failure before the upload that shows the user a toast.
        Bitmap bitmap = ImageUtil.getUploadSampledBmp(filePath);
        if (bitmap == null) {
            NTLog.e("onPickImageFromCorp", "bitmap == null");
            ToastUtils.showToast(mFragment.getContext(), R.string.user_info_avatar_update_fail);
            return;
        }
        // The upload image is a square 100dp on each side, in pixels; at density 3.0 that is 300
        // by 300. The timestamp suffix gives each upload its own file name.
        int dp100 = mFragment.getContext().getResources().getDimensionPixelSize(R.dimen.galtavia_dp_100);
        final String mAvatarImgPath = ImageUtil.resizeUploadImageFile(mFragment.getContext(),
                bitmap, dp100, dp100,
                "avatar_image" + System.currentTimeMillis(), false);

        new GaltaviaPostRequest<>().updateUserInfo(null, mAvatarImgPath)
                .converter(new BaseConverter<ResponseEntity, String>() {

                    @Override
                    public String convert(ResponseEntity responseEntity) {
                        // Reads avatarUrl from the response's data object, and that string reaches
                        // onSucceed as url.
                        return responseEntity.getData().getAsJsonObject()
                                .get("avatarUrl").getAsString();
                    }
                })
                .callBack(new BaseCallBack<String>() {

                    @Override
                    public void onSucceed(final String url) {
                        // The server URL goes to the account record, and the local file path is
                        // shown. The URL is then fetched in the background with download-only, so
                        // later loads can hit the cache.
                        AccountController.updateAvatar(url);
                        // The account is updated before this check, so the new avatar is stored
                        // even after the screen is gone; only the UI updates are skipped.
                        if (mFragment == null) {
                            return;
                        }
                        avatarImage.set(mAvatarImgPath);

                        ImageLoader.INSTANCE.load(new ImageLoadConfig.Builder()
                                .setDownloadOnly(true)
                                .setFragment(mFragment)
                                .setUrl(url)
                                .build());
                        ToastUtil.showToast(mFragment.getContext(),
                                R.string.user_info_avatar_update_success);
                        finish.set(!finish.get());
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // After onDestroy a failure is dropped silently and the account keeps its
                        // old avatar.
                        if (mFragment == null) {
                            return;
                        }
                        ToastUtil.showToast(mFragment.getContext(),
                                R.string.user_info_avatar_update_fail);
                        finish.set(!finish.get());
                    }
                });
    }

    /**
     * Call this from the fragment's teardown so that pending upload callbacks stop updating the
     * view.
     */
    public void onDestroy() {
        mFragment = null;
    }
}

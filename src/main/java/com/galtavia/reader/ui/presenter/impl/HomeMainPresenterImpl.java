/*
 * Runs several background jobs: checking for an app update, loading a role guide GIF, reading
 * whether notifications are allowed, syncing the free-reading countdown, and caching the
 * customer-service image URL. fetchAppUpdate, getBaseInfo and get7FishServiceImg each build a
 * GaltaviaGetRequest with a converter and a callback. Their results go to BaseSettings,
 * AccountController or the event bus. Only fetchAppUpdate reports back to the view.
 */
package com.galtavia.reader.ui.presenter.impl;

import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.custom.RoleGuideGifRequest;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.UpdateAllFreeEvent;
import com.galtavia.reader.model.transformation.AppClientPackageInfo;
import com.galtavia.reader.model.transformation.HomeBaseInfo;
import com.galtavia.reader.ui.presenter.HomeMainPresenter;
import com.galtavia.reader.ui.view.HomeMainView;

public class HomeMainPresenterImpl extends BasePresenterImpl<HomeMainView> implements HomeMainPresenter {
    /**
     * Saves the update info as JSON in BaseSettings only when needUpdate is true and clears it
     * otherwise, so the stored value follows the latest check. The view is told in both cases.
     */
    public void fetchAppUpdate() {
        GaltaviaGetRequest<AppClientPackageInfo> request = new GaltaviaGetRequest();
        request.getAppUpdate()
                .converter(new SimpleConverter<AppClientPackageInfo>(AppClientPackageInfo.class))
                .callBack(new BaseCallBack<AppClientPackageInfo>() {
                    @Override
                    public void onSucceed(AppClientPackageInfo info) {
                        if (info.needUpdate){
                            BaseSettings.setUpdateInfo(getContext(), gson.toJson(info));
                        }else{
                            BaseSettings.setUpdateInfo(getContext(), null);
                        }
                        mView.showUpdateDialog(info);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // A failed check clears any saved update info and calls showUpdateDialog
                        // with null, so the view must handle a null info.
                        BaseSettings.setUpdateInfo(getContext(), null);
                        if (null != mView){
                            mView.showUpdateDialog(null);
                        }
                    }
                });
    }

    /**
     * Hands the work to RoleGuideGifRequest, passing the presenter context and null as the second
     * argument.
     */
    public void getRoleGuideGif() {
        RoleGuideGifRequest roleGuideGifRequest = new RoleGuideGifRequest();
        roleGuideGifRequest.getGif(getContext(),null);
    }

    /**
     * Returns whether notifications are allowed for this app as a whole, as reported by
     * NotificationManagerCompat.
     */
    public boolean checkNotification() {
       return  NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
    }

    public void getBaseInfo() {
        GaltaviaGetRequest<HomeBaseInfo> request = new GaltaviaGetRequest<HomeBaseInfo>();
        request.getHomeBaseInfo()
                .converter(new SimpleConverter<HomeBaseInfo>(HomeBaseInfo.class))
                .callBack(new BaseCallBack<HomeBaseInfo>() {
                    @Override
                    public void onSucceed(HomeBaseInfo info) {
                        // The free-time state is rewritten when the account is already in free
                        // time or the server reports a positive countdown. For example, a
                        // countdown of 0 while isInFreeTime() is true still stores 0 and posts the
                        // event, so listeners see the new value.
                        if (AccountController.isInFreeTime() || info.getNoChargeCountdown() > 0){
                            AccountController.setFreeExpireTime(info.getNoChargeCountdown());
                            // The event is posted with no values set on it, so subscribers read
                            // the new state from AccountController.
                            UpdateAllFreeEvent event = new UpdateAllFreeEvent();
                            EventBusUtil.getTransactionBus().post(event);
                        }
                    }

                    // Failures are ignored and the stored free-time state is left unchanged.
                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }

    /**
     * Looks up the resource with code IMAGE_CUSTOMER_SERVICE and caches its downloadUrl in
     * BaseSettings.
     */
    public void get7FishServiceImg() {
        GaltaviaGetRequest<String> request = new GaltaviaGetRequest<String>();
        request.getResourceByCode("IMAGE_CUSTOMER_SERVICE")
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity info) {
                        // A null entity or null data yields null instead of throwing, and the
                        // callback then treats that as nothing to save.
                        if (null != info && null != info.getData()){
                            JsonObject jsonObject = info.getData().getAsJsonObject();
                            return  jsonObject.get("downloadUrl").getAsString();
                        }
                        return null;
                    }
                })
                .callBack(new BaseCallBack<String>() {
                    @Override
                    public void onSucceed(String imageUrl) {
                        // Only a non-empty URL is saved, so a null conversion result keeps the
                        // image URL cached earlier.
                        if (!TextUtils.isEmpty(imageUrl)){
                            BaseSettings.set7FishServiceImg(getContext(),imageUrl);
                        }
                    }

                    // Errors leave the cached image URL untouched.
                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }
}

/*
 * Refreshes the logged-in user's account data in the background. startService queues an intent,
 * and onHandleIntent on the IntentService worker thread issues a user-info GET. The converter
 * turns the response into an Account using the stored user name and token. On success the account
 * is logged in through AccountController. Errors are ignored, so loginAccount is not called and
 * the stored account is left as it was.
 */
package com.galtavia.reader.framework.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.converter.LoginConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;

public class UpdateUserInfoService extends IntentService {

    /**
     * Each call queues another intent. IntentService handles queued intents one at a time, so
     * repeated calls lead to repeated requests.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, UpdateUserInfoService.class);
        context.startService(intent);
    }

    public UpdateUserInfoService() {
        super("UpdateUserInfoService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        getUserInfo();
    }

    private void getUserInfo() {
        new GaltaviaGetRequest<ResponseEntity>().getUserInfo().converter(new BaseConverter<ResponseEntity, Account>() {
            @Override
            public Account convert(ResponseEntity responseEntity) {
                // The current user name and token are read from AccountController at conversion
                // time. LoginConverter.update then applies the response to them to build the
                // Account.
                LoginConverter lc = new LoginConverter(AccountController.getUserName(), AccountController.getUserToken());
                Account account = lc.update(responseEntity);
                return account;
            }
        }).callBack(new BaseCallBack<Account>() {
            @Override
            public void onSucceed(Account data) {
                AccountController.loginAccount(data);
            }

            @Override
            public void onError(ResponseError error) {

            }
        });
    }
}

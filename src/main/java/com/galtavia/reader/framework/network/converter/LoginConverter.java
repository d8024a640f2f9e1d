/*
 * Turns login and profile-update responses into Account objects. The constructor supplies the user
 * name and password, because the responses do not carry them. convert() reads the "info" user
 * object and the "newUser" flag, and it rewrites the stored user activity records from the
 * "activitys" array. update() treats the whole data element as the user info and does not touch
 * activities. Both methods throw ConvertException when the response is unsuccessful or lacks the
 * data they need.
 */
package com.galtavia.reader.framework.network.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ConvertException;
import com.galtavia.reader.framework.database.manager.UserActivityInfoDBManager;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.model.transformation.user.UserInfoFormat;

import java.lang.reflect.Type;
import java.util.List;

public class LoginConverter {

    private final String mUserName;
    private final String mPassword;

    public LoginConverter(String userName, String passwd) {
        mUserName = userName;
        mPassword = passwd;
    }

    /**
     * Returns an Account only if the response succeeded and its data includes "info"; in every
     * other case it falls through to the exception at the end.
     */
    public Account convert(ResponseEntity entity) {
        if (entity.isSuccess()){
            JsonElement data = entity.getData();
            if (data != null){
                JsonElement info = data.getAsJsonObject().get("info");
                if (info != null){
                    JsonElement newUserJson = data.getAsJsonObject().get("newUser");
                    // A missing "newUser" key counts as not new.
                    boolean newUser = false;
                    if (newUserJson != null) {
                        newUser = newUserJson.getAsBoolean();
                    }

                    UserInfoFormat infoFormat = new Gson().fromJson(info, UserInfoFormat.class);
                    Account account = new Account();
                    account.setUserId(infoFormat.id);
                    account.setAccountType(infoFormat.accountType);
                    account.setNickName(infoFormat.nickname);
                    account.setAvatarUrl(infoFormat.avatarUrl);
                    account.setNewUser(newUser);
                    account.setUserName(mUserName);
                    // The password passed to the constructor is stored as the account token.
                    account.setToken(mPassword);
                    account.setIsAutoPurchase(infoFormat.autoPurchase);
                    //用户活动信息解析
                    JsonArray activitys = data.getAsJsonObject().getAsJsonArray("activitys");
                    // With a non-empty array, each activity is assigned to this user, marked shown
                    // at the current time with join status 1, and the first becomes the account's
                    // last activity. If the array is absent or empty, this user's stored
                    // activities are deleted and the last activity is cleared.
                    if (activitys != null && activitys.size() > 0) {
                        Type listType = new TypeToken<List<UserActivityInfo>>(){}.getType();
                        List<UserActivityInfo> curAccountActivityList = new Gson().fromJson(activitys, listType);
                        if (!curAccountActivityList.isEmpty()){
                            for (UserActivityInfo activityInfo:curAccountActivityList){
                                activityInfo.setUserId(infoFormat.id);
                                activityInfo.setShow(true);
                                activityInfo.setShowTime(System.currentTimeMillis());
                                activityInfo.setJoinStatus(1);
                            }
                            account.setLastUserActivityInfo(curAccountActivityList.get(0));
                            // deleteAll() clears the activity table for all users before the new
                            // list is inserted, not only this user's rows.
                            UserActivityInfoDBManager.INSTANCE.getDao().deleteAll();
                            UserActivityInfoDBManager.INSTANCE.getDao().insertInTx(curAccountActivityList);
                        }
                    } else {
                        UserActivityInfoDBManager.INSTANCE.delUserActivityInfos(infoFormat.id);
                        account.setLastUserActivityInfo(null);
                    }
                    return account;
                }
            }
        }
        throw ConvertException.create(entity);
    }

    /**
     * Unlike convert(), the data element itself is the user info, newUser is always false, and
     * stored activities are not changed.
     */
    public Account update(ResponseEntity entity) {
        if (entity.isSuccess()){
            JsonElement info = entity.getData();
            if (info != null){
                UserInfoFormat infoFormat = new Gson().fromJson(info, UserInfoFormat.class);
                Account account = new Account();
                account.setUserId(infoFormat.id);
                account.setAccountType(infoFormat.accountType);
                account.setNickName(infoFormat.nickname);
                account.setAvatarUrl(infoFormat.avatarUrl);
                account.setNewUser(false);
                account.setUserName(mUserName);
                account.setToken(mPassword);
                account.setIsAutoPurchase(infoFormat.autoPurchase);

                return account;
            }
        }
        throw ConvertException.create(entity);
    }

}

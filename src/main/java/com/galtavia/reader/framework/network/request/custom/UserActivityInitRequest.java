/*
 * Fetches the traversing guide info and the activity list together. The converter parses the guide
 * into RoleThroughInfo, caches its raw JSON in settings when parsing gives an object, and merges
 * the parsed activities into the current user's local table before returning the guide info.
 * updateUserActivities inserts everything when the user has no local rows. Otherwise it deletes
 * local rows missing from the network list, copies local display and join state onto matching
 * network entries, and then updates or inserts each network entry.
 */
package com.galtavia.reader.framework.network.request.custom;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydanex.network.base.multiple.CombineGetBaseRequest;
import com.cydanex.network.model.multiple.IConverter2;
import com.galtavia.reader.framework.database.manager.UserActivityInfoDBManager;
import com.galtavia.reader.framework.database.table.UserActivityInfo;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.model.transformation.BaseData;
import com.galtavia.reader.model.transformation.role.RoleThroughInfo;
import com.galtavia.reader.ui.GaltaviaApplication;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public class UserActivityInitRequest extends CombineGetBaseRequest<BaseData, BaseData, RoleThroughInfo> {

    private Gson gson;

    public UserActivityInitRequest() {
        this.gson = new Gson();
    }

    public UserActivityInitRequest getTroughInfo() {
        Observable<BaseData> observable1 = NetServiceManager.INSTANCE.getService().getTraversingGuide();
        Observable<BaseData> observable2 = NetServiceManager.INSTANCE.getService().getActivities(-1, -1);
        this.first(observable1)
                .second(observable2)
                .converter(new IConverter2<BaseData, BaseData, RoleThroughInfo>() {
                    @Override
                    public RoleThroughInfo convert(BaseData baseData1, BaseData baseData2) {
                        RoleThroughInfo troughInfo = gson.fromJson(baseData1.getData(), RoleThroughInfo.class);
                        // The raw JSON is cached only when parsing produced an object.
                        if (troughInfo != null) {
                            BaseSettings.setRoleThroughInfo(GaltaviaApplication.getInstance().getApplicationContext(),
                                    baseData1.getData().toString());
                        }
                        Type type = new TypeToken<List<UserActivityInfo>>() {
                        }.getType();
                        List<UserActivityInfo> activitiesList = gson.fromJson(baseData2.getData(), type);
                        //更新用户的活动列表
                        updateUserActivities(activitiesList);
                        return troughInfo;
                    }
                });
        return this;
    }

    /**
     * 更新用户的活动列表 数据库中没有当前用户的数据时直接插入网络获取的列表
     */
    private void updateUserActivities(List<UserActivityInfo> netActivitiesList) {
        //数据库数据
        List<UserActivityInfo> dbActivitiesList = UserActivityInfoDBManager.INSTANCE
                .getAllUserActivityInfo(AccountController.getUserId());
        //UserId为当前用户且表数据为空
        if (dbActivitiesList.isEmpty()) {
            // Network rows are stamped with the current user id before the bulk insert, so later
            // queries by user id find them.
            setUserId(netActivitiesList);
            UserActivityInfoDBManager.INSTANCE.getDao_2().insertInTx(netActivitiesList);
            return;
        }
        //删除线上没有的数据
        dbActivitiesList.removeAll(netActivitiesList);
        if (!dbActivitiesList.isEmpty()) {
            UserActivityInfoDBManager.INSTANCE.getDao_2().deleteInTx(dbActivitiesList);
        }
        // Reloads from the database so that the retain step works on rows that still exist after
        // the delete.
        dbActivitiesList = UserActivityInfoDBManager.INSTANCE.getAllUserActivityInfo(AccountController.getUserId());
        //保留要更新的数据
        dbActivitiesList.retainAll(netActivitiesList);
        if (!dbActivitiesList.isEmpty()) {
            for (UserActivityInfo netActivity : netActivitiesList) {
                for (UserActivityInfo dbActivity : dbActivitiesList) {
                    // Local state is carried over only for the same id when the network update
                    // time is not older than the local one; otherwise the network entry keeps its
                    // own values.
                    if (netActivity.getId().equals(dbActivity.getId())
                            && netActivity.getUpdateTime() >= dbActivity.getUpdateTime()) {
                        netActivity.setShowTime(dbActivity.getShowTime());
                        netActivity.setShow(dbActivity.getShow());
                        netActivity.setJoinStatus(dbActivity.getJoinStatus());
                        netActivity.setTid(dbActivity.getTid());
                    }
                }
            }
        }
        setUserId(netActivitiesList);
        for (UserActivityInfo activity : netActivitiesList) {
            // Each row is checked by user id and activity id to choose between update and insert.
            if (UserActivityInfoDBManager.INSTANCE.hasData(activity.getUserId(), activity.getId())) {
                UserActivityInfoDBManager.INSTANCE.getDao_2().update(activity);
            } else
                UserActivityInfoDBManager.INSTANCE.getDao_2().insert(activity);
        }
    }

    private void setUserId(List<UserActivityInfo> netActivitiesList) {
        // The early return gives the same result as running the loop over an empty list.
        if (netActivitiesList.isEmpty()) {
            return;
        }
        for (UserActivityInfo netActivity : netActivitiesList) {
            netActivity.setUserId(AccountController.getUserId());
        }
    }
}

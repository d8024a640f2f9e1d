package com.galtavia.reader.ui.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.Account;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.manager.QiyuManager;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.base.SuccessCallBack;
import com.galtavia.reader.framework.network.converter.BalanceConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.eventbus.LoginEvent;
import com.galtavia.reader.model.transformation.user.BalanceItem;
import com.galtavia.reader.ui.activity.LoginActivity;
import com.galtavia.reader.ui.activity.ReadHistoryActivity;
import com.galtavia.reader.ui.activity.SettingActivity;

import java.util.List;

public class MyInfoViewModel extends ObservableAndroidViewModel {

    private int fbMsgCount;
    private int commentCount;
    private int userBookCount;
    private float userBalance;
    private float userRedPacket;
    private String userAvatrUrl;
    private String userNickname;
    private boolean userAnonymous;

    private boolean inTrade = false;
    private MutableLiveData<String> toastText = new MutableLiveData<>();
    private MutableLiveData<String> tradeRepeat;
    private MutableLiveData<Integer> commentMsgCount = new MutableLiveData<>();

    private boolean showEditName;
    private boolean showEditAvatar;
    private boolean showRecharge;

    private boolean clickToWallet;
    private boolean clickToBook;
    private boolean clickToMessage;

    private UnreadCountChangeListener listener = count -> setFbMsgCount(count);

    public MyInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public void init(int msgCount) {
        initUserInfo();

        fbMsgCount = msgCount;
        addUnreadCountChangeListener(true);
        if (!AccountController.isAnonymous()) {
            loadCommentMsgCount();
        }
    }

    @Bindable
    public int getFbMsgCount() {
        return fbMsgCount;
    }

    public void setFbMsgCount(int msgCount) {
        if (fbMsgCount != msgCount) {
            fbMsgCount = msgCount;
            notifyPropertyChanged(77);
        }
    }

    public MutableLiveData<String> getToastText() {
        return toastText;
    }

    public MutableLiveData<String> getTradeRepeat() {
        if (tradeRepeat == null) {
            tradeRepeat = new MutableLiveData<>();
        }
        return tradeRepeat;
    }

    public boolean isInTrade() {
        return inTrade;
    }

    public MutableLiveData<Integer> getCommentMsgCount() {
        return commentMsgCount;
    }

    public void loadCommentMsgCount() {
        final String userId = AccountController.getUserId();
        new GaltaviaGetRequest<>()
                .getUnreadCount()
                .converter(entity->entity.getData().getAsInt())
                .callBack(new SuccessCallBack<Integer>() {
                    @Override
                    public void onSucceed(Integer count) {
                        if (count == null) {
                            count = 0;
                        }

                        // ignore the result if the account changed meanwhile
                        if (userId.equals(AccountController.getUserId())) {
                            setCommentCountValue(count);
                        }
                    }
                });
    }

    @Bindable
    public boolean isUserAnonymous() {
        return userAnonymous;
    }

    /**
     * @param anonymous true for anonymous, false when user login
     */
    public MyInfoViewModel setUserAnonymous(boolean anonymous) {
        if (userAnonymous != anonymous) {
            userAnonymous = anonymous;
            notifyPropertyChanged(241);
        }
        return this;
    }

    @Bindable
    public String getUserNickname() {
        return userNickname;
    }

    public MyInfoViewModel setUserNickname(String userNickname) {
        if (!TextUtils.isEmpty(userNickname) && !userNickname.equals(this.userNickname)) {
            this.userNickname = userNickname;
            notifyPropertyChanged(245);
        }
        return this;
    }

    @Bindable
    public String getUserAvatrUrl() {
        return userAvatrUrl;
    }

    public MyInfoViewModel setUserAvatrUrl(String avatrUrl) {
        if (!TextUtils.isEmpty(avatrUrl) && !avatrUrl.equals(userAvatrUrl)) {
            userAvatrUrl = avatrUrl;
            notifyPropertyChanged(242);
        }
        return this;
    }

    @Bindable
    public float getUserBalance() {
        return userBalance;
    }

    public MyInfoViewModel setUserBalance(float userBalance) {
        if (this.userBalance != userBalance) {
            this.userBalance = userBalance;
            notifyPropertyChanged(243);
        }
        return this;
    }

    @Bindable
    public float getUserRedPacket() {
        return userRedPacket;
    }

    public MyInfoViewModel setUserRedPacket(float userRedPacket) {
        if (this.userRedPacket != userRedPacket) {
            this.userRedPacket = userRedPacket;
            notifyPropertyChanged(246);
        }
        return this;
    }

    @Bindable
    public int getUserBookCount() {
        return userBookCount;
    }

    public MyInfoViewModel setUserBookCount(int userBookCount) {
        if (this.userBookCount != userBookCount && userBookCount >= 0) {
            this.userBookCount = userBookCount;
            notifyPropertyChanged(244);
        }
        return this;
    }

    @Override
    protected void onCleared() {
        addUnreadCountChangeListener(false);
        super.onCleared();
    }

    @Bindable
    public boolean isShowEditName() {
        return showEditName;
    }

    public void setShowEditName(boolean showEditName) {
        this.showEditName = showEditName;
        notifyPropertyChanged(183);
    }

    public void setShowEditAvatar(boolean showEditAvatar) {
        this.showEditAvatar = showEditAvatar;
        notifyPropertyChanged(182);
    }

    public void setShowRecharge(boolean showRecharge) {
        this.showRecharge = showRecharge;
        notifyPropertyChanged(192);
    }

    public void setClickToWallet(boolean clickToWallet) {
        this.clickToWallet = clickToWallet;
        notifyPropertyChanged(43);
    }

    public void setClickToMessage(boolean clickToMessage) {
        this.clickToMessage = clickToMessage;
        notifyPropertyChanged(42);
    }

    @Bindable
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        if (this.commentCount != commentCount) {
            this.commentCount = commentCount;
            notifyPropertyChanged(49);
        }
    }

    public void setClickToBook(boolean clickToBook) {
        this.clickToBook = clickToBook;
        notifyPropertyChanged(41);
    }

    private MyInfoViewModel initUserInfo() {
        final Account account = AccountController.getCurrentAccount();

        setUserAnonymous(AccountController.isAnonymous())
                .setUserAvatrUrl(account.getAvatarUrl())
                .setUserBalance(AccountController.getBalanceAsFormat())
                .setUserRedPacket(AccountController.getRedPacketAsFormat())
                .setUserNickname(account.getNickName())
                .setUserBookCount(account.getPurchasedBookCount());

        return this;
    }

    public void gotoLogin(View v) {
        switch (v.getId()) {
            case R.id.item_wallet:
                StatisUtil.trackEvent("c-4");
                break;
            case R.id.item_payment_list:
                StatisUtil.trackEvent("c-5");
                break;
            case R.id.user_icon:
                StatisUtil.trackEvent("c-21");
                break;
            case R.id.login_or_recharge:
                StatisUtil.trackEvent("c-22");
                break;
        }

        LoginActivity.start(v.getContext());
    }

    private void setCommentCountValue(int count) {
        setCommentCount(count);
        commentMsgCount.setValue(count);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handle = false;
        switch (requestCode) {
            case 1:
                setUserBalance();
                handle = true;
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    setCommentCountValue(0);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    int count = data.getIntExtra("extra_entity", -1);
                    if (count > -1 && count != userBookCount) {
                        updatePurchasedBookCount(count);
                    }
                }
                break;
            default:
                break;
        }
        return handle;
    }

    public void onIconEdit(View v) {
        StatisUtil.trackEvent("c-1");
        setShowEditAvatar(true);
    }

    public void onNameEdit(View v) {
        StatisUtil.trackEvent("c-2");
        setShowEditName(true);
    }

    public void onRecharge(View v) {
        StatisUtil.trackEvent("c-3");
        setShowRecharge(true);
    }

    public void onWallet(View v) {
        StatisUtil.trackEvent("c-4");
        setClickToWallet(inTrade);
    }

    public void onPayment(View v) {
        StatisUtil.trackEvent("c-5");
        setClickToBook(true);
    }

    public void onSetting(View v) {
        StatisUtil.trackEvent("c-6");
        SettingActivity.start(v.getContext());
    }

    public void onHistory(View v) {
        StatisUtil.trackEvent("c-7");
        ReadHistoryActivity.start(v.getContext());
    }

    public void onCommentMsg(View v) {
        if (AccountController.isAnonymous()) {
            LoginActivity.start(v.getContext());
        } else {
            setClickToMessage(true);
        }
    }

    public void onFeedback(View v) {
        StatisUtil.trackEvent("c-23");
        if (QiyuManager.INSTANCE.isIsInited()) {
            QiyuManager.INSTANCE.gotoQiyu(v.getContext());
        } else {
            ToastUtil.showToast(v.getContext(), R.string.user_info_feedback_not_init_yet);
        }
    }

    public void updateUserNickName(final String nickName) {
        new GaltaviaPostRequest<>()
                .updateUserInfo(nickName, null)
                .converter(new BaseConverter<ResponseEntity, String>() {
                    @Override
                    public String convert(ResponseEntity responseEntity) {
                        return responseEntity.getData().getAsJsonObject().get("nickname").getAsString();
                    }
                })
                .callBack(new BaseCallBack<String>() {
                    @Override
                    public void onSucceed(String nickName) {
                        AccountController.updateNickName(nickName);
                        toastText.setValue(getApplication().getString(R.string.user_info_nickname_update_success));

                        setUserNickname(nickName);
                        setShowEditName(false);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        String msg;
                        if (!NetworkUtils.isConnected(getApplication())) {
                            msg = getApplication().getString(R.string.load_no_network);
                        } else if (error.code <= 0 || error.data == null || !(error.data instanceof String)) {
                            msg = getApplication().getString(R.string.user_info_nickname_update_fail);
                        } else {
                            msg = error.data.toString();
                        }
                        toastText.setValue(msg);
                    }
                });
    }

    private void updateAccountBalance() {
        new GaltaviaGetRequest<>()
                .getBalance(-1)
                .converter(new BaseConverter<ResponseEntity, List<BalanceItem>>() {
                    @Override
                    public List<BalanceItem> convert(ResponseEntity responseEntity) {
                        return BalanceConverter.convert(gson, responseEntity);
                    }
                })
                .callBack(new BaseCallBack<List<BalanceItem>>() {
                    @Override
                    public void onSucceed(List<BalanceItem> balanceItems) {
                        AccountController.updateBalanceInfo(balanceItems);
                        setUserBalance();
                    }

                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }

    public void updatePaidBookCount() {
        new GaltaviaGetRequest<>()
                .getPaidBookCount()
                .converter(new BaseConverter<ResponseEntity, Integer>() {

                    @Override
                    public Integer convert(ResponseEntity responseEntity) {
                        return responseEntity.getData().getAsJsonObject().get("count").getAsInt();
                    }
                })
                .callBack(new BaseCallBack<Integer>() {
                    @Override
                    public void onSucceed(Integer count) {
                        updatePurchasedBookCount(count);
                    }

                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }

    private void updatePurchasedBookCount(int count) {
        AccountController.updatePurchasedBookCount(count);
        setUserBookCount(count);
    }

    public void setUserBalance() {
        setUserBalance(AccountController.getBalanceAsFormat())
                .setUserRedPacket(AccountController.getRedPacketAsFormat());
    }

    public void refreshAccountData() {
        if (!AccountController.isAnonymous()) {
            updateAccountBalance();
            updatePaidBookCount();
        }
    }

    public void handleRechargeEvent(final String tradeNo) {
        new GaltaviaGetRequest<>()
                .getRechargeResult(tradeNo)
                .converter(new BaseConverter<ResponseEntity, Integer>() {
                    @Override
                    public Integer convert(ResponseEntity responseEntity) {
                        return getAsInt(responseEntity.getData(), "rechargeResult");
                    }
                })
                .callBack(new BaseCallBack<Integer>() {
                    @Override
                    public void onSucceed(Integer result) {
                        switch (result) {
                            case 3:
                                if (!AccountController.isAnonymous()) {
                                    updateAccountBalance();
                                }
                            default:
                                inTrade = false;
                                break;
                            case 2:
                                tradeRepeat.setValue(tradeNo);
                                break;
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        inTrade = false;
                    }
                });
    }

    public void onRechargeSuccess(String tradeNo) {
        setUserBalance();
        if (TextUtils.isEmpty(tradeNo)) {
            return;
        }
        inTrade = false;
        handleRechargeEvent(tradeNo);
    }

    public void onLoginSuccess(LoginEvent loginEvent, boolean isSignIn) {
        setCommentCountValue(0);
        if (!isSignIn) {
            loadCommentMsgCount();
        }

        initUserInfo();

        NTLog.w("LoginEvent", "refreshUserInfo:" + loginEvent.disableUpdate);
        if (!loginEvent.disableUpdate && !isSignIn) {
            refreshAccountData();
        }
    }

    public void addUnreadCountChangeListener(boolean register) {
        Unicorn.addUnreadCountChangeListener(listener, register);
    }
}

/*
 * Hosts the account page: it binds the activity-scoped MyInfoViewModel to the layout, turns the
 * model's property changes into activity launches or popup windows, and passes EventBus recharge,
 * payment, refresh and login events back to the same model. Because getViewModel resolves the
 * model through the activity, the model outlives this fragment's view. That is why the property
 * callback added in onCreateView is removed again in onDestroyView. A handler started in onCreate
 * reloads the comment message count every ten minutes while the user is not anonymous, and a login
 * event either stops or restarts that loop.
 */
package com.galtavia.reader.ui.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.FragmentMyInfoBinding;
import com.galtavia.reader.databinding.PopupwindowIconEditBinding;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.eventbus.LoginEvent;
import com.galtavia.reader.model.eventbus.RechargeEvent;
import com.galtavia.reader.model.eventbus.UpdateUserActivityEvent;
import com.galtavia.reader.model.eventbus.book.PaymentEvent;
import com.galtavia.reader.model.transformation.payment.RechargeGiftInfo;
import com.galtavia.reader.model.transformation.payment.RechargeItem;
import com.galtavia.reader.ui.activity.BaseActivity;
import com.galtavia.reader.ui.activity.MessageListActivity;
import com.galtavia.reader.ui.activity.PaymentListActivity;
import com.galtavia.reader.ui.activity.WalletActivity;
import com.galtavia.reader.ui.viewmodel.IconEditViewModel;
import com.galtavia.reader.ui.viewmodel.MyInfoViewModel;
import com.galtavia.reader.ui.widget.popupwindow.BasePopWindow;
import com.galtavia.reader.ui.widget.popupwindow.NameEditPopWindow;
import com.galtavia.reader.ui.widget.recharge.RechargePopWindow;
import com.galtavia.reader.ui.widget.recharge.RechargeTipDialog;
import com.galtavia.reader.ui.widget.recharge.RechargeView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInfoFragment extends BaseFragment {

	/**
	 * Both popups are rebuilt on every show and kept here so onDestroy, and the recharge success
	 * path, can dismiss them.
	 */
	private RechargePopWindow mRechargePopWindow;
	private NameEditPopWindow mNameEditPopWindow;
	private FragmentMyInfoBinding mBinding;
	private InfoHandler mHandler;
	/**
	 * Non-null only while an icon edit popup's model is alive; it is cleared by that model's
	 * finish signal or when the popup closes on its own.
	 */
	private IconEditViewModel mIconEditViewModel;
	/**
	 * Kept so onDestroyView can detach it from the activity-scoped model, which would otherwise
	 * keep calling into this fragment after its view is gone.
	 */
	private Observable.OnPropertyChangedCallback mModelCallback;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The status bar text colour changes only when the page becomes visible and the host is a
		// BaseActivity; other hosts are left alone.
		if (isVisibleToUser && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).setLightStatusTextColor();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusUtil.register(this);
		mHandler = new InfoHandler(this);
		// The first count load waits the full delay rather than running at once; InfoHandler then
		// queues each following load itself.
		mHandler.sendEmptyMessageDelayed(InfoHandler.LOAD_MSG_COUNT, InfoHandler.LOAD_MSG_DELAY);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_info, container, false);
		MyInfoViewModel model = getViewModel();
		// Seeds the model with the feedback count saved in settings; the callback writes the count
		// back whenever the model changes it.
		model.init(BaseSettings.getFeedbackMsgCount(getContext()));
		// Observers and the callback are attached before the refresh below, so property changes it
		// raises already reach this fragment.
		initViewModel(model);
		model.refreshAccountData();
		mBinding.setModule(model);
		return mBinding.getRoot();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// The null check means removal happens at most once for each callback that was added.
		if (mModelCallback != null) {
			getViewModel().removeOnPropertyChangedCallback(mModelCallback);
			mModelCallback = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Releases the icon edit model if its popup was still open when the fragment is destroyed.
		if (mIconEditViewModel != null) {
			mIconEditViewModel.onDestroy();
		}
		EventBusUtil.unregister(this);
		// Removing the pending message ends the ten-minute loop, which would otherwise keep
		// rescheduling itself.
		mHandler.removeMessages(InfoHandler.LOAD_MSG_COUNT);
		dismissNameEditPop();
		dismissRechargePop();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The page model handles the result first; only when it returns false does the icon edit
		// model, if one exists, get the result.
		if (!getViewModel().onActivityResult(requestCode, resultCode, data)) {
			if (mIconEditViewModel != null) {
				mIconEditViewModel.onActivityResult(requestCode, resultCode,
						data);
			}
		}
	}

	@Override
	public void onResume() {
		// Any soft keyboard still up is hidden each time the page resumes.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
		}
		super.onResume();
	}

	private void initViewModel(MyInfoViewModel model) {
		// Removing first stops a second observer from piling onto the shared LiveData when the
		// view is recreated, since the model lives in the activity.
		model.getToastText().removeObservers(this);
		model.getToastText().observe(this, (text) -> ToastUtil.showToast(getActivity(), text));

		model.getTradeRepeat().removeObservers(this);
		// A repeated trade number is handed straight back to the model's recharge handling.
		model.getTradeRepeat().observe(this, (tradeNo) -> {
			getViewModel().handleRechargeEvent(tradeNo);
		});

		mModelCallback = new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable sender, int propertyId) {
				MyInfoViewModel model = (MyInfoViewModel) sender;
				// propertyId values are the generated data-binding property ids
				switch (propertyId) {
					case 43: {
						boolean inTrade = model.isInTrade();
						// The activities started in these cases use request codes 1, 3 and 2, and
						// onActivityResult hands each result to the model.
						WalletActivity.start(MyInfoFragment.this, 1, inTrade);
						break;
					}
					case 192: {
						showRechargePop();
						break;
					}
					case 41: {
						PaymentListActivity.start(MyInfoFragment.this, 3);
						break;
					}
					case 42: {
						MessageListActivity.start(MyInfoFragment.this, 2, model.getCommentCount());
						StatisUtil.trackEvent("c-24");
						break;
					}
					case 77: {
						// Saving the count means the next onCreateView seeds the model with this
						// value.
						BaseSettings.setFeedbackMsgCount(getActivity(), model.getFbMsgCount());
						break;
					}
					case 182: {
						showIconEditPop();
						break;
					}
					case 183: {
						// One property both opens and closes the name popup, depending on the
						// model's flag.
						if (model.isShowEditName()) {
							showNameEditPop();
						} else {
							dismissNameEditPop();
						}
						break;
					}
					default:
						break;
				}
			}
		};
		model.addOnPropertyChangedCallback(mModelCallback);

	}

	private void showNameEditPop() {
		InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (inputManager != null) {
			// Toggling brings the keyboard up for the editor if it was hidden, but hides it if it
			// was already showing.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The editor starts with the name currently shown in the layout.
		mNameEditPopWindow = new NameEditPopWindow(getActivity(), mBinding.userName.getText());
		mNameEditPopWindow.setFinishListener((nickName) -> {
			StatisUtil.trackEvent("c-10");
			getViewModel().updateUserNickName(nickName);
		});
		mNameEditPopWindow.setOnDismissListener(() -> {
			// Clearing the flag keeps the model in step when the user closes the popup directly.
			getViewModel().setShowEditName(false);
		});
		// With adjust-resize, the popup window shrinks above the keyboard so the editor stays
		// visible.
		mNameEditPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mNameEditPopWindow.showAtLocation(mBinding.getRoot(),
				Gravity.BOTTOM, 0, 0);
	}

	private void showRechargePop() {
		mRechargePopWindow = new RechargePopWindow(getActivity(), new RechargeView.OnRechargeListener() {

			@Override
			public void onChargeTypeChange(int chargeType) {
				// chargeType 1 is tracked as one event and every other value as another.
				if (chargeType == 1) {
					StatisUtil.trackEvent("c-11");
				} else {
					StatisUtil.trackEvent("c-12");
				}
			}

			@Override
			public void onChargeItemClick(RechargeItem item) {
				StatisUtil.trackEvent("c-13", item.getMoney() + "");
			}

			@Override
			public void onChargeComplete(boolean success, int chargeType, int payType, RechargeItem item, RechargeGiftInfo couponGiftInfo, RechargeGiftInfo growthGiftInfo) {
				// On success, a coupon gift also opens a tip dialog, and the toast depends on
				// whether a growth gift came back. On failure, payType 4 shows the uninstalled
				// message, payType 2 shows nothing, and any other type shows the generic failure.
				if (success) {
					dismissRechargePop();
					if (couponGiftInfo != null) {
						new RechargeTipDialog(getActivity(), couponGiftInfo).show();
					}
					if (growthGiftInfo != null) {
						ToastUtil.showToast(getContext(), getContext().getString(R.string.role_recharge_coupon_success, growthGiftInfo.getAmount()));
					} else {
						ToastUtil.showToast(getContext(), R.string.user_info_payment_success);
					}
				} else {
					if (payType == 4) {
						ToastUtil.showToast(getContext(), R.string.common_uninstalled);
					} else if (payType != 2) {
						ToastUtil.showToast(getContext(), R.string.user_info_payment_fail);
					}
				}
			}

			@Override
			public void onOrderFailed(int code) {
				ToastUtil.showToast(getContext(), R.string.user_info_payment_info_error);
			}
		});
		mRechargePopWindow.showAtLocation(mBinding.getRoot(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * These subscribers run on the main thread, so they may touch the view model directly; they
	 * are registered in onCreate and unregistered in onDestroy.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RechargeEvent event) {
		getViewModel().onRechargeSuccess(event.tradeNo);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PaymentEvent event) {
		getViewModel().setUserBalance();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateUserActivityEvent event) {
		if (event != null && event.needUpdate) {
			getViewModel().refreshAccountData();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginEvent event) {
		boolean anonymous = AccountController.isAnonymous();
		getViewModel().onLoginSuccess(event, anonymous);
		BookRelativeInfoService.startUpdateDataToServer(getActivity(), event.userId);
		// Anonymous users get no polling, so pending loads are removed. Otherwise a new loop
		// starts only if no load is already queued, so repeated logins never run two loops at
		// once.
		if (anonymous) {
			mHandler.removeMessages(InfoHandler.LOAD_MSG_COUNT);
		} else if (!mHandler.hasMessages(InfoHandler.LOAD_MSG_COUNT)) {
			mHandler.sendEmptyMessageDelayed(InfoHandler.LOAD_MSG_COUNT, InfoHandler.LOAD_MSG_DELAY);
		}
	}

	@Override
	protected void showDuration(long time) {
	}

	@Override
	protected boolean statisDuration() {
		return false;
	}

	/**
	 * Each call builds a new popup and a new icon edit model bound to it; the three callbacks
	 * below wire that model back to this page.
	 */
	private void showIconEditPop() {
		BasePopWindow popWindow =
				new BasePopWindow(getActivity(), R.layout.popupwindow_icon_edit);
		PopupwindowIconEditBinding binding =
				DataBindingUtil.bind(popWindow.getContentView());
		mIconEditViewModel = new IconEditViewModel(this);
		binding.setVm(mIconEditViewModel);
		mIconEditViewModel.avatarImage
				.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
					@Override
					public void onPropertyChanged(Observable sender, int propertyId) {
						String url =
								((ObservableField<String>) sender).get();
						// The new avatar URL is passed straight into the page model.
						getViewModel().setUserAvatrUrl(url);
					}
				});
		mIconEditViewModel.finish.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable observable, int i) {
				// The finish signal releases the model and drops the field, so later results and
				// onDestroy skip it.
				mIconEditViewModel.onDestroy();
				mIconEditViewModel = null;
			}
		});
		mIconEditViewModel.dismissDialog.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(Observable observable, int i) {
				popWindow.dismiss();
			}
		});
		popWindow.setOnDismissListener(() -> {
			// When the popup closes without dismissDialog being set, the model is released here; a
			// dismissal requested through dismissDialog leaves the model in place.
			if (mIconEditViewModel != null && !mIconEditViewModel.dismissDialog.get()) {
				mIconEditViewModel.onDestroy();
				mIconEditViewModel = null;
			}
		});
		popWindow.showAtLocation(mBinding.getRoot(),
				Gravity.BOTTOM, 0, 0);
	}

	private MyInfoViewModel getViewModel() {
		// Activity scope makes every call return the same instance, shared across view
		// recreations.
		return ViewModelProviders.of(getActivity()).get(MyInfoViewModel.class);
	}

	static class InfoHandler extends Handler {

		/**
		 * The soft reference lets the fragment be reclaimed while messages are pending; once it is
		 * cleared, the loop stops.
		 */
		private SoftReference<MyInfoFragment> ref;
		private static final int LOAD_MSG_COUNT = 1;
		/**
		 * 10 * 60 * 1000 ms is 600000 ms, which is ten minutes between count loads.
		 */
		private static final long LOAD_MSG_DELAY = 10 * 60 * 1000;

		public InfoHandler(MyInfoFragment fragment) {
			ref = new SoftReference<MyInfoFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MyInfoFragment fragment = ref.get();
			// A cleared reference or a finishing activity drops the message without rescheduling,
			// which ends the loop.
			if (fragment == null || fragment.getActivity().isFinishing()) {
				return;
			}
			if (msg.what == LOAD_MSG_COUNT) {
				// Anonymous users also end the loop, since nothing is queued again; a later
				// LoginEvent for a signed-in user restarts it.
				if (!AccountController.isAnonymous()) {
					fragment.getViewModel().loadCommentMsgCount();
					sendEmptyMessageDelayed(LOAD_MSG_COUNT, LOAD_MSG_DELAY);
				}
			}
		}
	}

	private void dismissNameEditPop() {
		// Only a showing popup is dismissed and its reference cleared; otherwise the field keeps
		// the old instance until the next show replaces it.
		if (mNameEditPopWindow != null && mNameEditPopWindow.isShowing()) {
			mNameEditPopWindow.dismiss();
			mNameEditPopWindow = null;
		}
	}

	private void dismissRechargePop() {
		if (mRechargePopWindow != null && mRechargePopWindow.isShowing()) {
			mRechargePopWindow.dismiss();
			mRechargePopWindow = null;
		}
	}

}

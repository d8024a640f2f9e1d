/*
 * Plays a guided role introduction: a background picture expands, then a section's narration
 * lines, voiceover clips and character dialogue play one item at a time. When the section runs
 * out, the dialogue panel slides away and buttons plus role images slide in. initData reads the
 * intent extras and builds the two view modules, then starts handleContent once the background is
 * expanded; showContentView receives the section. From there, the fade-in text listener, the media
 * callbacks (audioPlayFinish, onSpeedText) and stepContent hand control back and forth, each
 * taking the head of one of the section's lists. Progress is saved in BaseSettings as a step
 * count, with STEP_COMPLETE marking the end, so a continued launch can skip what was already
 * shown.
 */
package com.galtavia.reader.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityRoleExplainBinding;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.module.transformation.role.RoleGuideDetail;
import com.galtavia.reader.module.transformation.role.RoleInfo;
import com.galtavia.reader.module.transformation.role.RoleThroughInfo;
import com.galtavia.reader.module.transformation.role.RoleThroughSection;
import com.galtavia.reader.ui.controller.LottieFactory;
import com.galtavia.reader.ui.view.RoleExplainView;
import com.galtavia.reader.ui.viewmodule.role.RoleExplainMediaModule;
import com.galtavia.reader.ui.viewmodule.role.RoleExplainModule;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.galtavia.reader.ui.widget.role.RolePictureBackgroundView;
import com.galtavia.reader.ui.widget.role.RoleReplaceContentView;

import java.util.List;

public class RoleExplainActivity extends BaseSimpleActivity implements View.OnClickListener, RoleExplainView {
    /**
     * Length in milliseconds used by every slide animation in this screen.
     */
    private final int DURATION = 500;
    /**
     * Stored step value meaning the whole section has been played; any other stored value is a
     * count of content lines already shown.
     */
    private final int STEP_COMPLETE = 100;
    /**
     * Launch form read from "extra_form": the start methods pass 1 or 2, and initData defaults to
     * 2. Form 1 enables the extra tracking events.
     */
    private int mFormType;
    private CommonTopBar mTopBar;
    private ActivityRoleExplainBinding mBinding;
    private RoleExplainModule mRoleExplainModule;
    private RoleExplainMediaModule mRoleExplainMediaModule;

    private String mBookId;
    /**
     * Section currently playing; its content, voiceover and dialogue lists are consumed in place
     * by removing their first element.
     */
    private RoleThroughSection mRoleTroughSection;
    private boolean mNoActivityAnim;
    private boolean mNeedStep;
    private boolean mShowOK;

    /**
     * In-memory copy of the progress step; stepContent writes it to BaseSettings before
     * incrementing it.
     */
    private int mStep = 0;
    /**
     * Set when a button handler closes the screen, so finish() skips its own exit tracking event.
     */
    private boolean mClickFinish;
    /**
     * Becomes true only after the background expansion finishes and the petal animation is first
     * set up, so onResume does not start it earlier.
     */
    private boolean mLottieInit;

    /**
     * Passes the info object directly and suppresses the open transition; initData also saves the
     * flag, so onPause suppresses the close transition.
     */
    public static void StartNoAnim(Context context, RoleThroughInfo info) {
        Intent intent = new Intent(context, RoleExplainActivity.class);
        intent.putExtra("extra_trough_info", info)
                .putExtra("extra_no_activity_anim", true)
                .putExtra("extra_form", 1);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public static void StartContinue(Context context) {
        // Rebuilds the saved through-info from its stored JSON with Gson and requests resuming
        // from the saved step via "extra_from_step".
        String info = BaseSettings.getRoleThroughInfo(context);
        RoleThroughInfo throughInfo = new Gson().fromJson(info, RoleThroughInfo.class);
        Intent intent = new Intent(context, RoleExplainActivity.class);
        intent.putExtra("extra_trough_info", throughInfo)
                .putExtra("extra_from_step", true)
                .putExtra("extra_form", 1);
        context.startActivity(intent);
    }

    public static void StartFromList(Context context) {
        // Same stored JSON as StartContinue, but sets "extra_show_ok" so initData hides the second
        // button and the sure button simply closes the screen.
        String info = BaseSettings.getRoleThroughInfo(context);
        RoleThroughInfo throughInfo = new Gson().fromJson(info, RoleThroughInfo.class);
        Intent intent = new Intent(context, RoleExplainActivity.class);
        intent.putExtra("extra_trough_info", throughInfo)
                .putExtra("extra_show_ok", true)
                .putExtra("extra_form", 2);
        context.startActivity(intent);
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_role_explain);
    }

    @Override
    protected boolean needSetStatusBar() {
        return true;
    }

    @Override
    protected void setStatusBar() {
        setTransparentForWindow();
    }

    @Override
    protected void initView() {
        mTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mTopBar.hideBottomLine();
        mTopBar.setBackIcon(R.drawable.passing_icon_back);
        // The window is made transparent behind the status bar, so the top bar is pushed down by
        // the status bar height to stay below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
            layoutParams.topMargin = AndroidUtil.getStatusBarHeight(this);
        }
        mBinding.btnThroughSure.setOnClickListener(this);
        mBinding.btnThroughOhter.setOnClickListener(this);
        mBinding.tvFadeIn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        RoleThroughInfo mTroughInfo = getIntent().getParcelableExtra("extra_trough_info");
        mNoActivityAnim = getIntent().getBooleanExtra("extra_no_activity_anim", false);
        mNeedStep = getIntent().getBooleanExtra("extra_from_step",false);
        mShowOK = getIntent().getBooleanExtra("extra_show_ok", false);
        mFormType = getIntent().getIntExtra("extra_form",2);

        // Without info the section can never play, so progress is marked complete and the method
        // returns before any module exists; mRoleExplainModule then stays null, which the later
        // null checks test for.
        if (mTroughInfo == null) {
            BaseSettings.setThroughRoleStep(this,STEP_COMPLETE);
            ToastUtil.showToast(this,R.string.role_through_init_error);
            return;
        }
        mBookId = mTroughInfo.getBookUid();
        if (mShowOK) {
            mBinding.btnThroughOhter.setVisibility(View.GONE);
            mBinding.btnThroughSure.setText(R.string.common_sure);
        }
        mRoleExplainModule = new RoleExplainModule(this, this);
        mRoleExplainMediaModule = new RoleExplainMediaModule(this, this);
        mBinding.setRoleExplainModule(mRoleExplainModule);
        mRoleExplainModule.setRoleThroughInfo(mTroughInfo)
                .setFormType(mFormType);
        mRoleExplainMediaModule.initAudioPlayer();

        // The role whose id equals the book role id becomes the female info; every other role is
        // passed to setMaleInfo, so with several such roles the last one set remains.
        for (RoleInfo bean : mTroughInfo.getRoleList()) {
            if (bean.getId().equals(mTroughInfo.getBookRoleId())) {
                mRoleExplainModule.setFemaleInfo(bean);
            } else {
                mRoleExplainModule.setMaleInfo(bean);
            }
        }

        // Tapping the dialogue text is forwarded to the media module; that module reports back
        // through onSpeedText.
        mBinding.tvDialogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mFormType == 1){
                    StatisUtil.trackEvent("z1-7");
                }
                mRoleExplainMediaModule.speedText();
            }
        });

        mRoleExplainMediaModule.playBgAudio(mTroughInfo.getBackgroundMusic());

        // A continued launch with a saved non-zero step shows the background at once; otherwise
        // the expansion is animated and content starts only after it ends.
        if (mNeedStep && BaseSettings.getThroughRoleStep(this) != 0) {
            mBinding.roleBgView.expandNoAnim();
            initLottieAnim();
            mRoleExplainModule.handleContent();
        } else {
            mBinding.roleBgView.expandWithAnim(new RolePictureBackgroundView.ExpandListener() {
                @Override
                public void onExpandFinish() {
                    initLottieAnim();
                    mRoleExplainModule.handleContent();
                }
            });
        }

        // Both modules are registered only on the normal path, not after the early return above.
        addViewModule(mRoleExplainModule);
        addViewModule(mRoleExplainMediaModule);
    }

    /**
     * Loads the looping petal animation and records that it has been set up.
     */
    private void initLottieAnim() {
        mBinding.lottieView.setAnimation(LottieFactory.getPetalAnimation());
        mBinding.lottieView.setImageAssetsFolder(LottieFactory.getPetalFolder());
        mBinding.lottieView.loop(true);
        mBinding.lottieView.playAnimation();
        mLottieInit = true;
    }

    @Override
    protected void onPause() {
        // Clears the close transition for screens opened by StartNoAnim.
        if (mNoActivityAnim) {
            overridePendingTransition(0, 0);
        }
        if(null != mBinding.lottieView){
            mBinding.lottieView.cancelAnimation();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The animation is cancelled in onPause, so it is loaded and played again here, but only
        // once initLottieAnim has run.
        if (mLottieInit && null != mBinding.lottieView) {
            mBinding.lottieView.setAnimation(LottieFactory.getPetalAnimation());
            mBinding.lottieView.setImageAssetsFolder(LottieFactory.getPetalFolder());
            mBinding.lottieView.loop(true);
            mBinding.lottieView.playAnimation();
        }
        super.onResume();
    }

    @Override
    public void finish() {
        // Runs on every close, including the back key; button-driven closes set mClickFinish
        // first, so only other exits log the event, chosen by mFormType.
        if(!mClickFinish) {
            if(mFormType == 1) {
                StatisUtil.trackEvent("z1-3");
            } else {
                StatisUtil.trackEvent("e1-21");
            }
        }
        super.finish();
    }

    @Override
    public void showContentView(final RoleThroughSection info) {
        // The section can arrive after the screen has started closing; it is then ignored.
        if(isFinishing()){
            return;
        }
        mRoleTroughSection = info;
        // The fade-in view drives playback: starting or continuing a line plays the next
        // voiceover, finishing a line plays the next dialogue, and stopping opens the name dialog.
        mBinding.tvFadeIn.setFadeInListener(new RoleReplaceContentView.FadeInListener() {
            @Override
            public void startFadeIn() {
                startPlayVoiceover(info.getVoiceoverList());
            }

            @Override
            public void finishFadeIn() {
                startPlayDialogue(info.getDialogueList());
            }

            @Override
            public void stopFadeIn() {
                mRoleExplainModule.showNameEditDialog();
            }

            @Override
            public void continueFadeIn() {
                startPlayVoiceover(info.getVoiceoverList());
            }
        });
        // Resuming through doStep is only needed for a continued launch whose stored progress is
        // not yet complete; otherwise playback starts from the first content line.
        if (mNeedStep && BaseSettings.getThroughRoleStep(this) != STEP_COMPLETE) {
            doStep();
        } else {
            stepContent(info.getContentList());
        }
    }

    private void doStep() {
        String surname = BaseSettings.getRoleThroughSurname(this);
        String name = BaseSettings.getRoleTroughName(this);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(surname)) {
            stepContent(mRoleTroughSection.getContentList());
        } else {
            mRoleExplainModule.setFemaleName();
            mRoleExplainModule.setMaleName();
            int size;
            String content = "";
            mStep = BaseSettings.getThroughRoleStep(this);
            if (mStep > 0) {
                // The first voiceover is dropped before the loop in addition to one per pass.
                mRoleTroughSection.getVoiceoverList().remove(0);
                mBinding.tvFadeIn.setReplaceName(surname, name, false);
                for (int i = 0; i < mStep; i++) {
                    size = mRoleTroughSection.getContentList().size();
                    if (size > mStep - i) {
                        content += mRoleTroughSection.getContentList().get(0);
                        mRoleTroughSection.getContentList().remove(0);
                    }

                    size = mRoleTroughSection.getVoiceoverList().size();
                    if (size > mStep - i) {
                        mRoleTroughSection.getVoiceoverList().remove(0);
                    }

                    size = mRoleTroughSection.getDialogueList().size();
                    if (size > mStep - i) {
                        mRoleTroughSection.getDialogueList().remove(0);
                    }
                }
                mBinding.tvFadeIn.setTextForStep(content);
            }
            stepContent(mRoleTroughSection.getContentList());
        }
    }

    @Override
    public void audioPlayFinish(int type) {
        // Only media type 2 advances to the next content line when its audio ends.
        if (type == 2) {
            stepContent(mRoleTroughSection.getContentList());
        }
    }

    @Override
    public void onSpeedText(int type){
        // Type 2 moves straight to the next content line; any other type only makes the fade-in
        // view skip its current text animation.
        if (type == 2) {
            stepContent(mRoleTroughSection.getContentList());
        } else {
            mBinding.tvFadeIn.skipText();
        }
    }

    @Override
    public void nameEditFinish(String man, String women) {
        if (mRoleExplainModule != null) {
            mRoleExplainModule.setFemaleName();
            mRoleExplainModule.setMaleName();
            // Re-renders the current text with the entered names; the boolean is true here and
            // false during doStep restoration.
            mBinding.tvFadeIn.setReplaceName(man, women, true);
        }
    }

    @Override
    public void setVoiceOverDuration(int duration) {
        mBinding.tvFadeIn.setTextDuration(duration);
    }

    @Override
    public void startReadBook() {
        // Ignored when initData returned early or the screen is closing.
        if (mRoleExplainModule == null || isFinishing()) {
           return;
        }
        StatisUtil.trackEvent("z1-9");
        mRoleExplainModule.startReadBook(this);
    }

    private void stepContent(List<String> data) {
        if (data.isEmpty()) {
            doFinishOrContinueText();
        } else {
            mBinding.tvFadeIn.setFadeText(data.get(0));
            if(!data.isEmpty()) {
                data.remove(0);
                if (BaseSettings.getThroughRoleStep(this) != STEP_COMPLETE) {
                    BaseSettings.setThroughRoleStep(this,mStep ++);
                }
            }
        }
    }

    /**
     * Plays and removes the first voiceover; an empty list does nothing, so text keeps fading in
     * without audio.
     */
    private void startPlayVoiceover(List<RoleGuideDetail> voiceoverList) {
        if (voiceoverList.isEmpty()) return;
        RoleGuideDetail bean = voiceoverList.get(0);
        if (bean != null) {
            mRoleExplainMediaModule.playAudio(bean.getAudio(), bean.getType());
        }
        if (!voiceoverList.isEmpty()) {
            voiceoverList.remove(0);
        }
    }

    /**
     * Shows the next dialogue entry. The speaker's panel slides in from its own side (female left,
     * male right) while the other panel slides out. The audio plays and the entry is removed. With
     * no dialogue left, it checks whether the section is over.
     */
    private void startPlayDialogue(List<RoleGuideDetail> dialogueList) {
        if (mRoleExplainModule == null) {
            return;
        }
        if (dialogueList.isEmpty()) {
            doFinishOrContinueText();
        } else {
            RoleGuideDetail bean = dialogueList.get(0);
            if (bean != null) {
                setViewVisibility(mBinding.flBottom, View.VISIBLE);
                mRoleExplainModule.setDialogue(bean.getContent());
                if (bean.getBookRoleId().equals(mRoleExplainModule.getFemaleInfo().getId())) {//女左男右
                    // The left panel starts one width to the left (negative translation) and
                    // slides to 0; the right panel goes from 0 to plus its width and ends
                    // invisible.
                    showAnim(mBinding.rlLeftRoleView, -mBinding.rlLeftRoleView.getWidth(), 0, View.VISIBLE);
                    if (mBinding.rlRightRoleView.getVisibility() == View.VISIBLE) {
                        showAnim(mBinding.rlRightRoleView, 0, mBinding.rlRightRoleView.getWidth(), View.INVISIBLE);
                    }
                } else if (bean.getBookRoleId().equals(mRoleExplainModule.getMaleInfo().getId())) {
                    showAnim(mBinding.rlRightRoleView, mBinding.rlRightRoleView.getWidth(), 0, View.VISIBLE);
                    if (mBinding.rlLeftRoleView.getVisibility() == View.VISIBLE) {
                        showAnim(mBinding.rlLeftRoleView, 0, -mBinding.rlLeftRoleView.getWidth(), View.INVISIBLE);
                    }
                }
                mRoleExplainMediaModule.playAudio(bean.getAudio(), bean.getType());
            }
            if (!dialogueList.isEmpty()) {
                dialogueList.remove(0);
            }
        }
    }

    /**
     * Finished means no section, or both content and dialogue lists are empty; leftover voiceovers
     * do not count.
     */
    private boolean isFinish(){
        return mRoleTroughSection == null ||
               (mRoleTroughSection.getContentList().isEmpty() && mRoleTroughSection.getDialogueList().isEmpty());
    }
    /**
     * On completion the step is saved as STEP_COMPLETE and the ending animation runs. Otherwise
     * content is advanced only when no dialogue remains. If dialogue is still queued, nothing
     * happens here and the next fade-in finish plays it.
     */
    private void doFinishOrContinueText(){
        if (isFinish()) {
            //本次播放完成把阅读进度缓存
            if(BaseSettings.getThroughRoleStep(this) != STEP_COMPLETE) {
                BaseSettings.setThroughRoleStep(this, STEP_COMPLETE);
            }
            hideDialogueView();
        } else {
            if (mRoleTroughSection.getContentList().size() > 0
                    && mRoleTroughSection.getDialogueList().size() == 0)
                stepContent(mRoleTroughSection.getContentList());
        }
    }

    /**
     * Slides any visible role panel out, then moves the dialogue text down by its own height; when
     * that ends it is hidden and the button view appears.
     */
    private void hideDialogueView() {
        if (mBinding.rlLeftRoleView.getVisibility() == View.VISIBLE) {
            showAnim(mBinding.rlLeftRoleView, 0, -mBinding.rlLeftRoleView.getWidth(), View.INVISIBLE);
        }
        if (mBinding.rlRightRoleView.getVisibility() == View.VISIBLE) {
            showAnim(mBinding.rlRightRoleView, 0, mBinding.rlRightRoleView.getWidth(), View.INVISIBLE);
        }

        ObjectAnimator transAnimation = ObjectAnimator.ofFloat(mBinding.tvDialogue, "translationY",
                0, mBinding.tvDialogue.getHeight());
        transAnimation.setDuration(DURATION);
        transAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setViewVisibility(mBinding.tvDialogue, View.INVISIBLE);
                showButtonView();
            }
        });
        transAnimation.start();
    }

    /**
     * Two chained sets: the button background and button row rise from below the screen (screen
     * height plus own height) to 0. When they finish, the two role images slide in from half a
     * screen width plus their own width on each side.
     */
    private void showButtonView() {
        int height = AndroidUtil.getScreenHeightPx(this);
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(mBinding.llBtnViewBg, "translationY",
                height + mBinding.llBtnViewBg.getHeight(), 0);
        ObjectAnimator llBtnAnimator = ObjectAnimator.ofFloat(mBinding.llBtnView, "translationY",
                height + mBinding.llBtnView.getHeight(), 0);
        int width = AndroidUtil.getScreenWidthPx(this) / 2;
        ObjectAnimator role1Animator = ObjectAnimator.ofFloat(mBinding.ivRole1, "translationX",
                -(width + mBinding.ivRole1.getWidth()), 0);
        ObjectAnimator role2Animator = ObjectAnimator.ofFloat(mBinding.ivRole2, "translationX",
                width + mBinding.ivRole2.getWidth(), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet.setDuration(DURATION).play(bgAnimator).with(llBtnAnimator);
        animatorSet2.setDuration(DURATION).play(role1Animator).with(role2Animator);
        // Views are made visible when each set starts, so they are hidden until their slide
        // begins.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(mBinding.llBtnViewBg, View.VISIBLE);
                setViewVisibility(mBinding.llBtnView, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet2.start();
            }
        });

        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(mBinding.ivRole1, View.VISIBLE);
                setViewVisibility(mBinding.ivRole2, View.VISIBLE);
            }
        });
        animatorSet.start();

        // The share icon appears only now, once the section is over, and sends the full displayed
        // text plus both role image URLs.
        mTopBar.setRightIcon(R.drawable.passing_icon_share);
        mTopBar.setRightIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRoleExplainModule != null) {
                    if(mFormType == 1) {
                        StatisUtil.trackEvent("z1-8");
                    }
                    String content = mBinding.tvFadeIn.getText();
                    String femaleUrl = mRoleExplainModule.getFemaleUrl();
                    String maleUrl = mRoleExplainModule.getMaleUrl();
                    ShareExplainContentActivity.start(
                            RoleExplainActivity.this, mFormType, mBookId, content, maleUrl, femaleUrl);
                }
            }
        });
    }


    /**
     * Skips setVisibility when the value is already the requested one.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_through_sure:
                // With mShowOK this button only closes the screen; otherwise it hands the chosen
                // names to the module.
                if (!mShowOK) {
                    mRoleExplainModule.optTraversingName();
                } else {
                    StatisUtil.trackEvent("e1-17");
                    mClickFinish = true;
                    finish();
                }
                break;
            // Opens the role list and closes this screen, flagging the close so finish() does not
            // log a second event.
            case R.id.btn_through_ohter:
                if(mFormType == 1) {
                    StatisUtil.trackEvent("z1-10");
                }
                RoleListActivity.start(this);
                mClickFinish = true;
                finish();
                break;
            case R.id.tv_fade_in:
                // Tapping the text opens the name dialog only when the fade-in view reports that
                // names are still needed.
                if (mBinding.tvFadeIn.isNeedSetName()) {
                    mRoleExplainModule.showNameEditDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Slides a view horizontally from startX to endX over DURATION. The view is made visible at
     * the start so slide-outs are seen, and gets toCode as its visibility at the end. A null view
     * does nothing.
     */
    private void showAnim(final View view, float startX, float endX, final int toCode) {
        if (view != null) {
            ObjectAnimator transAnimation = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
            transAnimation.setDuration(DURATION);
            transAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    setViewVisibility(view, View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setViewVisibility(view, toCode);
                }
            });
            transAnimation.start();
        }
    }
}

/*
 * Plays a narrated role walkthrough for a book. After the background expands, text chunks fade in
 * one at a time while voiceover and dialogue audio play and role views slide in from either side;
 * a button panel and a share action appear at the end. RoleExplainModule holds the section's
 * content, voiceover and dialogue queues, and RoleExplainMediaModule plays audio and reports back
 * through observable fields. Control loops from stepContent through the fade-in listener to
 * voiceover and then dialogue, and a playFinish or playSpeed value of 2 calls stepContent again
 * until doFinishOrContinueText finds the queues drained. Progress is saved as a step count in
 * BaseSettings so a later step-flagged launch can skip chunks already shown; STEP_COMPLETE marks
 * it done.
 */
package com.galtavia.reader.ui.activity.role;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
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
import com.galtavia.reader.model.transformation.role.RoleGuideDetail;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.RoleThroughInfo;
import com.galtavia.reader.model.transformation.role.RoleThroughSection;
import com.galtavia.reader.ui.activity.BaseSimpleActivity;
import com.galtavia.reader.ui.activity.ShareExplainContentActivity;
import com.galtavia.reader.ui.controller.LottieFactory;
import com.galtavia.reader.ui.viewmodel.role.RoleExplainMediaModule;
import com.galtavia.reader.ui.viewmodel.role.RoleExplainModule;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.galtavia.reader.ui.widget.role.RolePictureBackgroundView;
import com.galtavia.reader.ui.widget.role.RoleReplaceContentView;

import java.util.Queue;

/**
 * Also serves as the click listener for the fade-in text and the two end buttons; see onClick.
 */
public class RoleExplainActivity extends BaseSimpleActivity implements View.OnClickListener{
    /**
     * Length in milliseconds of every slide animation on this screen.
     */
    private final int DURATION = 500;
    /**
     * Sentinel saved as the step once the walkthrough is finished or skipped; any other saved
     * value is a resume position written by stepContent.
     */
    private final int STEP_COMPLETE = 100;

    private ActivityRoleExplainBinding mBinding;

    private RoleExplainModule mRoleExplainModule;
    private RoleExplainMediaModule mRoleExplainMediaModule;

    private CommonTopBar mTopBar;

    /**
     * Passes the info directly with form type 1 and no resume. The open transition is cleared
     * here, but only when context is an Activity, and onPause clears the close transition.
     */
    public static void StartNoAnim(Context context, RoleThroughInfo roleThroughInfo){
        Intent intent = new Intent(context, RoleExplainActivity.class);
        intent.putExtra("extra_trough_info", roleThroughInfo);
        intent.putExtra("extra_no_activity_anim", true);
        intent.putExtra("extra_form", 1);
        context.startActivity(intent);
        if (context instanceof Activity){
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Rebuilds the info from JSON saved in BaseSettings and sets the step flag so showContentView
     * resumes. If no JSON was saved, Gson returns null, and initData then marks the walkthrough
     * complete.
     */
    public static void StartContinue(Context context){
        String roleThroughInfoStr = BaseSettings.getRoleThroughInfo(context);
        Gson gson = new Gson();
        RoleThroughInfo roleThroughInfo = gson.fromJson(roleThroughInfoStr, RoleThroughInfo.class);
        Intent intent = new Intent(context, RoleExplainActivity.class);
        intent.putExtra("extra_trough_info", roleThroughInfo);
        intent.putExtra("extra_from_step", true);
        intent.putExtra("extra_form", 1);
        context.startActivity(intent);
    }

    /**
     * Show-OK mode with form type 2: a single confirm button that only closes the screen.
     * CLEAR_TOP closes the activities above an existing instance instead of stacking a new one.
     */
    public static void StartFromList(Context context){
        String roleThroughInfoStr = BaseSettings.getRoleThroughInfo(context);
        Gson gson = new Gson();
        RoleThroughInfo roleThroughInfo = gson.fromJson(roleThroughInfoStr, RoleThroughInfo.class);
        Intent intent = new Intent(context, RoleExplainActivity.class);
        intent.putExtra("extra_trough_info", roleThroughInfo);
        intent.putExtra("extra_show_ok", true);
        intent.putExtra("extra_form", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_role_explain);
    }

    @Override
    protected void setStatusBar(){
        // The window is transparent so the background draws under the status bar; initView pushes
        // the top bar down to compensate.
        setTransparentForWindow();
    }

    @Override
    protected void initView() {
        mTopBar = findViewById(R.id.common_top_bar);
        mTopBar.hideBottomLine();
        mTopBar.setBackIcon(R.drawable.passing_icon_back);
        mTopBar.setRightBtn(R.string.role_through_jump_over);
        mTopBar.setRigntBtnColor(R.color.text_color_FFFFFF);
        // Skip handler. It cancels the module's pending task and tears down audio first, so
        // nothing advances the text after the skip.
        mTopBar.setRightBtnOnClick(view -> {
            RoleThroughSection currentSection = null;
            if (mRoleExplainModule != null){
                mRoleExplainModule.cancelTask();
                currentSection = mRoleExplainModule.getRoleThroughSection();
                mRoleExplainMediaModule.destroyModule();
            }
            StatisUtil.trackEvent("e1-22");
            // With no section, or before the name is entered, skipping abandons the walkthrough:
            // it is marked complete, the role list opens, and mClickFinish suppresses the exit
            // event in finish(). The editNameFinish read is reached only when a section exists,
            // which implies the module is non-null.
            if (currentSection == null || !mRoleExplainModule.editNameFinish.get()){
                mBinding.tvFadeIn.removeSeparatelyTask();
                BaseSettings.setThroughRoleStep(view.getContext(), STEP_COMPLETE);
                RoleListWithEditorActivity.start(view.getContext());
                mClickFinish = true;
                finish();
            }else {
                // After naming, skipping instead shows all remaining text at once and empties the
                // content queue. If dialogue is still queued, doFinishOrContinueText then does
                // nothing further.
                mBinding.tvFadeIn.immediatelyDisplayText(currentSection.getContentList());
                currentSection.clearContent();
                doFinishOrContinueText();
            }
        });
        // Content reaches the top edge under the transparent window, so the bar's top margin is
        // set to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
            params.topMargin = AndroidUtil.getStatusBarHeight(this);
        }
        mBinding.btnThroughSure.setOnClickListener(this);
        mBinding.btnThroughOhter.setOnClickListener(this);
        mBinding.tvFadeIn.setOnClickListener(this);

    }

    /**
     * Resume position. stepContent mirrors it to BaseSettings, and doStep reloads it from there.
     */
    private int mStep = 0;
    private boolean mNoActivityAnim;
    /**
     * True only for StartContinue launches; it enables the resume paths in initData and
     * showContentView.
     */
    private boolean mNeedStep;
    /**
     * Set by StartFromList. It hides the second button and makes the confirm button close the
     * screen.
     */
    private boolean mShowOK;
    /**
     * Set before each deliberate finish so that finish() records its exit event only for other
     * exits, such as Back.
     */
    private boolean mClickFinish;
    /**
     * 1 from StartNoAnim and StartContinue; 2 from StartFromList or when the extra is absent. It
     * selects which analytics events fire.
     */
    private int mFormType;
    private String mBookId;

    @Override
    protected void initData() {
        RoleThroughInfo roleThroughInfo = getIntent().getParcelableExtra("extra_trough_info");
        mNoActivityAnim = getIntent().getBooleanExtra("extra_no_activity_anim", false);
        mNeedStep = getIntent().getBooleanExtra("extra_from_step", false);
        mShowOK = getIntent().getBooleanExtra("extra_show_ok", false);
        mFormType = getIntent().getIntExtra("extra_form", 2);
        // Without info the screen stays open but empty. Both modules stay null, which is why the
        // click handlers and nameEditFinish check them, and the walkthrough is marked complete so
        // no later launch resumes it.
        if (roleThroughInfo == null){
            BaseSettings.setThroughRoleStep(this, STEP_COMPLETE);
            ToastUtil.showToast(this, R.string.role_through_init_error);
            return;
        }
        mBookId = roleThroughInfo.getBookUid();
        if (mShowOK){
            mBinding.btnThroughOhter.setVisibility(View.GONE);
            mBinding.btnThroughSure.setText(R.string.common_sure);
        }
        mRoleExplainModule = new RoleExplainModule(this);
        mRoleExplainMediaModule = new RoleExplainMediaModule(this);
        mBinding.setRoleExplainModule(mRoleExplainModule);
        mRoleExplainModule.setRoleThroughInfo(roleThroughInfo).setFormType(mFormType);
        mRoleExplainMediaModule.initAudioPlayer();
        // The role whose id equals the book role id becomes the target role, which
        // startPlayDialogue shows on the left. Every other role only has its image registered, and
        // if several ids match, the last one wins.
        for (RoleInfo roleInfo : roleThroughInfo.getRoleList()){
            if (roleInfo.getId().equals(roleThroughInfo.getBookRoleId())){
                mRoleExplainModule.setTargetRoleInfo(roleInfo);
            }else {
                mRoleExplainModule.setRoleImage(roleInfo);
            }
        }
        // Tapping the dialogue asks the media module to speed up; its answer comes back through
        // playSpeed in addCallBack.
        mBinding.tvDialogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFormType == 1){
                    StatisUtil.trackEvent("z1-7");
                }
                mRoleExplainMediaModule.speedText();
            }
        });

        mRoleExplainMediaModule.playBgAudio(roleThroughInfo.getBackgroundMusic());

        // A resumed walkthrough with a non-zero saved step skips the expand animation. On both
        // paths the petal animation and handleContent start only after the background is fully
        // expanded.
        if (mNeedStep && BaseSettings.getThroughRoleStep(this) != 0){
            mBinding.roleBgView.expandNoAnim();
            initLottieAnim();
            mRoleExplainModule.handleContent();
        }else {
            mBinding.roleBgView.expandWithAnim(new RolePictureBackgroundView.ExpandListener() {
                @Override
                public void onExpandFinish() {
                    initLottieAnim();
                    mRoleExplainModule.handleContent();
                }
            });
        }
        // Property callbacks only see changes made after they are attached, so an initFinish
        // change made before this point would not reach showContentView.
        addCallBack();
        addViewModule(mRoleExplainModule);
        addViewModule(mRoleExplainMediaModule);
    }

    private void addCallBack() {
        // Playback starts only when loading reports true and a section exists; a false value or a
        // null section is ignored.
        mRoleExplainModule.initFinish.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (((ObservableBoolean)sender).get() && mRoleExplainModule.getRoleThroughSection() != null){
                    showContentView( mRoleExplainModule.getRoleThroughSection());
                }
            }
        });
        // Names are applied only when both the surname and the name are non-empty; otherwise the
        // change is ignored.
        mRoleExplainModule.editNameFinish.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (((ObservableBoolean)sender).get()){
                    if (!TextUtils.isEmpty(mRoleExplainModule.getSurname()) &&
                            !TextUtils.isEmpty(mRoleExplainModule.getName())){
                        nameEditFinish(mRoleExplainModule.getSurname(), mRoleExplainModule.getName());
                    }
                }
            }
        });
        mRoleExplainMediaModule.playDuration.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int duration = ((ObservableInt)sender).get();
                mBinding.tvFadeIn.setTextDuration(duration);
            }
        });
        // For speed-up results, 2 moves straight to the next content chunk and 1 makes the view
        // skip the current fade; any other value is ignored. The value 2 reads the section without
        // a null check.
        mRoleExplainMediaModule.playSpeed.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int type = ((ObservableInt)sender).get();
                if (type == 2){
                    stepContent(mRoleExplainModule.getRoleThroughSection().getContentList());
                }else if (type == 1){
                    mBinding.tvFadeIn.skipText();
                }
            }
        });
        // Only finish type 2 advances the text; this is what closes the loop back into
        // stepContent.
        mRoleExplainMediaModule.playFinish.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int type = ((ObservableInt)sender).get();
                if (type == 2){
                    stepContent(mRoleExplainModule.getRoleThroughSection().getContentList());
                }
            }
        });
    }

    /**
     * Starts the looping petal animation and sets mLottieInit, so onResume restarts it only after
     * this first start.
     */
    private void initLottieAnim(){
        mBinding.lottieView.setAnimation(LottieFactory.getPetalAnimation());
        mBinding.lottieView.setImageAssetsFolder(LottieFactory.getPetalFolder());
        mBinding.lottieView.loop(true);
        mBinding.lottieView.playAnimation();
        mLottieInit = true;
    }
    private boolean mLottieInit;

    @Override
    protected void onPause() {
        // Clears the exit transition too, matching the no-animation launch.
        if (mNoActivityAnim){
            overridePendingTransition(0, 0);
        }
        // The animation is cancelled while paused, and onResume sets it up again from scratch
        // rather than resuming it.
        if (mBinding.lottieView != null){
            mBinding.lottieView.cancelAnimation();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mLottieInit && mBinding.lottieView != null){
            mBinding.lottieView.setAnimation(LottieFactory.getPetalAnimation());
            mBinding.lottieView.setImageAssetsFolder(LottieFactory.getPetalFolder());
            mBinding.lottieView.loop(true);
            mBinding.lottieView.playAnimation();
        }
        super.onResume();
    }

    @Override
    public void finish() {
        // Exits not flagged by mClickFinish record a form-specific event.
        if (!mClickFinish){
            if (mFormType == 1){
                StatisUtil.trackEvent("z1-3");
            }else {
                StatisUtil.trackEvent("e1-21");
            }
        }
        super.finish();
    }

    public void showContentView(RoleThroughSection roleThroughSection){
        // Loading can complete after the screen has started finishing; in that case nothing is
        // started.
        if (isFinishing()){
            return;
        }
        // Links audio to the text view: voiceover plays when a chunk starts or continues fading
        // in, dialogue when it finishes, and a stop opens the name editor. Each call polls its
        // queue, so each event uses up one entry.
        mBinding.tvFadeIn.setFadeInListener(new RoleReplaceContentView.FadeInListener() {
            @Override
            public void startFadeIn() {
                startPlayVoiceover(roleThroughSection.getVoiceoverList());
            }

            @Override
            public void finishFadeIn() {
                startPlayDialogue(roleThroughSection.getDialogueList());
            }

            @Override
            public void stopFadeIn() {
                mRoleExplainModule.showNameEditDialog();
            }

            @Override
            public void continueFadeIn() {
                startPlayVoiceover(roleThroughSection.getVoiceoverList());
            }
        });
        // Resumes only when the launch asked for it and the saved step is not STEP_COMPLETE;
        // otherwise the first remaining chunk is shown.
        if (mNeedStep && BaseSettings.getThroughRoleStep(this) != STEP_COMPLETE){
            doStep();
        }else {
            stepContent(roleThroughSection.getContentList());
        }
    }

    /**
     * Restores a partly seen walkthrough. Without both saved names it cannot rebuild the named
     * text, so it starts from the first chunk instead.
     */
    private void doStep() {
        if (mRoleExplainModule.getRoleThroughSection() == null){
            return;
        }
        String surname = BaseSettings.getRoleThroughSurname(this);
        String name = BaseSettings.getRoleTroughName(this);
        if (TextUtils.isEmpty(surname) || TextUtils.isEmpty(name)){
            stepContent(mRoleExplainModule.getRoleThroughSection().getContentList());
        }else {
            mRoleExplainModule.setLeftRoleName();
            StringBuilder builder = new StringBuilder("");
            mStep = BaseSettings.getThroughRoleStep(this);
            // One voiceover is dropped first. Each pass then polls a queue only while its size
            // exceeds mStep - i, so the last pass needs size > 1 and no non-empty queue is
            // emptied. Example: mStep 3 with five chunks polls at sizes 5, 4 and 3, leaving two;
            // with two chunks only the last pass polls, leaving one.
            if (mStep > 0){
                mRoleExplainModule.getRoleThroughSection().getVoiceoverList().poll();
                mBinding.tvFadeIn.setReplaceName(surname, name, false);
                for (int i = 0; i< mStep; i++){
                    if (mRoleExplainModule.getRoleThroughSection().getContentList().size() > mStep-i){
                        builder.append(mRoleExplainModule.getRoleThroughSection().getContentList().poll());
                    }
                    if (mRoleExplainModule.getRoleThroughSection().getVoiceoverList().size() > mStep-i){
                        mRoleExplainModule.getRoleThroughSection().getVoiceoverList().poll();
                    }
                    if (mRoleExplainModule.getRoleThroughSection().getDialogueList().size() > mStep-i){
                        mRoleExplainModule.getRoleThroughSection().getDialogueList().poll();
                    }
                }
                // The skipped chunks appear at once as one block, and then the next chunk fades in
                // normally.
                mBinding.tvFadeIn.setTextForStep(builder.toString());
            }
            stepContent(mRoleExplainModule.getRoleThroughSection().getContentList());
        }
    }

    /**
     * Runs once both name parts are set; unlike the restore in doStep, it passes true to
     * setReplaceName.
     */
    public void nameEditFinish(String surname, String name){
        if (mRoleExplainModule == null){
            return;
        }
        mRoleExplainModule.setLeftRoleName();
        mBinding.tvFadeIn.setReplaceName(surname, name, true);
    }

    /**
     * Shows one chunk per call. The step is saved with post-increment, so after the first chunk 0
     * is stored and after the third 2 is stored; a resume through doStep skips that many and
     * re-shows the chunk that was fading. Writes stop once STEP_COMPLETE is stored.
     */
    private void stepContent(Queue<String> contentList){
        if (contentList.isEmpty()){
            doFinishOrContinueText();
        }else {
            mBinding.tvFadeIn.setFadeText(contentList.poll());
            if (BaseSettings.getThroughRoleStep(this) != STEP_COMPLETE){
                BaseSettings.setThroughRoleStep(this, mStep++);
            }
        }
    }

    /**
     * An empty queue only skips the voiceover; it does not advance the text.
     */
    private void startPlayVoiceover(Queue<RoleGuideDetail> voiceoverList){
        if (voiceoverList.isEmpty()){
            return;
        }
        RoleGuideDetail detail = voiceoverList.poll();
        if (detail != null){
            mRoleExplainMediaModule.playAudio(detail.getAudio(), detail.getType());
        }
    }

    /**
     * With no dialogue left it falls through to the end check; otherwise it shows the line, slides
     * the speaker's view in and slides the other view out.
     */
    private void startPlayDialogue(Queue<RoleGuideDetail> dialogueList){
        if (mRoleExplainModule == null){
            return;
        }
        if (dialogueList.isEmpty()){
            doFinishOrContinueText();
            return;
        }
        RoleGuideDetail detail = dialogueList.poll();
        if (detail != null){
            setViewVisibility(mBinding.flBottom, View.VISIBLE);
            mRoleExplainModule.setDialogue(detail.getContent());
            // Lines of the target role use the left view, which enters from its own width beyond
            // the left edge; lines of any other role use the right view, which enters from the
            // right edge.
            if (detail.getBookRoleId().equals(mRoleExplainModule.getTargetRoleInfo().getId())){
                showAnim(mBinding.rlLeftRoleView, -mBinding.rlLeftRoleView.getWidth(), 0, View.VISIBLE);
                if (mBinding.rlRightRoleView.getVisibility() == View.VISIBLE){
                    showAnim(mBinding.rlRightRoleView, 0, mBinding.rlRightRoleView.getWidth(), View.INVISIBLE);
                }
            }else {
                mRoleExplainModule.setRightRole(detail.getBookRoleId());
                showAnim(mBinding.rlRightRoleView, mBinding.rlRightRoleView.getWidth(), 0, View.VISIBLE);
                if (mBinding.rlLeftRoleView.getVisibility() == View.VISIBLE){
                    showAnim(mBinding.rlLeftRoleView, 0, -mBinding.rlLeftRoleView.getWidth(), View.INVISIBLE);
                }
            }
            mRoleExplainMediaModule.playAudio(detail.getAudio(), detail.getType());
        }
    }

    /**
     * The walkthrough is over when no section exists or when both the content and dialogue queues
     * are drained; leftover voiceover entries do not keep it open.
     */
    private boolean isFinish(){
        if (mRoleExplainModule.getRoleThroughSection() == null){
            return true;
        }
        return mRoleExplainModule.getRoleThroughSection().getContentList().isEmpty() &&
                mRoleExplainModule.getRoleThroughSection().getDialogueList().isEmpty();
    }

    /**
     * When not over, it advances only if text remains and no dialogue is queued. With dialogue
     * pending it returns, and the dialogue path calls back later.
     */
    private void doFinishOrContinueText() {
        if (isFinish()){
            if (BaseSettings.getThroughRoleStep(this) != STEP_COMPLETE){
                BaseSettings.setThroughRoleStep(this, STEP_COMPLETE);
            }
            hideDialogueView();
            // At the end the skip button becomes a share icon. It passes the current text, the
            // book id and both role image URLs to ShareExplainContentActivity.
            mTopBar.hideRightBtn();
            mTopBar.setRightIcon(R.drawable.passing_icon_share);
            mTopBar.setRightIconOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRoleExplainModule == null){
                        return;
                    }
                    if (mFormType == 1){
                        StatisUtil.trackEvent("z1-8");
                    }
                    String text = mBinding.tvFadeIn.getText();
                    String leftUrl = mRoleExplainModule.getLeftRoleUrl();
                    String rightUrl = mRoleExplainModule.getRightRoleUrl();
                    ShareExplainContentActivity.start(RoleExplainActivity.this, mFormType, mBookId, text, rightUrl, leftUrl);
                }
            });
        }else {
            if (mRoleExplainModule.getRoleThroughSection().getContentList().size() > 0 &&
                    mRoleExplainModule.getRoleThroughSection().getDialogueList().size() == 0){
                stepContent(mRoleExplainModule.getRoleThroughSection().getContentList());
            }
        }
    }

    /**
     * Ending sequence: visible role views slide off, and the dialogue text slides down by its own
     * height. When that slide ends, the text is hidden and the button panel animates in.
     */
    private void hideDialogueView(){
        if (mBinding.rlLeftRoleView.getVisibility() == View.VISIBLE){
            showAnim(mBinding.rlLeftRoleView, 0, -mBinding.rlLeftRoleView.getWidth(), View.INVISIBLE);
        }
        if (mBinding.rlRightRoleView.getVisibility() == View.VISIBLE){
            showAnim(mBinding.rlRightRoleView, 0, mBinding.rlRightRoleView.getWidth(), View.INVISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBinding.tvDialogue, "translationY", 0, mBinding.tvDialogue.getHeight());
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setViewVisibility(mBinding.tvDialogue, View.INVISIBLE);
                setViewVisibility(mBinding.flBottom, View.VISIBLE);
                showButtonView();
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        animator.start();
    }

    private void showButtonView(){
        int screenHeight = AndroidUtil.getScreenHeightPx(this);
        // The panels start below by the screen height plus their own height; for example, a 1920
        // px screen and a 200 px panel start at 2120 and slide to 0.
        ObjectAnimator animator_bg = ObjectAnimator.ofFloat(mBinding.llBtnViewBg, "translationY", mBinding.llBtnViewBg.getHeight()+screenHeight, 0);
        ObjectAnimator animator_btn_view = ObjectAnimator.ofFloat(mBinding.llBtnView, "translationY", mBinding.llBtnView.getHeight()+screenHeight, 0);

        int halfScreen = AndroidUtil.getScreenWidthPx(this)/2;
        // The role images enter from beyond each side, offset by half the screen width plus the
        // image width; on a 1080 px screen with a 300 px image the offset is 540 + 300 = 840 px.
        ObjectAnimator animator_role_1 = ObjectAnimator.ofFloat(mBinding.ivRole1, "translationX", -(halfScreen+mBinding.ivRole1.getWidth()), 0);
        ObjectAnimator animator_role_2= ObjectAnimator.ofFloat(mBinding.ivRole2, "translationX", mBinding.ivRole2.getWidth()+halfScreen, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet roleAnimatorSet = new AnimatorSet();
        // The role images start only after the panels finish, through the first set's end
        // listener; each set makes its views visible as it starts.
        animatorSet.setDuration(DURATION).play(animator_bg).with(animator_btn_view);
        roleAnimatorSet.setDuration(DURATION).play(animator_role_1).with(animator_role_2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(mBinding.llBtnViewBg, View.VISIBLE);
                setViewVisibility(mBinding.llBtnView, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                roleAnimatorSet.start();
            }
        });
        roleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(mBinding.ivRole1, View.VISIBLE);
                setViewVisibility(mBinding.ivRole2, View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Skips setVisibility when the view already has that value.
     */
    private void setViewVisibility(View view, int visibility){
        if (view.getVisibility() != visibility){
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_fade_in:
                // Tapping the text opens the name editor only while the view reports that a name
                // is still needed.
                if (mRoleExplainModule != null && mBinding.tvFadeIn.isNeedSetName()){
                    mRoleExplainModule.showNameEditDialog();
                }
                break;
            case R.id.btn_through_sure:
                // In normal mode the confirm button hands the name step to the module; in show-OK
                // mode it closes the screen.
                if (!mShowOK){
                    if (mRoleExplainModule != null){
                        mRoleExplainModule.optTraversingName();
                    }
                }else {
                    StatisUtil.trackEvent("e1-17");
                    mClickFinish = true;
                    finish();
                }
                break;
            // Leaves for the role list; mClickFinish suppresses the generic exit event.
            case R.id.btn_through_ohter:
                if (mFormType == 1){
                    StatisUtil.trackEvent("z1-10");
                }
                RoleListWithEditorActivity.start(this);
                mClickFinish = true;
                finish();
                break;
        }
    }

    /**
     * Slides a view horizontally for DURATION. The view is made visible when the slide starts, so
     * an entering view shows while it moves, and it gets goneType at the end, so views that slide
     * out end INVISIBLE and keep their layout space.
     */
    private void showAnim(final View targetView, float from, float to, final int goneType){
        if (targetView != null){
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationX", from, to);
            animator.setDuration(DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setViewVisibility(targetView, View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(targetView,  goneType);
                }
            });
            animator.start();
        }
    }

    @Override
    protected boolean needSetStatusBar() {
        return true;
    }
}

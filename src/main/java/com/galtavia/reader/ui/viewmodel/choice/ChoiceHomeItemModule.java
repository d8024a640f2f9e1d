/*
 * Holds the bindable state of one home-page section: style, title, countdown time, countdown text
 * and free-tag flag. Setters return this, so subclass constructors can chain them while copying
 * server data. Each countDownFreeTime call lowers leftTime, rebuilds countDownText and updates
 * showFreeTag. It then runs the onCountDownFreeTime hook, which subclasses override to tick their
 * children. setLeftTime, setInFreeTime and setShowFreeTag notify bindings only on a real change;
 * the other setters notify on every call.
 */
package com.galtavia.reader.ui.viewmodel.choice;

import android.content.Context;
import android.databinding.Bindable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;

public class ChoiceHomeItemModule extends BaseViewModule implements MultiItemEntity {
    private int style;//=onItemType
    private String title;
    private long leftTime;
    private boolean inFreeTime;
    private RecyclerView.ItemDecoration itemDecoration;

    private boolean showFreeTag;
    private String countDownText;

    /**
     * Five dp converted to pixels for this screen's density, computed once in the constructor.
     */
    private int margin;

    @Override
    public void destroyModule(){
        super.destroyModule();
    }

    public ChoiceHomeItemModule(Context context) {
        super(context);
        margin = DpConvertUtils.dp2px(getContext(), 5.0F);
    }

    @Bindable
    public int getStyle() {
        return style;
    }

    public ChoiceHomeItemModule setStyle(int style) {
        this.style = style;
        notifyPropertyChanged(206);
        return this;
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public ChoiceHomeItemModule setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(220);
        return this;
    }

    @Bindable
    public long getLeftTime() {
        return leftTime;
    }

    public boolean hasLeftTime(){
        return leftTime > 0;
    }

    /**
     * Negative input is stored as 0, so a tick past zero ends at 0 instead of going below it; e.g.
     * 400 ms minus 1000 stores 0.
     */
    public ChoiceHomeItemModule setLeftTime(long leftTime) {
        if (leftTime < 0) {
            leftTime = 0;
        }
        if (this.leftTime != leftTime) {
            this.leftTime = leftTime;
            notifyPropertyChanged(123);
        }
        return this;
    }

    public ChoiceHomeItemModule setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        this.itemDecoration = itemDecoration;
        notifyPropertyChanged(120);
        return this;
    }

    @Bindable
    public boolean isInFreeTime() {
        return inFreeTime;
    }

    public ChoiceHomeItemModule setInFreeTime(boolean inFreeTime) {
        if (this.inFreeTime != inFreeTime) {
            this.inFreeTime = inFreeTime;
            notifyPropertyChanged(103);
        }
        return this;
    }

    /**
     * Advances the countdown by one second; returns whether time was left before the tick.
     */
    public boolean countDownFreeTime() {
        long left = getLeftTime();
        boolean hadLeftTime = left > 0;
        if (hadLeftTime) {
            setLeftTime(left - 1000);
            setCountDownText();
            // The tag is hidden only while time remains and the row is not in free time; e.g. 1500
            // ms becomes 500 and hides it, while 800 ms is clamped to 0 and shows it.
            if (!inFreeTime && hasLeftTime())
                setShowFreeTag(false);
            else
                setShowFreeTag(true);
        } else {
            setShowFreeTag(true);
        }

        // Runs on every call, including calls made after the time has run out.
        onCountDownFreeTime();
        return hadLeftTime;
    }

    protected void onCountDownFreeTime() {

    }

    @Bindable
    public boolean isShowFreeTag() {
        return showFreeTag;
    }

    public ChoiceHomeItemModule setShowFreeTag(boolean showFreeTag) {
        if (this.showFreeTag != showFreeTag) {
            this.showFreeTag = showFreeTag;
            notifyPropertyChanged(188);
        }
        return this;
    }

    @Bindable
    public String getCountDownText() {
        return countDownText;
    }

    /**
     * Pads to at least two digits: 5 gives "05", 125 gives "125", and zero or negative gives "00".
     */
    private String timeFormat(int t){
        if (t > 9){
            return Integer.toString(t);
        }else if (t > 0){
            return String.format("%02d", t);
        }else {
            return "00";
        }
    }

    public ChoiceHomeItemModule setCountDownText() {
        int second = 0;
        int minute = 0;
        int hour = 0;
        if (hasLeftTime()) {
            hour = (int) (getLeftTime() / (60 * 60 * 1000));
            // second holds the minutes within the hour and minute holds the seconds within the
            // minute, so the text reads hours:minutes:seconds; e.g. 3,725,000 ms gives "01:02:05",
            // and no time left gives "00:00:00".
            second = (int) ((getLeftTime() % (60 * 60 * 1000)) / (60 * 1000));
            minute = (int) ((getLeftTime() % (60 * 1000)) / 1000);
        }
        //强制两位
        StringBuilder sb = new StringBuilder();
        sb.append(timeFormat(hour));
        sb.append(":");
        sb.append(timeFormat(second));
        sb.append(":");
        sb.append(timeFormat(minute));

        this.countDownText = sb.toString();
        notifyPropertyChanged(51);
        return this;
    }


    /**
     * The style doubles as the MultiItemEntity view type, so the row layout follows the style
     * value.
     */
    @Override
    public int getItemType() {
        return style;
    }

}

/*
 * Holds the colors and drawables for a role-name editing screen as data-binding properties. Each
 * setter stores its value, notifies bindings with its own property id and returns this, so several
 * setters can be chained when the screen is styled. Color properties are plain ints that default
 * to 0, and drawable properties stay null until they are set. The weak action background can also
 * have its stroke changed in place.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.content.Context;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.galtavia.reader.ui.viewmodel.BaseViewModule;

public class RoleNameEditColorModule extends BaseViewModule {

    public RoleNameEditColorModule(Context context) {
        super(context);
    }

    /**
     * Each field has a bindable getter and a setter that refreshes only the views bound to that
     * property.
     */
    private int titleColor;
    private int titleNameColor;
    private int actTextColor;
    private int actTextWeakColor;
    private int ticketTipColor;
    private int tipTextColor;
    private int editTextColor;
    private int editHintColor;
    private Drawable actStrongBg;
    private Drawable actWeakBg;
    private Drawable editBg;
    private Drawable roleQuestion;
    private Drawable crossTicket;
    private int expendCouponColor;

    @Bindable
    public int getTitleColor() {
        return titleColor;
    }

    /**
     * Each setter passes the id that belongs to its own property. If the id belonged to another
     * property, the wrong bound views would refresh.
     */
    public RoleNameEditColorModule setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        notifyPropertyChanged(221);
        return this;
    }

    @Bindable
    public int getTitleNameColor() {
        return titleNameColor;
    }

    public RoleNameEditColorModule setTitleNameColor(int titleNameColor) {
        this.titleNameColor = titleNameColor;
        notifyPropertyChanged(223);
        return this;
    }

    @Bindable
    public int getActTextColor() {
        return actTextColor;
    }

    public RoleNameEditColorModule setActTextColor(int actTextColor) {
        this.actTextColor = actTextColor;
        notifyPropertyChanged(2);
        return this;
    }

    @Bindable
    public int getActTextWeakColor() {
        return actTextWeakColor;
    }

    public RoleNameEditColorModule setActTextWeakColor(int actTextWeakColor) {
        this.actTextWeakColor = actTextWeakColor;
        notifyPropertyChanged(3);
        return this;
    }

    /**
     * This does nothing unless the weak background is a GradientDrawable. The stroke is changed on
     * the existing object, so setActWeakBg is called again to notify bindings even though the
     * reference is unchanged.
     */
    public RoleNameEditColorModule setActBgWeakStrokeColor(int strokeDpSize, int color) {
        if (actWeakBg != null) {
            if (actWeakBg instanceof GradientDrawable) {
                ((GradientDrawable) actWeakBg).setStroke(strokeDpSize, color);
                setActWeakBg(actWeakBg);
            }
        }
        return this;
    }

    @Bindable
    public int getTicketTipColor() {
        return ticketTipColor;
    }

    public RoleNameEditColorModule setTicketTipColor(int ticketTipColor) {
        this.ticketTipColor = ticketTipColor;
        notifyPropertyChanged(214);
        return this;
    }

    @Bindable
    public int getTipTextColor() {
        return tipTextColor;
    }

    public RoleNameEditColorModule setTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
        notifyPropertyChanged(219);
        return this;
    }

    @Bindable
    public int getEditTextColor() {
        return editTextColor;
    }

    public RoleNameEditColorModule setEditTextColor(int editTextColor) {
        this.editTextColor = editTextColor;
        notifyPropertyChanged(71);
        return this;
    }

    @Bindable
    public int getEditHintColor() {
        return editHintColor;
    }

    public RoleNameEditColorModule setEditHintColor(int editHintColor) {
        this.editHintColor = editHintColor;
        notifyPropertyChanged(67);
        return this;
    }

    @Bindable
    public Drawable getActStrongBg() {
        return actStrongBg;
    }

    public RoleNameEditColorModule setActStrongBg(Drawable actStrongBg) {
        this.actStrongBg = actStrongBg;
        notifyPropertyChanged(1);
        return this;
    }

    @Bindable
    public Drawable getActWeakBg() {
        return actWeakBg;
    }

    /**
     * Also called by setActBgWeakStrokeColor with the same drawable, only to send the change
     * notification.
     */
    public RoleNameEditColorModule setActWeakBg(Drawable actWeakBg) {
        this.actWeakBg = actWeakBg;
        notifyPropertyChanged(4);
        return this;
    }

    @Bindable
    public Drawable getEditBg() {
        return editBg;
    }

    public RoleNameEditColorModule setEditBg(Drawable editBg) {
        this.editBg = editBg;
        notifyPropertyChanged(66);
        return this;
    }

    @Bindable
    public Drawable getRoleQuestion() {
        return roleQuestion;
    }

    public RoleNameEditColorModule setRoleQuestion(Drawable roleQuestion) {
        this.roleQuestion = roleQuestion;
        notifyPropertyChanged(171);
        return this;
    }

    @Bindable
    public Drawable getCrossTicket() {
        return crossTicket;
    }

    public RoleNameEditColorModule setCrossTicket(Drawable crossTicket) {
        this.crossTicket = crossTicket;
        notifyPropertyChanged(55);
        return this;
    }

    @Bindable
    public int getExpendCouponColor() {
        return expendCouponColor;
    }

    /**
     * Like the other color setters, this stores a raw int with no validation and returns this for
     * chaining.
     */
    public RoleNameEditColorModule setExpendCouponColor(int expendCouponColor) {
        this.expendCouponColor = expendCouponColor;
        notifyPropertyChanged(74);
        return this;
    }
}

/*
 * Binds an ActionBarPresenter to a layout with a left label, a title and a right label. Setting
 * the presenter marks dirty bit 0x1 and requests a rebind. executeBindings later reads the
 * presenter's texts and click handlers and pushes them onto the three TextViews in one pass. A
 * null left or right text falls back to the back or next string resource. Static inflate and bind
 * helpers create the binding, and bind checks the root's layout tag first.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.wetti.R;

public class ActionbarBindingLayoutBinding extends ViewDataBinding {

    /**
     * With no included layouts and no id-only views, every view comes from its binding tag, so
     * mapBindings fills slots 0 to 3 only.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    // views
    public final TextView tvBarLeft;
    public final TextView tvBarRight;
    public final TextView tvTitle;
    /**
     * Root layout in binding slot 0; it is held only so its binding tag can be cleared.
     */
    private final RelativeLayout mboundView0;
    // variables
    private ActionBarPresenter mActionbar;
    /**
     * Both listener wrappers are created once and reused across rebinds; setValue swaps in the
     * current presenter instead of allocating a new listener each pass.
     */
    private ActionbarBindingLayoutBinding.OnClickListenerImpl mActionbarOnRightClickAndroidViewViewOnClickListener;
    private ActionbarBindingLayoutBinding.OnClickListenerImpl1 mActionbarOnLeftClickAndroidViewViewOnClickListener;


    /**
     * Bit 0x1 means the presenter changed and 0x2 means invalidate everything; executeBindings
     * updates views when either is set (mask 0x3). Starting at -1 marks every bit dirty until the
     * constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActionbarBindingLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument 0 is the number of observable slots; the presenter is read as a plain
        // object, so nothing is listened to.
        super(bindingComponent, root, 0);

        // mapBindings walks the tree and returns 4 slots taken from binding tags: 0 root, 1 left
        // label, 2 title, 3 right label.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Once the view has been mapped, its binding tag is no longer needed, so it is cleared.
        this.mboundView0.setTag(null);
        this.tvBarLeft = (TextView) bindings[1];
        this.tvBarLeft.setTag(null);
        this.tvBarRight = (TextView) bindings[3];
        this.tvBarRight.setTag(null);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag(null);
        // The root tag links the root view back to this binding so DataBindingUtil can look it up
        // later.
        setRootTag(root);
        // Schedules the first bind; the labels stay empty until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment rather than an OR: an earlier 0x1 bit can be dropped,
            // because 0x2 alone already passes the 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit, including the initial -1, means the views have not yet caught up
            // with the variables.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the actionbar variable. Any other id returns false, telling the caller
        // that the variable does not belong to this layout.
        switch (variableId) {
            case 1:
                setActionbar((com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setActionbar(ActionBarPresenter actionbar) {
        // The field is written outside the lock; only the dirty-bit update is synchronized.
        this.mActionbar = actionbar;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 1, the same id that setVariable maps to the presenter.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public ActionBarPresenter getActionbar() {
        return mActionbar;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots are registered, so no field callback ever marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are swapped out under the lock, so a change arriving during the bind sets
        // fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String actionbarRightTextJavaLangObjectNullTvBarRightAndroidStringNextActionbarRightText = null;
        android.view.View.OnClickListener actionbarOnRightClickAndroidViewViewOnClickListener = null;
        boolean actionbarRightTextJavaLangObjectNull = false;
        java.lang.String actionbarRightText = null;
        java.lang.String actionbarLeftText = null;
        java.lang.String actionbarLeftTextJavaLangObjectNullTvBarLeftAndroidStringBackActionbarLeftText = null;
        java.lang.String actionbarTitle = null;
        boolean actionbarLeftTextJavaLangObjectNull = false;
        android.view.View.OnClickListener actionbarOnLeftClickAndroidViewViewOnClickListener = null;
        // The field is read once, so every value in this pass comes from the same presenter even
        // if setActionbar runs meanwhile.
        com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar = mActionbar;

        // When the presenter is null, the texts and listeners stay null. The labels then show back
        // and next, the title is cleared, and both click listeners are removed.
        if ((dirtyFlags & 0x3L) != 0) {


                if (actionbar != null) {
                    // read actionbar.onRightClick(View)
                    if (mActionbarOnRightClickAndroidViewViewOnClickListener == null) {
                        mActionbarOnRightClickAndroidViewViewOnClickListener = new ActionbarBindingLayoutBinding.OnClickListenerImpl();
                    }
                    actionbarOnRightClickAndroidViewViewOnClickListener = mActionbarOnRightClickAndroidViewViewOnClickListener.setValue(actionbar);
                    // read actionbar.leftText
                    actionbarLeftText = actionbar.getLeftText();
                    // read actionbar.onLeftClick(View)
                    if (mActionbarOnLeftClickAndroidViewViewOnClickListener == null) {
                        mActionbarOnLeftClickAndroidViewViewOnClickListener = new ActionbarBindingLayoutBinding.OnClickListenerImpl1();
                    }
                    actionbarOnLeftClickAndroidViewViewOnClickListener = mActionbarOnLeftClickAndroidViewViewOnClickListener.setValue(actionbar);
                    // read actionbar.title
                    actionbarTitle = actionbar.getTitle();
                    // read actionbar.rightText
                    actionbarRightText = actionbar.getRightText();
                }


                // read actionbar.leftText == null
                actionbarLeftTextJavaLangObjectNull = (actionbarLeftText) == (null);
                // read actionbar.rightText == null
                actionbarRightTextJavaLangObjectNull = (actionbarRightText) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(actionbarLeftTextJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(actionbarRightTextJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read actionbar.leftText == null ? @string/back : actionbar.leftText
                actionbarLeftTextJavaLangObjectNullTvBarLeftAndroidStringBackActionbarLeftText = ((actionbarLeftTextJavaLangObjectNull) ? (tvBarLeft.getResources().getString(R.string.back)) : (actionbarLeftText));
                // read actionbar.rightText == null ? @string/next : actionbar.rightText
                actionbarRightTextJavaLangObjectNullTvBarRightAndroidStringNextActionbarRightText = ((actionbarRightTextJavaLangObjectNull) ? (tvBarRight.getResources().getString(R.string.next)) : (actionbarRightText));
        }
        // Example: with leftText null and rightText "Save", tvBarLeft shows the back string and
        // tvBarRight shows Save. Both labels get listeners that forward clicks to the presenter.
        if ((dirtyFlags & 0x3L) != 0) {

            // read actionbar.onLeftClick(View)
            this.tvBarLeft.setOnClickListener(actionbarOnLeftClickAndroidViewViewOnClickListener);
            // read actionbar.leftText == null ? @string/back : actionbar.leftText
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBarLeft, actionbarLeftTextJavaLangObjectNullTvBarLeftAndroidStringBackActionbarLeftText);
            // read actionbar.onRightClick(View)
            this.tvBarRight.setOnClickListener(actionbarOnRightClickAndroidViewViewOnClickListener);
            // read actionbar.rightText == null ? @string/next : actionbar.rightText
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBarRight, actionbarRightTextJavaLangObjectNullTvBarRightAndroidStringNextActionbarRightText);
            // read actionbar.title
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, actionbarTitle);
        }
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the inflated view is added
     * to root.
     */
    public static ActionbarBindingLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActionbarBindingLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class from the layout id, and the cast relies on this
        // layout mapping to this class.
        return (ActionbarBindingLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.actionbar_binding_layout, root, attachToRoot, bindingComponent);
    }
    public static ActionbarBindingLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActionbarBindingLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params apply, then binds the new view.
        return bind(inflater.inflate(R.layout.actionbar_binding_layout, null, false), bindingComponent);
    }
    public static ActionbarBindingLayoutBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActionbarBindingLayoutBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root tag must match this layout's marker, so a view from another layout fails at
        // once. For example, the root of activity_home_recyle carries
        // "layout/activity_home_recyle_0" and throws here.
        if (!"layout/actionbar_binding_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActionbarBindingLayoutBinding(bindingComponent, view);
    }

    /**
     * Forwards clicks on the right label to the presenter's onRightClick.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ActionBarPresenter value;
        public OnClickListenerImpl setValue(ActionBarPresenter value) {
            this.value = value;
            // Returning null for a null presenter lets the caller clear the view's listener
            // instead of installing one that would dereference null on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is the presenter from the latest setValue, so a rebind with a new presenter
            // retargets clicks without creating a new listener object.
            this.value.onRightClick(arg0);
        }
    }
    /**
     * Same as OnClickListenerImpl, but routes clicks on the left label to onLeftClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ActionBarPresenter value;
        public OnClickListenerImpl1 setValue(ActionBarPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLeftClick(arg0);
        }
    }
}

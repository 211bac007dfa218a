/*
 * Holds the views of the device-connecting layout (two status images, a loading image and two
 * texts) and forwards an ActionBarPresenter to an included action bar binding. setActionbar and
 * setVariable store the presenter, set a dirty bit and request a rebind. executeBindings then
 * takes and clears the bits under the object's lock and pushes the presenter into the included
 * binding before running it. All static factories lead to the constructor, which maps the views
 * and schedules a full first pass.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.FontTextView;

public class FragmentDeviceConnectingBinding extends ViewDataBinding {
    /**
     * Seven binding slots: the root in 0, the included action bar in 1, and id-only views in 2 to
     * 6.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
    private static final SparseIntArray sViewsWithIds;
    public final ImageView ivConnectingWifi;
    public final ImageView ivLoading;
    public final ImageView ivSprinklerBox;
    private final ActionbarBindingLayoutBinding mboundView0;
    private ActionBarPresenter mActionbar;
    private final LinearLayout mboundView01;
    /**
     * Bit 1 marks a new presenter and bit 2 a full refresh. The starting value -1 has every bit
     * set until the constructor's invalidateAll overwrites it with 2.
     */
    private long mDirtyFlags = -1L;
    public final FontTextView tvConnectingDevice;
    public final FontTextView tvInfo;

    static {
        sIncludes.setIncludes(0, new String[]{"actionbar_binding_layout"}, new int[]{1}, new int[]{R.layout.actionbar_binding_layout});
        // Maps each layout id to the array index where mapBindings places that view, matching the
        // casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivLoading, 2);
        sViewsWithIds.put(R.id.tvInfo, 3);
        sViewsWithIds.put(R.id.ivConnectingWifi, 4);
        sViewsWithIds.put(R.id.ivSprinklerBox, 5);
        sViewsWithIds.put(R.id.tvConnectingDevice, 6);
    }

    public FragmentDeviceConnectingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivConnectingWifi = (ImageView) bindings[4];
        this.ivLoading = (ImageView) bindings[2];
        this.ivSprinklerBox = (ImageView) bindings[5];
        this.mboundView0 = (ActionbarBindingLayoutBinding) bindings[1];
        // Makes the included binding a child of this one, so pending checks and rebinds include
        // it.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (LinearLayout) bindings[0];
        // Removes the layout tag that bind matched against; setRootTag then ties the root view to
        // this binding.
        this.mboundView01.setTag(null);
        this.tvConnectingDevice = (FontTextView) bindings[6];
        this.tvInfo = (FontTextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment: any presenter bit already set is replaced by the full-refresh bit,
            // and executeBindings reacts to either.
            this.mDirtyFlags = 2;
        }
        // Also refreshes the included action bar, so a full invalidate reaches its views too.
        this.mboundView0.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work while either this binding or its included action bar still has
        // dirty flags.
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 1 is handled, by casting to ActionBarPresenter; a mismatched object throws
     * ClassCastException, and other ids return false.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 1:
                setActionbar((ActionBarPresenter) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * The field is written before the flag, so the rebind that follows always sees the new
     * presenter.
     */
    public void setActionbar(ActionBarPresenter Actionbar) {
        this.mActionbar = Actionbar;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public ActionBarPresenter getActionbar() {
        return this.mActionbar;
    }

    /**
     * Nothing is observed here (0 local observables in the constructor), so every change reports
     * false.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and resetting the flags in one locked step means bits set during the pass
            // stay for the next rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ActionBarPresenter actionbar = this.mActionbar;
        // Example: flags 1 from setActionbar give 1 & 3 = 1, and flags 2 from invalidateAll give
        // 2; both pass the presenter on, null included.
        if ((dirtyFlags & 3) != 0) {
            this.mboundView0.setActionbar(actionbar);
        }
        // Executes the included binding immediately, after it has received the presenter.
        executeBindingsOn(this.mboundView0);
    }

    public static FragmentDeviceConnectingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDeviceConnectingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentDeviceConnectingBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_device_connecting, root, attachToRoot, bindingComponent);
    }

    public static FragmentDeviceConnectingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDeviceConnectingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached (null parent, attachToRoot false) and binds through the tag check
        // below.
        return bind(inflater.inflate(R.layout.fragment_device_connecting, null, false), bindingComponent);
    }

    public static FragmentDeviceConnectingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDeviceConnectingBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or foreign tag fails the comparison, and binding stops with the exception below.
        if ("layout/fragment_device_connecting_0".equals(view.getTag())) {
            return new FragmentDeviceConnectingBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}

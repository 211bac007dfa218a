/*
 * Holds the views of the connecting-to-WiFi screen and forwards an action bar presenter to an
 * included action bar binding; the remaining views are only exposed for other code to drive.
 * setActionbar sets a dirty bit and requests a rebind, and executeBindings reads and clears the
 * bits under a lock before handing the presenter over and running the included binding. The ssid
 * variable is only stored and read back; it raises no dirty bit and no view reads it here.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.wetti.R;

public class FragmentConectingToWifiScreenBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: slot 0 is the root, which includes the action bar layout in slot 1; the
        // id-mapped views fill slots 2 to 6.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"actionbar_binding_layout"},
            new int[] {1},
            new int[] {com.eltera.wetti.R.layout.actionbar_binding_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.eltera.wetti.R.id.ivLoading, 2);
        sViewsWithIds.put(com.eltera.wetti.R.id.tvTitle, 3);
        sViewsWithIds.put(com.eltera.wetti.R.id.ivConnectingWifi, 4);
        sViewsWithIds.put(com.eltera.wetti.R.id.ivSprinklerBox, 5);
        sViewsWithIds.put(com.eltera.wetti.R.id.tvWaitingConnect, 6);
    }
    // views
    public final android.widget.ImageView ivConnectingWifi;
    public final android.widget.ImageView ivLoading;
    public final android.widget.ImageView ivSprinklerBox;
    private final com.eltera.wetti.databinding.ActionbarBindingLayoutBinding mboundView0;
    private final android.widget.LinearLayout mboundView01;
    public final com.eltera.wetti.customview.FontTextView tvTitle;
    public final com.eltera.wetti.customview.FontTextView tvWaitingConnect;
    // variables
    private String mSsid;
    private com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter mActionbar;

    public FragmentConectingToWifiScreenBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observed-field slots are reserved, which matches onFieldChange always returning
        // false; after mapping, the root's tag is cleared and invalidateAll schedules the first
        // pass.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivConnectingWifi = (android.widget.ImageView) bindings[4];
        this.ivLoading = (android.widget.ImageView) bindings[2];
        this.ivSprinklerBox = (android.widget.ImageView) bindings[5];
        this.mboundView0 = (com.eltera.wetti.databinding.ActionbarBindingLayoutBinding) bindings[1];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.tvTitle = (com.eltera.wetti.customview.FontTextView) bindings[3];
        this.tvWaitingConnect = (com.eltera.wetti.customview.FontTextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 2 alone forces the presenter hand-off because the mask in executeBindings
                // is 0x6; the included binding keeps its own flags, so it is invalidated
                // separately.
                mDirtyFlags = 0x4L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Counts as pending if this binding has any dirty bit or the included binding still has
        // work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 13 goes to setSsid and id 1 to setActionbar; any other id returns false.
        if (13 == variableId) {
            setSsid((String) variable);
        }
        else if (1 == variableId) {
            setActionbar((com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSsid(String Ssid) {
        // Only stores the value: no dirty bit, notification or rebind follows, so setting it
        // changes no view.
        this.mSsid = Ssid;
    }
    public String getSsid() {
        return mSsid;
    }
    public void setActionbar(com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar) {
        this.mActionbar = actionbar;
        synchronized(this) {
            // Flag 1 makes the next pass hand the presenter to the included binding.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter getActionbar() {
        return mActionbar;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so later changes land in the next pass. Example:
            // after setActionbar alone the snapshot is 0x2, and 0x2 & 0x6 is nonzero, so the
            // presenter is handed over. With no bits set the hand-off is skipped, but the included
            // binding still runs its own pending work.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar = mActionbar;

        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView0.setActionbar(actionbar);
        }
        // Runs after the hand-off, so the included binding applies a new presenter in this same
        // pass.
        executeBindingsOn(mboundView0);
    }

    /**
     * Overloads with a parent go through DataBindingUtil; those without a parent inflate the
     * layout detached and then go through bind.
     */
    public static FragmentConectingToWifiScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentConectingToWifiScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentConectingToWifiScreenBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_conecting_to_wifi_screen, root, attachToRoot, bindingComponent);
    }
    public static FragmentConectingToWifiScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentConectingToWifiScreenBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_conecting_to_wifi_screen, null, false), bindingComponent);
    }
    public static FragmentConectingToWifiScreenBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentConectingToWifiScreenBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views not inflated from this layout, detected by the root view's tag.
        if (!"layout/fragment_conecting_to_wifi_screen_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentConectingToWifiScreenBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ssid
        flag 1 (0x2L): actionbar
        flag 2 (0x4L): null
    flag mapping end*/
}

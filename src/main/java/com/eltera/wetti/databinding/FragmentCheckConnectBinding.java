package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.wetti.R;

/**
 * Binds the check-connect layout: the ssid variable is shown in check_ssid and the included
 * action bar receives the actionbar variable. The layout's root is a LinearLayout tagged
 * "layout/fragment_check_connect_0" (index 0); its direct child is the include of
 * actionbar_binding_layout (index 1); check_ssid is a TextView tagged "binding_2" (index 2);
 * check_next is a Button found by its id (index 3).
 */
public class FragmentCheckConnectBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the four binding indices 0 to 3; the include at index 1 sits under root index
        // 0.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"actionbar_binding_layout"},
            new int[] {1},
            new int[] {com.eltera.wetti.R.layout.actionbar_binding_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // check_next has no binding expression, so it is found by its id and given index 3.
        sViewsWithIds.put(com.eltera.wetti.R.id.check_next, 3);
    }
    // views
    public final android.widget.Button checkNext;
    public final android.widget.TextView checkSsid;
    private final com.eltera.wetti.databinding.ActionbarBindingLayoutBinding mboundView0;
    private final android.widget.LinearLayout mboundView01;
    // variables
    private String mSsid;
    private com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter mActionbar;

    public FragmentCheckConnectBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observable fields are watched.
        super(bindingComponent, root, 0);
        // The 4 must match the number of indices used below, 0 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.checkNext = (android.widget.Button) bindings[3];
        this.checkSsid = (android.widget.TextView) bindings[2];
        // Removes the "binding_2" tag that was used to find this view.
        this.checkSsid.setTag(null);
        this.mboundView0 = (com.eltera.wetti.databinding.ActionbarBindingLayoutBinding) bindings[1];
        // Ties the included binding to this one, so its rebinds run through this binding.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        // Stores this binding on the root view, where DataBindingUtil.getBinding finds it.
        setRootTag(root);
        // The first pass then applies both ssid and actionbar, even if neither setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 2 (0x4) falls inside both the 0x5 and 0x6 masks, so a full invalidate
                // reapplies the ssid text and the action bar.
                mDirtyFlags = 0x4L;
        }
        // The include keeps its own flags, so it must be invalidated separately.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the include counts as pending here too.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 13 and 1 are the ssid and actionbar variables; any other id returns false.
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
        this.mSsid = Ssid;
        synchronized(this) {
            // Flag 0 (0x1): only the ssid text is reapplied on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // 13 is the ssid id that setVariable checks.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public String getSsid() {
        return mSsid;
    }
    public void setActionbar(com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar) {
        this.mActionbar = actionbar;
        synchronized(this) {
            // Flag 1 (0x2): only the action bar is rebound on the next pass.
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
            // Flags are read and cleared under the lock, so a setter that runs during this pass
            // sets a fresh flag for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String ssid = mSsid;
        com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar = mActionbar;

        // 0x5 is flags 0 and 2: a new ssid or a full invalidate.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.checkSsid, ssid);
        }
        // 0x6 is flags 1 and 2: a new actionbar or a full invalidate.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView0.setActionbar(actionbar);
        }
        // The include's own pending bindings run on every pass, whether or not actionbar changed.
        executeBindingsOn(mboundView0);
    }

    public static FragmentCheckConnectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCheckConnectBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentCheckConnectBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_check_connect, root, attachToRoot, bindingComponent);
    }
    public static FragmentCheckConnectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCheckConnectBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated without a parent, so layout params on the XML root are not applied.
        return bind(inflater.inflate(R.layout.fragment_check_connect, null, false), bindingComponent);
    }
    public static FragmentCheckConnectBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentCheckConnectBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from fragment_check_connect carries this tag.
        if (!"layout/fragment_check_connect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCheckConnectBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ssid
        flag 1 (0x2L): actionbar
        flag 2 (0x4L): null
    flag mapping end*/
}

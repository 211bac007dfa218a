/*
 * Holds the views of the configuration screen, whose two connect buttons and hint are exposed for
 * other code, and forwards an action bar presenter to an included action bar binding. setActionbar
 * sets a dirty bit and requests a rebind; executeBindings clears the bits under a lock, hands the
 * presenter over when needed and then runs the included binding. No observable fields are watched.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.wetti.R;

public class FragmentConfigurationBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: the root in slot 0, the included action bar in slot 1, and the id-mapped
        // views in slots 2 to 4.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"actionbar_binding_layout"},
            new int[] {1},
            new int[] {com.eltera.wetti.R.layout.actionbar_binding_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.eltera.wetti.R.id.tvHint, 2);
        sViewsWithIds.put(com.eltera.wetti.R.id.wifi_connect, 3);
        sViewsWithIds.put(com.eltera.wetti.R.id.direct_connect, 4);
    }
    // views
    public final android.widget.Button directConnect;
    private final com.eltera.wetti.databinding.ActionbarBindingLayoutBinding mboundView0;
    private final android.widget.LinearLayout mboundView01;
    public final com.eltera.wetti.customview.FontTextView tvHint;
    public final android.widget.Button wifiConnect;
    // variables
    private com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter mActionbar;

    public FragmentConfigurationBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observed-field slots are reserved, matching onFieldChange always returning false; the
        // root's tag is cleared after mapping and invalidateAll schedules the first pass.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.directConnect = (android.widget.Button) bindings[4];
        this.mboundView0 = (com.eltera.wetti.databinding.ActionbarBindingLayoutBinding) bindings[1];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.tvHint = (com.eltera.wetti.customview.FontTextView) bindings[2];
        this.wifiConnect = (android.widget.Button) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 marks the first pass; the 0x3 mask in executeBindings includes it, so the
                // presenter is always handed over once even if setActionbar was never called.
                mDirtyFlags = 0x2L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Counts as pending if this binding has any dirty bit or the included binding still
            // has work.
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
        // Only id 1 is accepted; any other id returns false and leaves the binding unchanged.
        if (1 == variableId) {
            setActionbar((com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActionbar(com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar) {
        this.mActionbar = actionbar;
        synchronized(this) {
            // Flag 0 makes the next pass hand the presenter to the included binding.
            mDirtyFlags |= 0x1L;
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
            // after setActionbar alone the snapshot is 0x1, and 0x1 & 0x3 is nonzero, so the
            // presenter is handed over.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar = mActionbar;

        if ((dirtyFlags & 0x3L) != 0) {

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
    public static FragmentConfigurationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentConfigurationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentConfigurationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_configuration, root, attachToRoot, bindingComponent);
    }
    public static FragmentConfigurationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentConfigurationBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_configuration, null, false), bindingComponent);
    }
    public static FragmentConfigurationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentConfigurationBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views not inflated from this layout, detected by the root view's tag.
        if (!"layout/fragment_configuration_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentConfigurationBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionbar
        flag 1 (0x2L): null
    flag mapping end*/
}

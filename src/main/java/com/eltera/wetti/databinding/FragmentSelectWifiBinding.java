/*
 * Wraps the views of the fragment_select_wifi layout: a text hint, a ListView, a button and an
 * included action-bar layout. The only variable is an action-bar presenter, which this binding
 * hands to the included layout's own binding. Setting the presenter raises dirty bit 0x1 and full
 * invalidation raises 0x2. executeBindings takes and clears the bits under the lock, passes the
 * presenter to the child if either bit is set, and then runs the child's pending work. Instances
 * come from the static inflate and bind methods, which check the root's layout tag.
 */
package com.eltera.wetti.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.wetti.R;

public class FragmentSelectWifiBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and slot 1 the included action bar inside it. Slots 2 to 4 are
        // tvHint, lvWifi and btnRescan, found by id.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"actionbar_binding_layout"},
            new int[] {1},
            new int[] { R.layout.actionbar_binding_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvHint, 2);
        sViewsWithIds.put(R.id.lvWifi, 3);
        sViewsWithIds.put(R.id.btnRescan, 4);
    }
    // views
    public final android.widget.Button btnRescan;
    public final android.widget.ListView lvWifi;
    private final com.eltera.wetti.databinding.ActionbarBindingLayoutBinding actionbarBinding;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView tvHint;
    // variables
    private com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbarPresenter;
    /**
     * The constructor's invalidateAll overwrites this all-ones start value with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSelectWifiBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The returned array has 5 entries, and each cast below relies on the slot numbers set in
        // the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnRescan = (android.widget.Button) bindings[4];
        this.lvWifi = (android.widget.ListView) bindings[3];
        this.actionbarBinding = (com.eltera.wetti.databinding.ActionbarBindingLayoutBinding) bindings[1];
        // Makes the action-bar binding a child of this one, which is why the pending check and
        // executeBindings consult it.
        setContainedBinding(this.actionbarBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvHint = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-invalidate bit. It falls inside the 0x3 mask, so the presenter is
            // reapplied even if it was never set.
            mDirtyFlags = 0x2L;
        }
        actionbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A clean parent with a dirty child still reports pending work.
        if (actionbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 1 is the presenter. Other ids return false, and a wrong type throws
        // ClassCastException at the cast.
        switch(variableId) {
        case 1 :
            setActionbar((com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter) variable);
            return true;
        }
        return false;
    }

    public void setActionbar(com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter Actionbar) {
        // The field is written before the bit is raised, so a pass that sees 0x1 reads the new
        // presenter.
        this.actionbarPresenter = Actionbar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter getActionbar() {
        return actionbarPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable was registered, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot is taken under the lock, so bits raised later are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar = actionbarPresenter;
        // Either bit suffices. After setActionbar alone the flags are 0x1, and 0x1 & 0x3 is
        // nonzero.
        if ((dirtyFlags & 0x3L) != 0) {

                this.actionbarBinding.setActionbar(actionbar);
        }
        // This runs whether or not the presenter changed, so the child's own pending changes are
        // still applied.
        executeBindingsOn(actionbarBinding);
    }
    public static FragmentSelectWifiBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWifiBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSelectWifiBinding>inflate(inflater, R.layout.fragment_select_wifi, root, attachToRoot, bindingComponent);
    }
    public static FragmentSelectWifiBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWifiBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached, then binds through the tag check.
        return bind(inflater.inflate(R.layout.fragment_select_wifi, null, false), bindingComponent);
    }
    public static FragmentSelectWifiBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWifiBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, null included, throws a RuntimeException.
        if (!"layout/fragment_select_wifi_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectWifiBinding(bindingComponent, view);
    }
}

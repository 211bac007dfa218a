/*
 * Wraps the views of the fragment_set_up_ethernet layout: two LinearLayouts, a TextView and an
 * included action-bar layout. The one variable, an action-bar presenter, is not used by these
 * views and is only passed to the included layout's binding. setActionbar marks bit 0x1 and
 * invalidateAll marks bit 0x2. executeBindings consumes both bits under the lock, forwards the
 * presenter when either is set, then runs the child's bindings. The static inflate and bind
 * methods build instances, and bind requires the root to carry this layout's tag.
 */
package com.eltera.wetti.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.wetti.R;

public class FragmentSetUpEthernetBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: root 0, included action bar 1, and then step01View 2, resetGuideLink 3 and
        // step02View 4.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"actionbar_binding_layout"},
            new int[] {1},
            new int[] { R.layout.actionbar_binding_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.step01View, 2);
        sViewsWithIds.put(R.id.reset_guide_link, 3);
        sViewsWithIds.put(R.id.step02View, 4);
    }
    // views
    private final com.eltera.wetti.databinding.ActionbarBindingLayoutBinding actionbarBinding;
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView resetGuideLink;
    public final android.widget.LinearLayout step01View;
    public final android.widget.LinearLayout step02View;
    // variables
    private com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbarPresenter;
    /**
     * This is replaced with 0x2 by invalidateAll at the end of the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSetUpEthernetBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One tree walk fills the five slots, and the casts below read them by index.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.actionbarBinding = (com.eltera.wetti.databinding.ActionbarBindingLayoutBinding) bindings[1];
        // Registering the action-bar binding as contained ties its rebinds to this binding's
        // passes.
        setContainedBinding(this.actionbarBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag is cleared, and setRootTag then stores this binding on the root.
        this.rootLayout.setTag(null);
        this.resetGuideLink = (android.widget.TextView) bindings[3];
        this.step01View = (android.widget.LinearLayout) bindings[2];
        this.step02View = (android.widget.LinearLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the flags with 0x2, which alone is enough to satisfy the 0x3 check and
            // reapply the presenter.
            mDirtyFlags = 0x2L;
        }
        // Marks the included layout dirty too, so its own values are rebound in the next pass.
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
        // Defers to the child, so pending work in the action bar keeps this binding pending.
        if (actionbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts only id 1. Other ids return false and leave all state unchanged.
        switch(variableId) {
        case 1 :
            setActionbar((com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter) variable);
            return true;
        }
        return false;
    }

    public void setActionbar(com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter Actionbar) {
        this.actionbarPresenter = Actionbar;
        // OR keeps an invalidate bit (0x2) that is already pending.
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
        // The super call passed 0 observed fields, so no field change applies.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the flags in the same locked block it reads them in, so each raised bit is
            // handled exactly once.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar = actionbarPresenter;
        // Example: setActionbar right after construction gives 0x2 | 0x1 = 0x3, and one pass
        // handles both.
        if ((dirtyFlags & 0x3L) != 0) {

                this.actionbarBinding.setActionbar(actionbar);
        }
        // The child is always executed here, after any presenter update.
        executeBindingsOn(actionbarBinding);
    }
    public static FragmentSetUpEthernetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetUpEthernetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSetUpEthernetBinding>inflate(inflater, R.layout.fragment_set_up_ethernet, root, attachToRoot, bindingComponent);
    }
    public static FragmentSetUpEthernetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetUpEthernetBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent so the result can pass through bind and its tag check.
        return bind(inflater.inflate(R.layout.fragment_set_up_ethernet, null, false), bindingComponent);
    }
    public static FragmentSetUpEthernetBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetUpEthernetBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag differs, including an untagged one.
        if (!"layout/fragment_set_up_ethernet_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSetUpEthernetBinding(bindingComponent, view);
    }
}

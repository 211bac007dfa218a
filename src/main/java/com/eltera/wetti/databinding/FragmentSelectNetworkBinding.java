/*
 * Wraps the views of the fragment_select_network layout and passes one action-bar presenter on to
 * the binding of the included action-bar layout. The constructor maps the view tree once, keeps
 * the included binding as a child, and calls invalidateAll so the first pass pushes the presenter
 * down. setActionbar raises dirty bit 0x1 and invalidateAll raises 0x2. executeBindings takes and
 * clears those bits under the object's lock, gives the presenter to the child when either bit is
 * set, then runs the child's pending work. The static inflate and bind methods create instances,
 * and bind refuses a view whose tag does not belong to this layout.
 */
package com.eltera.wetti.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.wetti.R;

public class FragmentSelectNetworkBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 is the root, 1 is the included action-bar layout, and 2 to 4 are the id
        // views below. setIncludes records that slot 1 is an include inside slot 0.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"actionbar_binding_layout"},
            new int[] {1},
            new int[] { R.layout.actionbar_binding_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvHint, 2);
        sViewsWithIds.put(R.id.twWirelessButton, 3);
        sViewsWithIds.put(R.id.twWiredButton, 4);
    }
    // views
    private final com.eltera.wetti.databinding.ActionbarBindingLayoutBinding actionbarBinding;
    private final android.widget.LinearLayout rootLayout;
    public final com.eltera.wetti.customview.FontTextView tvHint;
    public final android.widget.Button twWiredButton;
    public final android.widget.Button twWirelessButton;
    // variables
    private com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbarPresenter;
    /**
     * All bits start set, but the constructor's invalidateAll replaces them with 0x2 before any
     * pass runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSelectNetworkBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Walks the tree from root once and returns an array of length 5, indexed as laid out in
        // the static block, so the casts below depend on those indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.actionbarBinding = (com.eltera.wetti.databinding.ActionbarBindingLayoutBinding) bindings[1];
        setContainedBinding(this.actionbarBinding);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clearing the layout tag, then calling setRootTag, leaves the root holding this binding
        // instead of the tag string that bind checks.
        this.rootLayout.setTag(null);
        this.tvHint = (com.eltera.wetti.customview.FontTextView) bindings[2];
        this.twWiredButton = (android.widget.Button) bindings[4];
        this.twWirelessButton = (android.widget.Button) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of OR-ing. 0x2 still matches the 0x3 mask in executeBindings, so the
            // presenter, even if it is null, is pushed again.
            mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, because the pending check and the execute pass both
        // defer to it.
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
        // Work pending in the included layout counts as pending here, even when this binding's own
        // flags are clear.
        if (actionbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is handled. Any other id returns false, and a value of the wrong type
        // fails the cast with ClassCastException.
        switch(variableId) {
        case 1 :
            setActionbar((com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter) variable);
            return true;
        }
        return false;
    }

    public void setActionbar(com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter Actionbar) {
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
        // The super call registered no observable fields, so no change notice can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step means a setter that runs during the pass leaves
        // its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar = actionbarPresenter;
        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 = 0x2, so the child
        // receives the presenter even though setActionbar was never called.
        if ((dirtyFlags & 0x3L) != 0) {

                this.actionbarBinding.setActionbar(actionbar);
        }
        // The child's bindings run in this same pass, after it has received the presenter.
        executeBindingsOn(actionbarBinding);
    }
    public static FragmentSelectNetworkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectNetworkBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentSelectNetworkBinding>inflate(inflater, R.layout.fragment_select_network, root, attachToRoot, bindingComponent);
    }
    public static FragmentSelectNetworkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectNetworkBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the tag check still applies.
        return bind(inflater.inflate(R.layout.fragment_select_network, null, false), bindingComponent);
    }
    public static FragmentSelectNetworkBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectNetworkBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with any other tag, or with no tag, throws.
        if (!"layout/fragment_select_network_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectNetworkBinding(bindingComponent, view);
    }
}

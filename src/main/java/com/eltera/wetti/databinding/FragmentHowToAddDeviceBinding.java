/*
 * Binds the fragment_how_to_add_device layout, which holds a ViewPager and an included action-bar
 * layout with its own binding. Setting actionbar sets flag 0x1 and asks for a rebind.
 * executeBindings passes the presenter to the nested binding and then runs that binding's pending
 * work. invalidateAll and hasPendingBindings also cover the nested binding, so the two are
 * refreshed and checked together. No observable fields are registered.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.wetti.R;

public class FragmentHowToAddDeviceBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    static {
        // Sized to the 3 binding slots. The root in slot 0 holds one include named
        // actionbar_binding_layout, whose binding goes in slot 1.
        includedLayouts = new ViewDataBinding.IncludedLayouts(3);
        includedLayouts.setIncludes(0, 
            new String[] {"actionbar_binding_layout"},
            new int[] {1},
            new int[] {com.eltera.wetti.R.layout.actionbar_binding_layout});
    }
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The ViewPager is found by its id and takes slot 2.
        viewsWithIds.put(com.eltera.wetti.R.id.addSprinklerTourGuide, 2);
    }
    // views
    public final ViewPager addSprinklerTourGuide;
    private final ActionbarBindingLayoutBinding actionbarBinding;
    private final LinearLayout rootLayout;
    // variables
    private ActionBarPresenter mActionbar;

    public FragmentHowToAddDeviceBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields, so onFieldChange is never reached with a real field and always
        // returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds);
        this.addSprinklerTourGuide = (ViewPager) bindings[2];
        this.actionbarBinding = (ActionbarBindingLayoutBinding) bindings[1];
        // Links the nested binding to this one, so a rebind it requests runs through this
        // binding's pass.
        setContainedBinding(this.actionbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, inside mask 0x3, so the next pass pushes the current presenter,
                // even a null one, into the nested binding.
                mDirtyFlags = 0x2L;
        }
        // The nested binding is invalidated too, so its own views are rewritten in the same pass.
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
        // Work still waiting in the nested binding counts as pending here.
        if (actionbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Variable id 1 is actionbar. Any other id returns false.
            case 1 :
                setActionbar((ActionBarPresenter) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setActionbar(ActionBarPresenter Actionbar) {
        this.mActionbar = Actionbar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public ActionBarPresenter getActionbar() {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ActionBarPresenter actionbar = mActionbar;

        // 0x3 is 0x1 | 0x2: a new presenter or full invalidation.
        if ((dirtyFlags & 0x3L) != 0) {

            this.actionbarBinding.setActionbar(actionbar);
        }
        // Runs whenever this binding executes, even if no flag here was set, so changes waiting in
        // the nested binding are applied.
        executeBindingsOn(actionbarBinding);
    }

    public static FragmentHowToAddDeviceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHowToAddDeviceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentHowToAddDeviceBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_how_to_add_device, root, attachToRoot, bindingComponent);
    }
    public static FragmentHowToAddDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHowToAddDeviceBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_how_to_add_device, null, false), bindingComponent);
    }
    public static FragmentHowToAddDeviceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHowToAddDeviceBinding bind(View view, DataBindingComponent bindingComponent) {
        // Views not inflated from this layout lack this root tag and throw RuntimeException.
        if (!"layout/fragment_how_to_add_device_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHowToAddDeviceBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionbar
        flag 1 (0x2L): null
    flag mapping end*/
}

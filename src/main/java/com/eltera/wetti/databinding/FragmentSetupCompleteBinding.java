package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.wetti.R;

/**
 * Binds the setup-complete layout, which has no variables. The layout's root is a LinearLayout
 * tagged "layout/fragment_setup_complete_0" (index 0); tvHint is a FontTextView found by its id
 * (index 1); tvOk is a TextView found by its id (index 2).
 */
public class FragmentSetupCompleteBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // This layout has no include.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.eltera.wetti.R.id.tvHint, 1);
        // tvHint and tvOk have no binding expressions, so they are found by their ids.
        sViewsWithIds.put(com.eltera.wetti.R.id.tvOk, 2);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    public final com.eltera.wetti.customview.FontTextView tvHint;
    public final android.widget.TextView tvOk;

    public FragmentSetupCompleteBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The 3 must match the indices used below, 0 to 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // This clears the layout tag that bind() checked before the constructor ran.
        this.mboundView0.setTag(null);
        this.tvHint = (com.eltera.wetti.customview.FontTextView) bindings[1];
        this.tvOk = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Sets flag 0, so hasPendingBindings is true until the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag and maps to no variable.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is reported as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound; a pass only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    public static FragmentSetupCompleteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetupCompleteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentSetupCompleteBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_setup_complete, root, attachToRoot, bindingComponent);
    }
    public static FragmentSetupCompleteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetupCompleteBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated without a parent, so layout params on the XML root are not applied.
        return bind(inflater.inflate(R.layout.fragment_setup_complete, null, false), bindingComponent);
    }
    public static FragmentSetupCompleteBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSetupCompleteBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from fragment_setup_complete carries this tag.
        if (!"layout/fragment_setup_complete_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSetupCompleteBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

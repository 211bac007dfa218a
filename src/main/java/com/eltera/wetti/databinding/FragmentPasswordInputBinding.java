/*
 * Binds the fragment_password_input layout: it exposes the loading image, the title and password
 * labels, the password edit field, the show-password label, the open/close icon, and an included
 * action-bar layout with its own binding. Only the actionbar variable drives views. setActionbar
 * sets flag 0x1 and asks for a rebind, and executeBindings passes the presenter to the nested
 * binding and then runs that binding's pending work. setPassword only stores the string, and
 * executeBindings never reads it. No observable fields are registered.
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
import com.eltera.wetti.customview.FontEditTextView;
import com.eltera.wetti.customview.FontTextView;
import com.eltera.wetti.customview.IconCustomView;

public class FragmentPasswordInputBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    static {
        // Sized to the 8 binding slots. The root in slot 0 holds one include,
        // actionbar_binding_layout, whose binding goes in slot 1.
        includedLayouts = new ViewDataBinding.IncludedLayouts(8);
        includedLayouts.setIncludes(0, 
            new String[] {"actionbar_binding_layout"},
            new int[] {1},
            new int[] {com.eltera.wetti.R.layout.actionbar_binding_layout});
    }
    private static final SparseIntArray viewsWithIds;
    static {
        // The views with ids take slots 2 to 7. Their tags are not cleared, because only the root
        // had a binding tag.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.eltera.wetti.R.id.ivLoading, 2);
        viewsWithIds.put(com.eltera.wetti.R.id.tvTitle, 3);
        viewsWithIds.put(com.eltera.wetti.R.id.tvPass, 4);
        viewsWithIds.put(com.eltera.wetti.R.id.etPass, 5);
        viewsWithIds.put(com.eltera.wetti.R.id.tvShowPass, 6);
        viewsWithIds.put(com.eltera.wetti.R.id.ivOpenClose, 7);
    }
    // views
    public final FontEditTextView etPass;
    public final ImageView ivLoading;
    public final IconCustomView ivOpenClose;
    private final ActionbarBindingLayoutBinding actionbarBinding;
    private final LinearLayout rootLayout;
    public final FontTextView tvPass;
    public final FontTextView tvShowPass;
    public final FontTextView tvTitle;
    // variables
    private ActionBarPresenter mActionbar;
    private String mPassword;

    public FragmentPasswordInputBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields, so onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // 8 slots: 0 is the root, 1 is the included action bar and 2 to 7 come from viewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds);
        this.etPass = (FontEditTextView) bindings[5];
        this.ivLoading = (ImageView) bindings[2];
        this.ivOpenClose = (IconCustomView) bindings[7];
        this.actionbarBinding = (ActionbarBindingLayoutBinding) bindings[1];
        // Links the nested binding to this one, so a rebind it requests runs through this
        // binding's pass.
        setContainedBinding(this.actionbarBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvPass = (FontTextView) bindings[4];
        this.tvShowPass = (FontTextView) bindings[6];
        this.tvTitle = (FontTextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2, inside mask 0x5, so the next pass pushes the presenter to the
                // nested binding. Nothing here reads flag 0x2.
                mDirtyFlags = 0x4L;
        }
        // The nested binding is invalidated too, so its views are rewritten in the same pass.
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
        // Work waiting in the nested binding counts as pending here.
        if (actionbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Id 9 is password and id 1 is actionbar. Any other id returns false, and a value of
            // the wrong type throws ClassCastException.
            case 9 :
                setPassword((String) variable);
                break;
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
        // The action-bar presenter is applied on the next pass, not here.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public ActionBarPresenter getActionbar() {
        return mActionbar;
    }
    public void setPassword(String Password) {
        // Only the field is assigned. No dirty bit is set, no listener is notified and no rebind
        // is requested.
        this.mPassword = Password;
    }
    public String getPassword() {
        return mPassword;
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

        // 0x5 is 0x1 | 0x4. For example, after setActionbar only 0x1 is set, and 0x1 & 0x5 is
        // nonzero, so the presenter is passed on.
        if ((dirtyFlags & 0x5L) != 0) {

            this.actionbarBinding.setActionbar(actionbar);
        }
        // Runs on every pass, so changes waiting inside the nested binding are applied even when
        // this binding's flags are clear.
        executeBindingsOn(actionbarBinding);
    }

    public static FragmentPasswordInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPasswordInputBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentPasswordInputBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_password_input, root, attachToRoot, bindingComponent);
    }
    public static FragmentPasswordInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPasswordInputBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and goes through bind, so the root tag check applies.
        return bind(inflater.inflate(R.layout.fragment_password_input, null, false), bindingComponent);
    }
    public static FragmentPasswordInputBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPasswordInputBinding bind(View view, DataBindingComponent bindingComponent) {
        // Views not inflated from this layout lack this root tag and throw RuntimeException.
        if (!"layout/fragment_password_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPasswordInputBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionbar
        flag 1 (0x2L): password
        flag 2 (0x4L): null
    flag mapping end*/
}

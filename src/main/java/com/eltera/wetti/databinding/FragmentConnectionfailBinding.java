/*
 * Holds the views of the connection-failure layout and passes one ActionBarPresenter variable down
 * to an included action bar binding. A presenter arrives through setActionbar or setVariable,
 * which records a dirty bit and requests a rebind. executeBindings later reads and clears the bits
 * under the object's lock and hands the presenter to the included binding. Every static inflate
 * and bind method ends in the constructor, which maps the view tree once and marks everything
 * dirty.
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

public class FragmentConnectionfailBinding extends ViewDataBinding {
    /**
     * Six binding slots. Slot 0, the root LinearLayout, includes the action bar layout into slot
     * 1.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout failLayout;
    public final ImageView img;
    private final ActionbarBindingLayoutBinding mboundView0;
    private ActionBarPresenter mActionbar;
    private final LinearLayout mboundView01;
    /**
     * Bit 1 means the presenter changed and bit 2 means a full refresh. The constructor's
     * invalidateAll replaces this initial all-ones value with 2.
     */
    private long mDirtyFlags = -1L;
    public final FontTextView tvOk;
    public final FontTextView tvTryAgain;

    static {
        sIncludes.setIncludes(0, new String[]{"actionbar_binding_layout"}, new int[]{1}, new int[]{R.layout.actionbar_binding_layout});
        // Views reached only by id, each keyed to its slot (2 to 5) in the array that mapBindings
        // returns.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fail_layout, 2);
        sViewsWithIds.put(R.id.img, 3);
        sViewsWithIds.put(R.id.tvOk, 4);
        sViewsWithIds.put(R.id.tvTryAgain, 5);
    }

    public FragmentConnectionfailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.failLayout = (LinearLayout) bindings[2];
        this.img = (ImageView) bindings[3];
        this.mboundView0 = (ActionbarBindingLayoutBinding) bindings[1];
        // Registers the included binding as a child, so its pending work is tracked together with
        // this one.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (LinearLayout) bindings[0];
        // Clears the layout tag that bind checked; setRootTag below then links the root view to
        // this binding.
        this.mboundView01.setTag(null);
        this.tvOk = (FontTextView) bindings[4];
        this.tvTryAgain = (FontTextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so an earlier presenter bit is folded into the full-refresh
            // bit, which executeBindings handles the same way.
            this.mDirtyFlags = 2;
        }
        this.mboundView0.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included action bar also counts, so this stays true until that
        // binding has run too.
        if (this.mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Id 1 is the only variable accepted. Any other id returns false so the caller knows it was
     * not consumed, and a value of the wrong type throws ClassCastException.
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

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observables to the superclass, so no field change can arrive
        // here.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and zeroed together under the lock. A setter running during this
            // pass then sets fresh bits and gets its own rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ActionBarPresenter actionbar = this.mActionbar;
        // The mask 3 covers both bits. After setActionbar the flags are 1, after invalidateAll
        // they are 2, and either gives a non-zero result, so the presenter is pushed down even
        // when it is null.
        if ((dirtyFlags & 3) != 0) {
            this.mboundView0.setActionbar(actionbar);
        }
        // Runs the included binding's pending bindings now, in the same pass.
        executeBindingsOn(this.mboundView0);
    }

    public static FragmentConnectionfailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentConnectionfailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentConnectionfailBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_connectionfail, root, attachToRoot, bindingComponent);
    }

    public static FragmentConnectionfailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentConnectionfailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks and binds the result.
        return bind(inflater.inflate(R.layout.fragment_connectionfail, null, false), bindingComponent);
    }

    public static FragmentConnectionfailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentConnectionfailBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag is missing or belongs to another layout fails this equals test and ends
        // in the RuntimeException below.
        if ("layout/fragment_connectionfail_0".equals(view.getTag())) {
            return new FragmentConnectionfailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}

/*
 * Holds the views of the add-WiFi screen and keeps its network-name field in two-way sync with an
 * observable string inside an SSID holder. It also passes an action bar presenter down to an
 * included action bar binding. Setters store a variable, set a dirty bit and request a rebind;
 * executeBindings later reads and clears the bits under a lock and applies only the affected
 * updates. Typed text flows back through an inverse listener into the same observable string, and
 * outside changes to that string arrive through onFieldChange to mark the text for refresh.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.sprinkler.devicebinding.setwifi.AddWifiFragment;
import com.eltera.wetti.R;

public class FragmentAddWifiBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven binding slots: slot 0 is the root layout, which includes the action bar layout
        // stored in slot 2.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"actionbar_binding_layout"},
            new int[] {2},
            new int[] {com.eltera.wetti.R.layout.actionbar_binding_layout});
        // Views found by id fill slots 3 to 6; slot 1, the network-name field, is found through
        // its binding tag instead, which is why the constructor clears that tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.eltera.wetti.R.id.tvHint, 3);
        sViewsWithIds.put(com.eltera.wetti.R.id.viewDetailWifi, 4);
        sViewsWithIds.put(com.eltera.wetti.R.id.lSecurity, 5);
        sViewsWithIds.put(com.eltera.wetti.R.id.bStatusSecurity, 6);
    }
    // views
    public final android.widget.Button bStatusSecurity;
    public final com.eltera.wetti.customview.FontEditTextView etNetworkName;
    public final android.widget.LinearLayout lSecurity;
    private final com.eltera.wetti.databinding.ActionbarBindingLayoutBinding mboundView0;
    private final android.widget.LinearLayout mboundView01;
    public final android.widget.TextView tvHint;
    public final android.widget.LinearLayout viewDetailWifi;
    // variables
    private AddWifiFragment.SSID mSsid;
    private com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter mActionbar;
    // listeners
    private android.databinding.InverseBindingListener etNetworkNameandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of ssid.value
            //         is ssid.value.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etNetworkName);
            // ssid.value
            android.databinding.ObservableField<java.lang.String> ssidValue = null;
            // ssid != null
            boolean ssidJavaLangObjectNull = false;
            // ssid
            AddWifiFragment.SSID ssid = mSsid;
            // ssid.value != null
            boolean ssidValueJavaLangObjectNull = false;

            ssidJavaLangObjectNull = (ssid) != (null);
            if (ssidJavaLangObjectNull) {

                ssidValue = ssid.value;

                ssidValueJavaLangObjectNull = (ssidValue) != (null);
                if (ssidValueJavaLangObjectNull) {

                    ssidValue.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentAddWifiBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument reserves one observed-field slot, used as local id 0 for ssid.value;
        // after mapping, the bound views' tags are cleared and invalidateAll schedules the first
        // full pass.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.bStatusSecurity = (android.widget.Button) bindings[6];
        this.etNetworkName = (com.eltera.wetti.customview.FontEditTextView) bindings[1];
        this.etNetworkName.setTag(null);
        this.lSecurity = (android.widget.LinearLayout) bindings[5];
        this.mboundView0 = (com.eltera.wetti.databinding.ActionbarBindingLayoutBinding) bindings[2];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.tvHint = (android.widget.TextView) bindings[3];
        this.viewDetailWifi = (android.widget.LinearLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only flag 3 is enough for a full pass because every mask in
                // executeBindings includes 0x8; the included binding keeps its own flags, so it is
                // invalidated separately.
                mDirtyFlags = 0x8L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Counts as pending if this binding has any dirty bit or the included action bar
            // binding still has work.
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
        // Id 13 routes to the SSID holder and id 1 to the action bar presenter; any other id is
        // reported as not set by returning false.
        if (13 == variableId) {
            setSsid((AddWifiFragment.SSID) variable);
        }
        else if (1 == variableId) {
            setActionbar((com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSsid(AddWifiFragment.SSID Ssid) {
        this.mSsid = Ssid;
        synchronized(this) {
            // Flag 1 makes the next pass re-read ssid.value and re-register the observer on it, so
            // replacing the holder moves observation to the new field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public AddWifiFragment.SSID getSsid() {
        return mSsid;
    }
    public void setActionbar(com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar) {
        this.mActionbar = actionbar;
        synchronized(this) {
            // Flag 2 only triggers forwarding the presenter to the included binding.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter getActionbar() {
        return mActionbar;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local id 0 is the only observed field, the ssid.value registered in executeBindings.
            case 0 :
                return onChangeSsidValue((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSsidValue(android.databinding.ObservableField<java.lang.String> SsidValue, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks flag 0; returning true reports that a rebind is needed, and any
            // other field id is ignored.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so changes made while this pass runs set fresh
            // bits for the next one. Example: after setSsid alone the snapshot is 0x2; 0x2 & 0xb
            // is nonzero so the text is refreshed, while 0x2 & 0x8 and 0x2 & 0xc are zero, so the
            // watcher and the action bar are left alone.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ssidValueGet = null;
        AddWifiFragment.SSID ssid = mSsid;
        com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter actionbar = mActionbar;
        android.databinding.ObservableField<java.lang.String> ssidValue = null;

        // Mask 0xb combines ssid.value, ssid and the initial pass.
        if ((dirtyFlags & 0xbL) != 0) {
                if (ssid != null) {
                    // read ssid.value
                    ssidValue = ssid.value;
                }
                // Called even with a null value, so a field observed before is released when the
                // holder or its value becomes null.
                updateRegistration(0, ssidValue);


                if (ssidValue != null) {
                    // read ssid.value.get()
                    ssidValueGet = ssidValue.get();
                }
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etNetworkName, ssidValueGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Installed only on the initial pass; it carries the inverse listener so user edits
            // write back into ssid.value.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etNetworkName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etNetworkNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Mask 0xc: the presenter is pushed on the initial pass or after setActionbar.
            this.mboundView0.setActionbar(actionbar);
        }
        // Runs after the presenter is handed over, so the included binding applies it in this same
        // pass.
        executeBindingsOn(mboundView0);
    }

    /**
     * Overloads with a parent go through DataBindingUtil; those without a parent inflate the
     * layout detached and then go through bind.
     */
    public static FragmentAddWifiBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentAddWifiBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentAddWifiBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_add_wifi, root, attachToRoot, bindingComponent);
    }
    public static FragmentAddWifiBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentAddWifiBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_add_wifi, null, false), bindingComponent);
    }
    public static FragmentAddWifiBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentAddWifiBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views not inflated from this layout, detected by the root view's tag.
        if (!"layout/fragment_add_wifi_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAddWifiBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ssid.value
        flag 1 (0x2L): ssid
        flag 2 (0x4L): actionbar
        flag 3 (0x8L): null
    flag mapping end*/
}

/*
 * Binds an observable map of sprinklers keyed by string to a home screen layout. The map is passed
 * to MainActivity.bindMap for the RecyclerView, and its size decides whether the no-device text
 * shows. setDevices registers the map in observable slot 0, so replacing it marks dirty bit 0x1,
 * and so does a slot 0 callback with field id 0. executeBindings reads the map once, computes the
 * visibility and updates the two bound views. The action bar row, its image, the add button and
 * the notification layout are only exposed as fields found by id.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableMap;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.sprinkler.devicehandle.Sprinkler;
import com.eltera.sprinkler.mainscreen.MainActivity;
import com.eltera.wetti.R;

public class ActivityHomeRecyleBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Views without binding expressions are found by id. Each entry maps a view id to its slot in
     * the mapBindings array, after the tagged slots 0 to 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rltAb, 3);
        sViewsWithIds.put(R.id.imvAbLeft, 4);
        sViewsWithIds.put(R.id.ivAddSprinkler, 5);
        sViewsWithIds.put(R.id.notifycation, 6);
    }
    // views
    public final ImageView imvAbLeft;
    public final ImageView ivAddSprinkler;
    public final RecyclerView lvListItem;
    public final RelativeLayout notifycation;
    public final RelativeLayout rltAb;
    public final TextView tvNoDevice;
    private final RelativeLayout mboundView0;
    // variables
    private ObservableMap<String, Sprinkler> mDevices;


    /**
     * Bit 0x1 means the devices map was replaced or reported a change, and 0x2 means invalidate
     * everything; the 0x3 mask in executeBindings covers both. The initial -1 is replaced by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ActivityHomeRecyleBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, used by updateRegistration(0, ...) for the devices map.
        super(bindingComponent, root, 1);

        // 7 slots: 0 root, 1 no-device text, 2 list, and 3 to 6 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.imvAbLeft = (ImageView) bindings[4];
        // Only views found through binding tags have their tags cleared; the id-mapped views keep
        // theirs.
        this.ivAddSprinkler = (ImageView) bindings[5];
        this.lvListItem = (RecyclerView) bindings[2];
        this.lvListItem.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.notifycation = (RelativeLayout) bindings[6];
        this.rltAb = (RelativeLayout) bindings[3];
        this.tvNoDevice = (TextView) bindings[1];
        this.tvNoDevice.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 6 is the devices map; other ids return false.
            case 6:
                setDevices((android.databinding.ObservableMap<java.lang.String, com.eltera.sprinkler.devicehandle.Sprinkler>) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setDevices(ObservableMap<String, Sprinkler> devices) {
        // updateRegistration stops listening to any previous map in slot 0 and listens to the new
        // one, so its callbacks reach onFieldChange.
        updateRegistration(0, devices);
        this.mDevices = devices;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property 6, the same id that setVariable maps to devices.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public ObservableMap<String, Sprinkler> getDevices() {
        return mDevices;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the devices map registered in setDevices; any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeDevices((android.databinding.ObservableMap<java.lang.String, com.eltera.sprinkler.devicehandle.Sprinkler>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDevices(ObservableMap<String, Sprinkler> devices, int fieldId) {
        switch (fieldId) {
            // Field id 0 marks the map dirty and returns true, which tells the base class that a
            // rebind is needed.
            case 0: {
                synchronized (this) {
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int devicesSizeInt0ViewGONEViewVISIBLE = 0;
        boolean devicesSizeInt0 = false;
        int devicesSize = 0;

        // Read once, so bindMap and the size check see the same map.
        android.databinding.ObservableMap<java.lang.String, com.eltera.sprinkler.devicehandle.Sprinkler> devices = mDevices;


        // Example: a map with 3 entries gives size 3 > 0, so tvNoDevice is GONE. An empty or null
        // map leaves the size at 0, so tvNoDevice is VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {


                if (devices != null) {
                    // read devices.size()
                    devicesSize = devices.size();
                }


                // read devices.size() > 0
                devicesSizeInt0 = (devicesSize) > (0);
            if((dirtyFlags & 0x3L) != 0) {
                if(devicesSizeInt0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read devices.size() > 0 ? View.GONE : View.VISIBLE
                devicesSizeInt0ViewGONEViewVISIBLE = ((devicesSizeInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // bindMap receives the same reference, possibly null, on every pass that passes the
            // 0x3 mask.
            MainActivity.bindMap(this.lvListItem, devices);
            this.tvNoDevice.setVisibility(devicesSizeInt0ViewGONEViewVISIBLE);
        }
    }

    public static ActivityHomeRecyleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHomeRecyleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityHomeRecyleBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_home_recyle, root, attachToRoot, bindingComponent);
    }
    public static ActivityHomeRecyleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHomeRecyleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the tag and builds the binding.
        return bind(inflater.inflate(R.layout.activity_home_recyle, null, false), bindingComponent);
    }
    public static ActivityHomeRecyleBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHomeRecyleBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag is not this layout's marker, before any casts in the
        // constructor run.
        if (!"layout/activity_home_recyle_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHomeRecyleBinding(bindingComponent, view);
    }

}

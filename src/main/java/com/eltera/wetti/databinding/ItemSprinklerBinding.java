/*
 * Fills one list row from a Sprinkler device and sends row clicks to a list-interaction listener.
 * The device is observed at local field 0, so its change notices reach onFieldChange and mark it
 * dirty. Dirty bits are 0x1 for the device, 0x2 for the listener and 0x4 for full invalidation.
 * executeBindings reruns the MainDeviceViewHolder setters for every bound view when 0x1 or 0x4 is
 * set. It attaches the click callback and runs setEmptyNull only on 0x4. On click, the shared
 * callback calls back into this binding, which reads the current listener and device and passes
 * the clicked view to onSelectDevice.
 */
package com.eltera.wetti.databinding;

import android.databinding.generated.callback.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.wetti.R;

public class ItemSprinklerBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No includes. Slots 0 to 7 are the views this binding fills, and ivSignal, which nothing
        // here binds, is found by id at slot 8 of nine.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivSignal, 8);
    }
    // views
    public final android.widget.ImageView ivArrow;
    public final android.widget.ImageView ivOffLine;
    public final android.widget.ImageView ivSignal;
    public final android.widget.ImageView ivThum;
    public final android.widget.LinearLayout llItem;
    public final android.widget.TextView tvName;
    public final android.widget.TextView tvNull;
    public final android.widget.TextView tvTime;
    public final android.widget.TextView zoneText;
    // variables
    private com.eltera.sprinkler.mainscreen.SprinklerViewAdapter.DeviceListInteractionListener listener;
    private com.eltera.sprinkler.devicehandle.Sprinkler sprinkler;
    /**
     * The constructor's invalidateAll replaces this start value with 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public ItemSprinklerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-field slot, which setDevice uses for the device.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ivArrow = (android.widget.ImageView) bindings[7];
        // Each view filled by the binding has its binding tag cleared after mapping. ivSignal has
        // none to clear.
        this.ivArrow.setTag(null);
        this.ivOffLine = (android.widget.ImageView) bindings[6];
        this.ivOffLine.setTag(null);
        this.ivSignal = (android.widget.ImageView) bindings[8];
        this.ivThum = (android.widget.ImageView) bindings[1];
        this.ivThum.setTag(null);
        this.llItem = (android.widget.LinearLayout) bindings[0];
        this.llItem.setTag(null);
        this.tvName = (android.widget.TextView) bindings[3];
        this.tvName.setTag(null);
        this.tvNull = (android.widget.TextView) bindings[2];
        this.tvNull.setTag(null);
        this.tvTime = (android.widget.TextView) bindings[5];
        this.tvTime.setTag(null);
        this.zoneText = (android.widget.TextView) bindings[4];
        this.zoneText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 alone also matches the 0x5 mask, so the device setters run too, with a null
            // device if none is set yet.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // There is no included binding, so only this binding's own flags count.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 3 takes the device and id 8 the listener. Any other id returns false, and a wrong
        // type fails its cast.
        switch(variableId) {
        case 3 :
            setDevice((com.eltera.sprinkler.devicehandle.Sprinkler) variable);
            return true;
        case 8 :
            setListener((com.eltera.sprinkler.mainscreen.SprinklerViewAdapter.DeviceListInteractionListener) variable);
            return true;
        }
        return false;
    }

    public void setDevice(com.eltera.sprinkler.devicehandle.Sprinkler Device) {
        // Moves observation from the previous device to this one at local field 0, so change
        // notices from the new device arrive in onFieldChange.
        updateRegistration(0, Device);
        this.sprinkler = Device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public com.eltera.sprinkler.devicehandle.Sprinkler getDevice() {
        return sprinkler;
    }
    public void setListener(com.eltera.sprinkler.mainscreen.SprinklerViewAdapter.DeviceListInteractionListener Listener) {
        // The listener is read at click time in _internalCallbackOnClick, not in executeBindings,
        // so a new listener applies from the next click.
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public com.eltera.sprinkler.mainscreen.SprinklerViewAdapter.DeviceListInteractionListener getListener() {
        return listener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the device, is watched, so any other id returns false and asks for
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDevice((com.eltera.sprinkler.devicehandle.Sprinkler) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDevice(com.eltera.sprinkler.devicehandle.Sprinkler Device, int fieldId) {
        // Only fieldId 0 marks the device dirty and returns true to request a rebind. Notices with
        // any other property id are ignored.
        switch (fieldId) {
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
        // The snapshot and clear happen under the lock that the setters and onChangeDevice also
        // take, so no raised bit is lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eltera.sprinkler.devicehandle.Sprinkler device = sprinkler;
        com.eltera.sprinkler.mainscreen.SprinklerViewAdapter.DeviceListInteractionListener mListener = listener;
        // The mask is device (0x1) or invalidate (0x4). A listener-only change gives 0x2 & 0x5 =
        // 0, so the row's content stays as it is.
        if ((dirtyFlags & 0x5L) != 0) {

            com.eltera.sprinkler.mainscreen.MainDeviceViewHolder.setLoading(this.ivArrow, device);
            com.eltera.sprinkler.mainscreen.MainDeviceViewHolder.setOffline(this.ivOffLine, device);
            com.eltera.sprinkler.mainscreen.MainDeviceViewHolder.setThumb(this.ivThum, device);
            com.eltera.sprinkler.mainscreen.MainDeviceViewHolder.setBackground(this.llItem, device);
            com.eltera.sprinkler.mainscreen.MainDeviceViewHolder.setName(this.tvName, device);
            com.eltera.sprinkler.mainscreen.MainDeviceViewHolder.setWateringTime(this.tvTime, device);
            com.eltera.sprinkler.mainscreen.MainDeviceViewHolder.setZoneName(this.zoneText, device);
        }
        // Runs only on full invalidation. It attaches the row click handler and calls setEmptyNull
        // with tvNull and zoneText, which does not depend on the device.
        if ((dirtyFlags & 0x4L) != 0) {

            this.llItem.setOnClickListener(mCallback1);
            com.eltera.sprinkler.mainscreen.MainDeviceViewHolder.setEmptyNull(this.tvNull, this.zoneText);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // listener
        com.eltera.sprinkler.mainscreen.SprinklerViewAdapter.DeviceListInteractionListener listener = this.listener;
        // sprinkler
        com.eltera.sprinkler.devicehandle.Sprinkler device = sprinkler;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // A click that comes before any listener is set is dropped. The device passed on is
        // whatever is set at click time and may be null.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.onSelectDevice(callbackArg_0, device);
        }
    }
    public static ItemSprinklerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemSprinklerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemSprinklerBinding>inflate(inflater, R.layout.item_sprinkler, root, attachToRoot, bindingComponent);
    }
    public static ItemSprinklerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemSprinklerBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached and then binds, so the layout tag is checked.
        return bind(inflater.inflate(R.layout.item_sprinkler, null, false), bindingComponent);
    }
    public static ItemSprinklerBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemSprinklerBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view not tagged with this layout, null tag included, throws a RuntimeException.
        if (!"layout/item_sprinkler_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSprinklerBinding(bindingComponent, view);
    }
}

/*
 * Binds the zone settings screen to a list of eight ObservableBoolean entries. Entry n sets the
 * checked state of zone checkbox n+1 and shows or hides zone image n+1, and a ninth checkbox shows
 * whether all eight entries are true. Taps on the eight zone boxes flow back into the list through
 * inverse listeners. Changes arrive through setZoneselect or setVariable, or as an entry's own
 * notification through onFieldChange. Each path sets bits in mDirtyFlags, which executeBindings
 * snapshots and clears before updating only the views whose bits are set. Instances come from the
 * inflate and bind factories, and the constructor schedules a full first rebind.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.wetti.R;

import java.util.List;

/**
 * Holds the view references for the activity_setting_zone layout and keeps them in step with the
 * zoneselect list. The base class owns the rebind scheduling and calls executeBindings.
 */
public class ActivitySettingZoneBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no sub-layouts, so mapBindings has no included bindings to
     * resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have no binding expression and are therefore found by resource id rather
     * than by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 18 is the last of the 19 binding slots the constructor asks mapBindings for.
        sViewsWithIds.put(R.id.clickZoonAll, 18);
    }

    /**
     * checkZoon1 to checkZoon8 mirror zoneselect[0] to zoneselect[7]. Each one's checked state is
     * written in executeBindings and read back by its own inverse listener.
     */
    public final CheckBox checkZoon1;
    public final CheckBox checkZoon2;
    public final CheckBox checkZoon3;
    public final CheckBox checkZoon4;
    public final CheckBox checkZoon5;
    public final CheckBox checkZoon6;
    public final CheckBox checkZoon7;
    public final CheckBox checkZoon8;
    /**
     * Only ever set from the AND of all eight entries. It has no inverse listener, so toggling it
     * here writes nothing back to the list.
     */
    public final CheckBox checkZoonAll;
    /**
     * Carries no binding expression, which is why the constructor does not clear its tag.
     */
    public final TextView clickZoonAll;
    /**
     * imgZone1 to imgZone8 become VISIBLE when the matching entry is true and GONE when it is
     * false or missing.
     */
    public final ImageView imgZone1;
    public final ImageView imgZone2;
    public final ImageView imgZone3;
    public final ImageView imgZone4;
    public final ImageView imgZone5;
    public final ImageView imgZone6;
    public final ImageView imgZone7;
    public final ImageView imgZone8;
    /**
     * Runs when the user toggles checkZoon1 and copies the new state into zoneselect[0]. Because
     * the entry then notifies its own change, that same value comes back through onFieldChange and
     * schedules a rebind of the box and its image.
     */
    private InverseBindingListener checkZoon1androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of zoneselect[0]
            //         is zoneselect[0].set(flag)
            boolean flag = checkZoon1.isChecked();
            // localize variables for thread safety
            // zoneselect != null
            boolean zoneselectNotNull = false;
            // zoneselect
            List<ObservableBoolean> zoneselect = mZoneselect;
            // zoneselect[0] != null
            boolean zoneselect0NotNull = false;
            // zoneselect[0]
            ObservableBoolean zoneselect0 = null;


            // A null list drops the tap silently: the box shows the new state but nothing is
            // stored.
            zoneselectNotNull = (zoneselect) != (null);
            if (zoneselectNotNull) {

                // getFromList yields null for an index past the end of the list, so a list shorter
                // than eight entries leaves later boxes unconnected.
                zoneselect0 = (ObservableBoolean) getFromList(zoneselect, 0);

                zoneselect0NotNull = (zoneselect0) != (null);
                if (zoneselect0NotNull) {


                    // Setting the observable starts the round trip through onChangeZoneselect0,
                    // which marks bit 0x20 as dirty.
                    zoneselect0.set(flag);
                }
            }
        }
    };
    /**
     * Same write-back for checkZoon2 into index 1. Its echo arrives as local field 2 and sets bit
     * 0x4.
     */
    private InverseBindingListener checkZoon2androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of zoneselect[1]
            //         is zoneselect[1].set(flag)
            boolean flag = checkZoon2.isChecked();
            // localize variables for thread safety
            // zoneselect[1] != null
            boolean zoneselect1NotNull = false;
            // zoneselect[1]
            ObservableBoolean zoneselect1 = null;
            // zoneselect
            List<ObservableBoolean> zoneselect = mZoneselect;
            // zoneselect != null
            boolean zoneselectNotNull = false;


            zoneselectNotNull = (zoneselect) != (null);
            if (zoneselectNotNull) {


                // Index 1 must exist and hold a non-null entry, otherwise the tap is not stored.
                zoneselect1 = (ObservableBoolean) getFromList(zoneselect, 1);

                zoneselect1NotNull = (zoneselect1) != (null);
                if (zoneselect1NotNull) {


                    zoneselect1.set(flag);
                }
            }
        }
    };
    /**
     * Write-back for checkZoon3 into index 2. The echo arrives as local field 7 and sets bit 0x80.
     */
    private InverseBindingListener checkZoon3androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of zoneselect[2]
            //         is zoneselect[2].set(flag)
            boolean flag = checkZoon3.isChecked();
            // localize variables for thread safety
            // zoneselect[2] != null
            boolean zoneselect2NotNull = false;
            // zoneselect[2]
            ObservableBoolean zoneselect2 = null;
            // zoneselect
            List<ObservableBoolean> zoneselect = mZoneselect;
            // zoneselect != null
            boolean zoneselectNotNull = false;


            zoneselectNotNull = (zoneselect) != (null);
            if (zoneselectNotNull) {


                // A missing entry at index 2 skips the set call.
                zoneselect2 = (ObservableBoolean) getFromList(zoneselect, 2);

                zoneselect2NotNull = (zoneselect2) != (null);
                if (zoneselect2NotNull) {


                    zoneselect2.set(flag);
                }
            }
        }
    };
    /**
     * Write-back for checkZoon4 into index 3. The echo arrives as local field 4 and sets bit 0x10.
     */
    private InverseBindingListener checkZoon4androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of zoneselect[3]
            //         is zoneselect[3].set(flag)
            boolean flag = checkZoon4.isChecked();
            // localize variables for thread safety
            // zoneselect[3] != null
            boolean zoneselect3NotNull = false;
            // zoneselect != null
            boolean zoneselectNotNull = false;
            // zoneselect
            List<ObservableBoolean> zoneselect = mZoneselect;
            // zoneselect[3]
            ObservableBoolean zoneselect3 = null;


            zoneselectNotNull = (zoneselect) != (null);
            if (zoneselectNotNull) {

                // Index 3 is read from the list at tap time, so a list replaced since the last
                // rebind is the one that receives the value.
                zoneselect3 = (ObservableBoolean) getFromList(zoneselect, 3);

                zoneselect3NotNull = (zoneselect3) != (null);
                if (zoneselect3NotNull) {


                    zoneselect3.set(flag);
                }
            }
        }
    };
    /**
     * Write-back for checkZoon5 into index 4. The echo arrives as local field 1 and sets bit 0x2.
     */
    private InverseBindingListener checkZoon5androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of zoneselect[4]
            //         is zoneselect[4].set(flag)
            boolean flag = checkZoon5.isChecked();
            // localize variables for thread safety
            // zoneselect[4] != null
            boolean zoneselect4NotNull = false;
            // zoneselect[4]
            ObservableBoolean zoneselect4 = null;
            // zoneselect
            List<ObservableBoolean> zoneselect = mZoneselect;
            // zoneselect != null
            boolean zoneselectNotNull = false;


            zoneselectNotNull = (zoneselect) != (null);
            if (zoneselectNotNull) {


                // Only a non-null list and a non-null entry at index 4 receive the value.
                zoneselect4 = (ObservableBoolean) getFromList(zoneselect, 4);

                zoneselect4NotNull = (zoneselect4) != (null);
                if (zoneselect4NotNull) {


                    zoneselect4.set(flag);
                }
            }
        }
    };
    /**
     * Write-back for checkZoon6 into index 5. The echo arrives as local field 6 and sets bit 0x40.
     */
    private InverseBindingListener checkZoon6androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of zoneselect[5]
            //         is zoneselect[5].set(flag)
            boolean flag = checkZoon6.isChecked();
            // localize variables for thread safety
            // zoneselect[5] != null
            boolean zoneselect5NotNull = false;
            // zoneselect != null
            boolean zoneselectNotNull = false;
            // zoneselect
            List<ObservableBoolean> zoneselect = mZoneselect;
            // zoneselect[5]
            ObservableBoolean zoneselect5 = null;


            zoneselectNotNull = (zoneselect) != (null);
            if (zoneselectNotNull) {

                // Index 5 is looked up in the current mZoneselect, not in any value cached during
                // binding.
                zoneselect5 = (ObservableBoolean) getFromList(zoneselect, 5);

                zoneselect5NotNull = (zoneselect5) != (null);
                if (zoneselect5NotNull) {


                    zoneselect5.set(flag);
                }
            }
        }
    };
    /**
     * Write-back for checkZoon7 into index 6. The echo arrives as local field 3 and sets bit 0x8.
     */
    private InverseBindingListener checkZoon7androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of zoneselect[6]
            //         is zoneselect[6].set(flag)
            boolean flag = checkZoon7.isChecked();
            // localize variables for thread safety
            // zoneselect[6]
            ObservableBoolean zoneselect6 = null;
            // zoneselect[6] != null
            boolean zoneselect6NotNull = false;
            // zoneselect != null
            boolean zoneselectNotNull = false;
            // zoneselect
            List<ObservableBoolean> zoneselect = mZoneselect;


            zoneselectNotNull = (zoneselect) != (null);
            if (zoneselectNotNull) {

                // The null checks mirror those in executeBindings, so a tap never fails on a short
                // or null list.
                zoneselect6 = (ObservableBoolean) getFromList(zoneselect, 6);

                zoneselect6NotNull = (zoneselect6) != (null);
                if (zoneselect6NotNull) {


                    zoneselect6.set(flag);
                }
            }
        }
    };
    /**
     * Write-back for checkZoon8 into index 7. The echo arrives as local field 0 and sets bit 0x1.
     */
    private InverseBindingListener checkZoon8androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of zoneselect[7]
            //         is zoneselect[7].set(flag)
            boolean flag = checkZoon8.isChecked();
            // localize variables for thread safety
            // zoneselect
            List<ObservableBoolean> zoneselect = mZoneselect;
            // zoneselect[7] != null
            boolean zoneselect7NotNull = false;
            // zoneselect[7]
            ObservableBoolean zoneselect7 = null;
            // zoneselect != null
            boolean zoneselectNotNull = false;


            zoneselectNotNull = (zoneselect) != (null);
            if (zoneselectNotNull) {

                // Index 7 is the last entry this binding reads. Entries beyond it are ignored.
                zoneselect7 = (ObservableBoolean) getFromList(zoneselect, 7);

                zoneselect7NotNull = (zoneselect7) != (null);
                if (zoneselect7NotNull) {


                    zoneselect7.set(flag);
                }
            }
        }
    };
    /**
     * Root RelativeLayout of the layout. It is kept only so its binding tag can be cleared.
     */
    private final RelativeLayout mboundView0;
    /**
     * May be null, and its entries may be null. Every read path checks both and treats a missing
     * entry as false.
     */
    private List<ObservableBoolean> mZoneselect;
    // bits 0-7: observed zone entries, bit 8: zoneselect list, bit 9: full rebind
    private long mDirtyFlags = -1L;

    /**
     * Builds the binding from an already inflated root, then schedules the first full rebind.
     */
    public ActivitySettingZoneBinding(DataBindingComponent bindingComponent, View root) {
        // The 8 reserves the local observable slots 0 to 7 that onFieldChange and
        // updateRegistration use, one per list entry.
        super(bindingComponent, root, 8);
        // Returns the tagged views in index order: 0 is the root, 1 to 8 are the images, 9 is the
        // all box, 10 to 17 are the zone boxes and 18 is clickZoonAll.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.checkZoon1 = (CheckBox) bindings[10];
        // Clearing the tags set up for binding lookup frees each view's tag for app use after
        // mapping.
        this.checkZoon1.setTag(null);
        this.checkZoon2 = (CheckBox) bindings[11];
        this.checkZoon2.setTag(null);
        this.checkZoon3 = (CheckBox) bindings[12];
        this.checkZoon3.setTag(null);
        this.checkZoon4 = (CheckBox) bindings[13];
        this.checkZoon4.setTag(null);
        this.checkZoon5 = (CheckBox) bindings[14];
        this.checkZoon5.setTag(null);
        this.checkZoon6 = (CheckBox) bindings[15];
        this.checkZoon6.setTag(null);
        this.checkZoon7 = (CheckBox) bindings[16];
        this.checkZoon7.setTag(null);
        this.checkZoon8 = (CheckBox) bindings[17];
        this.checkZoon8.setTag(null);
        this.checkZoonAll = (CheckBox) bindings[9];
        this.checkZoonAll.setTag(null);
        this.clickZoonAll = (TextView) bindings[18];
        this.imgZone1 = (ImageView) bindings[1];
        this.imgZone1.setTag(null);
        this.imgZone2 = (ImageView) bindings[2];
        this.imgZone2.setTag(null);
        this.imgZone3 = (ImageView) bindings[3];
        this.imgZone3.setTag(null);
        this.imgZone4 = (ImageView) bindings[4];
        this.imgZone4.setTag(null);
        this.imgZone5 = (ImageView) bindings[5];
        this.imgZone5.setTag(null);
        this.imgZone6 = (ImageView) bindings[6];
        this.imgZone6.setTag(null);
        this.imgZone7 = (ImageView) bindings[7];
        this.imgZone7.setTag(null);
        this.imgZone8 = (ImageView) bindings[8];
        this.imgZone8.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so DataBindingUtil can later find it from the view.
        setRootTag(root);
        // Replaces the initial -1 flags with the full-rebind bit. Without this, no bindings or
        // inverse listeners would be installed before the first frame.
        invalidateAll();
    }

    /**
     * Overwrites any pending flags with only bit 0x200. Every mask tested in executeBindings
     * includes that bit, so every view and the listeners are rebound.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // A lock guards the flag read because setters and observable callbacks may mark flags from
        // another thread.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point used by DataBindingUtil and layouts. Only variable id 16, the zoneselect
     * variable, is accepted.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 16:
                // The cast is unchecked, so a non-List argument fails here with
                // ClassCastException, while a List with other element types fails later when an
                // entry is read.
                setZoneselect((List<ObservableBoolean>) variable);
                return true;
        }
        // A false return tells the caller that this layout has no variable with that id.
        return false;
    }

    /**
     * Setting a new list marks bit 0x100, and every zone mask contains that bit, so all eight
     * entries are re-read and re-registered against the new list on the next pass.
     */
    public void setZoneselect(List<ObservableBoolean> Zoneselect) {
        this.mZoneselect = Zoneselect;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        // Lets outer observers of this binding know that the zoneselect variable changed.
        notifyPropertyChanged(16);
        // Schedules executeBindings instead of running it now, so several changes in a row
        // collapse into one pass.
        super.requestRebind();
    }

    public List<ObservableBoolean> getZoneselect() {
        return mZoneselect;
    }

    /**
     * Called when an observed entry notifies. The local field id is the slot passed to
     * updateRegistration, not the list index: 0 is index 7, 1 is index 4, 2 is index 1, 3 is index
     * 6, 4 is index 3, 5 is index 0, 6 is index 5 and 7 is index 2.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeZoneselect7((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeZoneselect4((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeZoneselect1((ObservableBoolean) object, fieldId);
            case 3:
                return onChangeZoneselect6((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeZoneselect3((ObservableBoolean) object, fieldId);
            case 5:
                return onChangeZoneselect0((ObservableBoolean) object, fieldId);
            case 6:
                return onChangeZoneselect5((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeZoneselect2((ObservableBoolean) object, fieldId);
        }
        // An unknown slot returns false, so no rebind is requested.
        return false;
    }

    /**
     * Only fieldId 0, the whole-object change that ObservableBoolean.set reports, marks the entry
     * dirty. Returning true asks the base class to rebind.
     */
    private boolean onChangeZoneselect7(ObservableBoolean ZoneSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 0x2 for index 4 on a whole-object change. Other field ids are ignored.
     */
    private boolean onChangeZoneselect4(ObservableBoolean ZoneSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 0x4 for index 1. The flag update is locked because notifications may arrive off
     * the UI thread.
     */
    private boolean onChangeZoneselect1(ObservableBoolean ZoneSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 0x8 for index 6 when that entry reports a change on field 0.
     */
    private boolean onChangeZoneselect6(ObservableBoolean ZoneSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 0x10 for index 3. A false return for other field ids leaves the flags as they are.
     */
    private boolean onChangeZoneselect3(ObservableBoolean ZoneSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 0x20 for index 0, which also forces the checkZoon1 and imgZone1 update.
     */
    private boolean onChangeZoneselect0(ObservableBoolean ZoneSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 0x40 for index 5 when its ObservableBoolean reports field 0.
     */
    private boolean onChangeZoneselect5(ObservableBoolean ZoneSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Marks bit 0x80 for index 2, which gates the update of checkZoon3 and imgZone3.
     */
    private boolean onChangeZoneselect2(ObservableBoolean ZoneSelected, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds view state from the dirty bits. It first reads each zone whose own bit, the list
     * bit or the full-rebind bit is set. It then walks an AND chain from index 0 to 7 for the all
     * box, re-reading a zone only while every earlier zone is true, and finally pushes values only
     * to views whose masks matched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear are done under the lock. A change that arrives during the pass sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so that a concurrent setZoneselect cannot swap lists partway through the pass.
        List<ObservableBoolean> zoneselect = mZoneselect;
        // zoneselect[n]
        ObservableBoolean zoneselect0 = null;
        ObservableBoolean zoneselect1 = null;
        ObservableBoolean zoneselect2 = null;
        ObservableBoolean zoneselect3 = null;
        ObservableBoolean zoneselect4 = null;
        ObservableBoolean zoneselect5 = null;
        ObservableBoolean zoneselect6 = null;
        ObservableBoolean zoneselect7 = null;
        // zoneselect[n].get()
        boolean zoneselect0Get = false;
        boolean zoneselect1Get = false;
        boolean zoneselect2Get = false;
        boolean zoneselect3Get = false;
        boolean zoneselect4Get = false;
        boolean zoneselect5Get = false;
        boolean zoneselect6Get = false;
        boolean zoneselect7Get = false;
        // zoneselect[n].get() ? View.VISIBLE : View.GONE
        int userZoneselect0ZoneselectVISIBLEGONE = 0;
        int userZoneselect1ZoneselectVISIBLEGONE = 0;
        int userZoneselect2ZoneselectVISIBLEGONE = 0;
        int userZoneselect3ZoneselectVISIBLEGONE = 0;
        int userZoneselect4ZoneselectVISIBLEGONE = 0;
        int userZoneselect5ZoneselectVISIBLEGONE = 0;
        int userZoneselect6ZoneselectVISIBLEGONE = 0;
        int userZoneselect7ZoneselectVISIBLEGONE = 0;
        // zoneselect[0].get() && ... && zoneselect[n].get()
        boolean zoneselect0To1 = false;
        boolean zoneselect0To2 = false;
        boolean zoneselect0To3 = false;
        boolean zoneselect0To4 = false;
        boolean zoneselect0To5 = false;
        boolean zoneselect0To6 = false;
        boolean zoneselect0To7 = false;

        // 0x3ff covers bits 0 to 9, meaning any entry, the list or a full rebind. Bits above 9 are
        // branch markers that are only ORed into the local copy during this pass.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // 0x301 selects index 7's own bit plus the list and full-rebind bits.
            if ((dirtyFlags & 0x301L) != 0) {
                if (zoneselect != null) {
                    zoneselect7 = getFromList(zoneselect, 7);
                }
                // Registering in slot 0 makes index 7's later changes come back as local field 0.
                // Passing null drops any earlier registration in that slot.
                updateRegistration(0, zoneselect7);
                if (zoneselect7 != null) {
                    // A missing entry leaves the value false, so the box shows unchecked and the
                    // image is hidden.
                    zoneselect7Get = zoneselect7.get();
                }
                if ((dirtyFlags & 0x301L) != 0) {
                    if (zoneselect7Get) {
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
                // The visibility is computed here and only used when mask 0x301 matches again
                // below, so the two stay in step.
                userZoneselect7ZoneselectVISIBLEGONE = (zoneselect7Get) ? (View.VISIBLE) : (View.GONE);
            }
            // 0x302 means index 4, whose observable lives in slot 1.
            if ((dirtyFlags & 0x302L) != 0) {
                if (zoneselect != null) {
                    zoneselect4 = getFromList(zoneselect, 4);
                }
                updateRegistration(1, zoneselect4);
                if (zoneselect4 != null) {
                    zoneselect4Get = zoneselect4.get();
                }
                if ((dirtyFlags & 0x302L) != 0) {
                    if (zoneselect4Get) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                userZoneselect4ZoneselectVISIBLEGONE = (zoneselect4Get) ? (View.VISIBLE) : (View.GONE);
            }
            // 0x304 means index 1, slot 2.
            if ((dirtyFlags & 0x304L) != 0) {
                if (zoneselect != null) {
                    zoneselect1 = getFromList(zoneselect, 1);
                }
                updateRegistration(2, zoneselect1);
                if (zoneselect1 != null) {
                    zoneselect1Get = zoneselect1.get();
                }
                if ((dirtyFlags & 0x304L) != 0) {
                    if (zoneselect1Get) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                userZoneselect1ZoneselectVISIBLEGONE = (zoneselect1Get) ? (View.VISIBLE) : (View.GONE);
            }
            // 0x308 means index 6, slot 3.
            if ((dirtyFlags & 0x308L) != 0) {
                if (zoneselect != null) {
                    zoneselect6 = getFromList(zoneselect, 6);
                }
                updateRegistration(3, zoneselect6);
                if (zoneselect6 != null) {
                    zoneselect6Get = zoneselect6.get();
                }
                if ((dirtyFlags & 0x308L) != 0) {
                    if (zoneselect6Get) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                userZoneselect6ZoneselectVISIBLEGONE = (zoneselect6Get) ? (View.VISIBLE) : (View.GONE);
            }
            // 0x310 means index 3, slot 4.
            if ((dirtyFlags & 0x310L) != 0) {
                if (zoneselect != null) {
                    zoneselect3 = getFromList(zoneselect, 3);
                }
                updateRegistration(4, zoneselect3);
                if (zoneselect3 != null) {
                    zoneselect3Get = zoneselect3.get();
                }
                if ((dirtyFlags & 0x310L) != 0) {
                    if (zoneselect3Get) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                userZoneselect3ZoneselectVISIBLEGONE = (zoneselect3Get) ? (View.VISIBLE) : (View.GONE);
            }

            // zone 0 is always read, it starts the "all selected" chain
            if (zoneselect != null) {
                zoneselect0 = getFromList(zoneselect, 0);
            }
            // Slot 5 observes index 0 on every dirty pass, because its value heads the all chain
            // whatever else changed.
            updateRegistration(5, zoneselect0);
            if (zoneselect0 != null) {
                zoneselect0Get = zoneselect0.get();
            }
            // Bit 0x2000000000 is set only when index 0 is true, and it gates the re-read of index
            // 1 below.
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselect0Get) {
                    dirtyFlags |= 0x2000000000L;
                } else {
                    dirtyFlags |= 0x1000000000L;
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                if (zoneselect0Get) {
                    dirtyFlags |= 0x8000000000L;
                } else {
                    dirtyFlags |= 0x4000000000L;
                }
            }
            // Mask 0x320 means index 0's own bit, the list or a full rebind. Only then are
            // checkZoon1 and imgZone1 refreshed.
            if ((dirtyFlags & 0x320L) != 0) {
                userZoneselect0ZoneselectVISIBLEGONE = (zoneselect0Get) ? (View.VISIBLE) : (View.GONE);
            }

            // 0x340 means index 5, slot 6.
            if ((dirtyFlags & 0x340L) != 0) {
                if (zoneselect != null) {
                    zoneselect5 = getFromList(zoneselect, 5);
                }
                updateRegistration(6, zoneselect5);
                if (zoneselect5 != null) {
                    zoneselect5Get = zoneselect5.get();
                }
                if ((dirtyFlags & 0x340L) != 0) {
                    if (zoneselect5Get) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
                userZoneselect5ZoneselectVISIBLEGONE = (zoneselect5Get) ? (View.VISIBLE) : (View.GONE);
            }
            // 0x380 means index 2, slot 7.
            if ((dirtyFlags & 0x380L) != 0) {
                if (zoneselect != null) {
                    zoneselect2 = getFromList(zoneselect, 2);
                }
                updateRegistration(7, zoneselect2);
                if (zoneselect2 != null) {
                    zoneselect2Get = zoneselect2.get();
                }
                if ((dirtyFlags & 0x380L) != 0) {
                    if (zoneselect2Get) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                userZoneselect2ZoneselectVISIBLEGONE = (zoneselect2Get) ? (View.VISIBLE) : (View.GONE);
            }
        }

        // each following zone is only read when all zones before it are selected
        if ((dirtyFlags & 0x2000000000L) != 0) {
            // Reached only when index 0 is true. Index 1 is re-read because its block above ran
            // only if its own, list or full bit was set, and the AND chain needs its real value.
            if (zoneselect != null) {
                zoneselect1 = getFromList(zoneselect, 1);
            }
            updateRegistration(2, zoneselect1);
            if (zoneselect1 != null) {
                zoneselect1Get = zoneselect1.get();
            }
            if ((dirtyFlags & 0x304L) != 0) {
                if (zoneselect1Get) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
        }
        if ((dirtyFlags & 0x3ffL) != 0) {
            // If index 0 is false the chain is already false, and index 1's value does not matter.
            zoneselect0To1 = (zoneselect0Get) ? (zoneselect1Get) : (false);
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselect0To1) {
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x10000000L;
                }
            }
        }

        // Set only when indices 0 and 1 are both true, so index 2 is fetched only when it can
        // change the result.
        if ((dirtyFlags & 0x20000000L) != 0) {
            if (zoneselect != null) {
                zoneselect2 = getFromList(zoneselect, 2);
            }
            updateRegistration(7, zoneselect2);
            if (zoneselect2 != null) {
                zoneselect2Get = zoneselect2.get();
            }
            if ((dirtyFlags & 0x380L) != 0) {
                if (zoneselect2Get) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
        }
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Extends the chain to index 2. A false here makes every later link false without
            // reading further entries.
            zoneselect0To2 = (zoneselect0To1) ? (zoneselect2Get) : (false);
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselect0To2) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
        }

        // Gate for index 3, set only when indices 0 to 2 are all true.
        if ((dirtyFlags & 0x2000000L) != 0) {
            if (zoneselect != null) {
                zoneselect3 = getFromList(zoneselect, 3);
            }
            updateRegistration(4, zoneselect3);
            if (zoneselect3 != null) {
                zoneselect3Get = zoneselect3.get();
            }
            if ((dirtyFlags & 0x310L) != 0) {
                if (zoneselect3Get) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
        }
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Folds index 3 into the chain, giving zoneselect0To3.
            zoneselect0To3 = (zoneselect0To2) ? (zoneselect3Get) : (false);
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselect0To3) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
        }

        // Gate for index 4, set only when indices 0 to 3 are true.
        if ((dirtyFlags & 0x20000L) != 0) {
            if (zoneselect != null) {
                zoneselect4 = getFromList(zoneselect, 4);
            }
            updateRegistration(1, zoneselect4);
            if (zoneselect4 != null) {
                zoneselect4Get = zoneselect4.get();
            }
            if ((dirtyFlags & 0x302L) != 0) {
                if (zoneselect4Get) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
        }
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Folds index 4 into the chain. Its true branch sets 0x800, which gates index 5.
            zoneselect0To4 = (zoneselect0To3) ? (zoneselect4Get) : (false);
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselect0To4) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        }

        // Index 5 is re-read only when indices 0 to 4 are all true.
        if ((dirtyFlags & 0x800L) != 0) {
            if (zoneselect != null) {
                zoneselect5 = getFromList(zoneselect, 5);
            }
            updateRegistration(6, zoneselect5);
            if (zoneselect5 != null) {
                zoneselect5Get = zoneselect5.get();
            }
            if ((dirtyFlags & 0x340L) != 0) {
                if (zoneselect5Get) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
        }
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Folds index 5 into the chain. Its true branch sets 0x200000000 for index 6.
            zoneselect0To5 = (zoneselect0To4) ? (zoneselect5Get) : (false);
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselect0To5) {
                    dirtyFlags |= 0x200000000L;
                } else {
                    dirtyFlags |= 0x100000000L;
                }
            }
        }

        // Index 6 is fetched only when the first six entries are all true.
        if ((dirtyFlags & 0x200000000L) != 0) {
            if (zoneselect != null) {
                zoneselect6 = getFromList(zoneselect, 6);
            }
            updateRegistration(3, zoneselect6);
            if (zoneselect6 != null) {
                zoneselect6Get = zoneselect6.get();
            }
            if ((dirtyFlags & 0x308L) != 0) {
                if (zoneselect6Get) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
        }
        if ((dirtyFlags & 0x3ffL) != 0) {
            // Folds index 6 into the chain. Its true branch sets 0x800000 for index 7.
            zoneselect0To6 = (zoneselect0To5) ? (zoneselect6Get) : (false);
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselect0To6) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
        }

        // Last gate: index 7 is read only when indices 0 to 6 are all true.
        if ((dirtyFlags & 0x800000L) != 0) {
            if (zoneselect != null) {
                zoneselect7 = getFromList(zoneselect, 7);
            }
            updateRegistration(0, zoneselect7);
            if (zoneselect7 != null) {
                zoneselect7Get = zoneselect7.get();
            }
            if ((dirtyFlags & 0x301L) != 0) {
                if (zoneselect7Get) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
        }
        if ((dirtyFlags & 0x3ffL) != 0) {
            // For example, when only index 4 changed and all eight are true, index 0 reads true,
            // then indices 1, 2, 3, 4, 5, 6 and 7 are each re-read through their gates and the
            // result is true. When index 0 is false, the chain stops at once and the all box is
            // unchecked.
            zoneselect0To7 = (zoneselect0To6) ? (zoneselect7Get) : (false);
        }

        // A zone's box and image are touched only when that zone's own mask matched. Zones read
        // only through the chain do not change their views.
        if ((dirtyFlags & 0x320L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon1, zoneselect0Get);
            this.imgZone1.setVisibility(userZoneselect0ZoneselectVISIBLEGONE);
        }
        // Bit 0x200 appears only after invalidateAll, so the inverse listeners are attached on
        // full rebinds and not on every entry change.
        if ((dirtyFlags & 0x200L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkZoon1, (CompoundButton.OnCheckedChangeListener) null, checkZoon1androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.checkZoon2, (CompoundButton.OnCheckedChangeListener) null, checkZoon2androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.checkZoon3, (CompoundButton.OnCheckedChangeListener) null, checkZoon3androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.checkZoon4, (CompoundButton.OnCheckedChangeListener) null, checkZoon4androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.checkZoon5, (CompoundButton.OnCheckedChangeListener) null, checkZoon5androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.checkZoon6, (CompoundButton.OnCheckedChangeListener) null, checkZoon6androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.checkZoon7, (CompoundButton.OnCheckedChangeListener) null, checkZoon7androidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.checkZoon8, (CompoundButton.OnCheckedChangeListener) null, checkZoon8androidCheckedAttrChanged);
        }
        // Index 1 drives checkZoon2 and imgZone2.
        if ((dirtyFlags & 0x304L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon2, zoneselect1Get);
            this.imgZone2.setVisibility(userZoneselect1ZoneselectVISIBLEGONE);
        }
        // Index 2 drives checkZoon3 and imgZone3.
        if ((dirtyFlags & 0x380L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon3, zoneselect2Get);
            this.imgZone3.setVisibility(userZoneselect2ZoneselectVISIBLEGONE);
        }
        // Index 3 drives checkZoon4 and imgZone4.
        if ((dirtyFlags & 0x310L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon4, zoneselect3Get);
            this.imgZone4.setVisibility(userZoneselect3ZoneselectVISIBLEGONE);
        }
        // Index 4 drives checkZoon5 and imgZone5.
        if ((dirtyFlags & 0x302L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon5, zoneselect4Get);
            this.imgZone5.setVisibility(userZoneselect4ZoneselectVISIBLEGONE);
        }
        // Index 5 drives checkZoon6 and imgZone6.
        if ((dirtyFlags & 0x340L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon6, zoneselect5Get);
            this.imgZone6.setVisibility(userZoneselect5ZoneselectVISIBLEGONE);
        }
        // Index 6 drives checkZoon7 and imgZone7.
        if ((dirtyFlags & 0x308L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon7, zoneselect6Get);
            this.imgZone7.setVisibility(userZoneselect6ZoneselectVISIBLEGONE);
        }
        // Index 7 drives checkZoon8 and imgZone8.
        if ((dirtyFlags & 0x301L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon8, zoneselect7Get);
            this.imgZone8.setVisibility(userZoneselect7ZoneselectVISIBLEGONE);
        }
        // Any dirty bit refreshes the all box, since any single entry can change the AND.
        if ((dirtyFlags & 0x3ffL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoonAll, zoneselect0To7);
        }
    }

    /**
     * Inflates with the default binding component. See the four-argument overload.
     */
    public static ActivitySettingZoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout, optionally attaches it to root, and constructs this
     * binding from the tagged views.
     */
    public static ActivitySettingZoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivitySettingZoneBinding) DataBindingUtil.<ActivitySettingZoneBinding>inflate(inflater, R.layout.activity_setting_zone, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates without a parent, using the default component.
     */
    public static ActivitySettingZoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates detached from any parent and binds through the tag-checking bind method.
     */
    public static ActivitySettingZoneBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_setting_zone, null, false), bindingComponent);
    }

    /**
     * Binds an existing view with the default component.
     */
    public static ActivitySettingZoneBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySettingZoneBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the layout tag that marks it as this layout's root. Any other view,
        // including one with a null tag, is rejected with a RuntimeException.
        if (!"layout/activity_setting_zone_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the child views and schedules the first full rebind.
        return new ActivitySettingZoneBinding(bindingComponent, view);
    }
}

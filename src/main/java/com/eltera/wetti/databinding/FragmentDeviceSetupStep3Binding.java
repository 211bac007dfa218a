/*
 * Binds a setup screen's eight toggle buttons to two variables in both directions: imgAll's
 * checked state to the nullable Boolean isall, and seven day toggles to entries 0 through 6 of the
 * waterday list of ObservableBoolean values. Setters and observable changes never touch the views
 * directly; they set bits in mDirtyFlags and ask for a rebind, and executeBindings later reads
 * those bits to decide which entries to re-read and which toggles to update. When the user flips a
 * toggle, its InverseBindingListener writes the new state back into isall or into the matching
 * list entry. The flag-mapping block at the end of the class names each bit.
 */
package com.eltera.wetti.databinding;

import android.view.View;

import com.eltera.wetti.R;

/**
 * Nothing in this class links imgAll to the day toggles: setting isall changes only imgAll, and a
 * day entry changes only its own toggle.
 */
public class FragmentDeviceSetupStep3Binding extends android.databinding.ViewDataBinding  {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that carry an id but no binding
     * expression, so mapBindings can still place them.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 9, 10 and 11 follow the eight toggles and the root in slots 0 to 8; the
        // constructor reads the back, next and cancel views from these slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.setBackBtn, 9);
        sViewsWithIds.put(R.id.setNextBtn, 10);
        sViewsWithIds.put(R.id.settingCancel, 11);
    }
    // views
    public final android.widget.ToggleButton imgAll;
    /**
     * Day toggles map to list indices in this order: imgSun 0, imgMon 1, imgTue 2, imgWed 3,
     * imgThu 4, imgFri 5, imgSat 6; every listener and executeBindings use this same mapping.
     */
    public final android.widget.ToggleButton imgFri;
    public final android.widget.ToggleButton imgMon;
    public final android.widget.ToggleButton imgSat;
    public final android.widget.ToggleButton imgSun;
    public final android.widget.ToggleButton imgThu;
    public final android.widget.ToggleButton imgTue;
    public final android.widget.ToggleButton imgWed;
    /**
     * Root RelativeLayout from slot 0; setRootTag in the constructor tags it.
     */
    private final android.widget.RelativeLayout mboundView0;
    /**
     * These three views have no expressions, so this class only exposes them and never changes
     * them.
     */
    public final android.widget.Button setBackBtn;
    public final android.widget.Button setNextBtn;
    public final android.widget.ImageView settingCancel;
    // variables
    private Boolean mIsall;
    /**
     * Only indices 0 through 6 are ever read. Replacing the whole list sets dirty bit 0x100, which
     * makes executeBindings re-read all seven entries.
     */
    private java.util.List<android.databinding.ObservableBoolean> mWaterday;
    // listeners
    private android.databinding.InverseBindingListener imgAllandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs after the user changes imgAll; the checked state flows back through setIsall, so
        // the change is stored in mIsall and imgAll is marked for rebinding with bit 0x80.
        @Override
        public void onChange() {
            // Inverse of android:checked
            //         is setIsall((boolean) android:checked)
            boolean callbackArg_0 = imgAll.isChecked();
            // Boxes the primitive into the Boolean setter, so after a user change mIsall is never
            // null.
            setIsall(callbackArg_0);
        }
    };
    /**
     * Writes imgFri's state into waterday entry 5. The listeners for the other six days follow the
     * same steps and differ only in the toggle they read and the index they write.
     */
    private android.databinding.InverseBindingListener imgFriandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of android:checked
            //         is waterday.get(5).set((boolean) android:checked)
            boolean callbackArg_0 = imgFri.isChecked();
            // localize variables for thread safety
            // waterday.get(5)
            android.databinding.ObservableBoolean waterday5 = null;
            // waterday.get(5) != null
            boolean waterday5JavaLangObjectNull = false;
            // waterday
            java.util.List<android.databinding.ObservableBoolean> waterday = mWaterday;

            // The list is read once into a local, so a setWaterday call from another thread cannot
            // swap it between the null check and the read. With no list, the user's change is not
            // stored anywhere.
            if (waterday != null) {
                // Fetches entry 5 through the base class helper; the result is still checked for
                // null before use.
                waterday5 = (android.databinding.ObservableBoolean) com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 5);
                waterday5JavaLangObjectNull = (waterday5) != (null);
                // If the entry is null, the toggle's new state is dropped without an error.
                if (waterday5JavaLangObjectNull) {
                    // Setting the observable starts the reverse path. Example: checking imgFri
                    // calls set(true); because executeBindings registered this entry in slot 1,
                    // onFieldChange(1, entry, 0) sets bit 0x2, and the next executeBindings pushes
                    // true back to imgFri.
                    waterday5.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same steps as the Friday listener, for imgMon and list index 1, watched in slot 5.
     */
    private android.databinding.InverseBindingListener imgMonandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of android:checked
            //         is waterday.get(1).set((boolean) android:checked)
            boolean callbackArg_0 = imgMon.isChecked();
            // localize variables for thread safety
            // waterday.get(1)
            android.databinding.ObservableBoolean waterday1 = null;
            // waterday.get(1) != null
            boolean waterday1JavaLangObjectNull = false;
            // waterday
            java.util.List<android.databinding.ObservableBoolean> waterday = mWaterday;

            if (waterday != null) {
                waterday1 = (android.databinding.ObservableBoolean) com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 1);
                waterday1JavaLangObjectNull = (waterday1) != (null);
                if (waterday1JavaLangObjectNull) {
                    waterday1.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same steps as the Friday listener, for imgSat and list index 6, watched in slot 4.
     */
    private android.databinding.InverseBindingListener imgSatandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of android:checked
            //         is waterday.get(6).set((boolean) android:checked)
            boolean callbackArg_0 = imgSat.isChecked();
            // localize variables for thread safety
            // waterday.get(6)
            android.databinding.ObservableBoolean waterday6 = null;
            // waterday.get(6) != null
            boolean waterday6JavaLangObjectNull = false;
            // waterday
            java.util.List<android.databinding.ObservableBoolean> waterday = mWaterday;

            if (waterday != null) {
                waterday6 = (android.databinding.ObservableBoolean) com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 6);
                waterday6JavaLangObjectNull = (waterday6) != (null);
                if (waterday6JavaLangObjectNull) {
                    waterday6.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same steps as the Friday listener, for imgSun and list index 0, watched in slot 2.
     */
    private android.databinding.InverseBindingListener imgSunandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of android:checked
            //         is waterday.get(0).set((boolean) android:checked)
            boolean callbackArg_0 = imgSun.isChecked();
            // localize variables for thread safety
            // waterday.get(0)
            android.databinding.ObservableBoolean waterday0 = null;
            // waterday.get(0) != null
            boolean waterday0JavaLangObjectNull = false;
            // waterday
            java.util.List<android.databinding.ObservableBoolean> waterday = mWaterday;

            if (waterday != null) {
                waterday0 = (android.databinding.ObservableBoolean) com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 0);
                waterday0JavaLangObjectNull = (waterday0) != (null);
                if (waterday0JavaLangObjectNull) {
                    waterday0.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same steps as the Friday listener, for imgThu and list index 4, watched in slot 6.
     */
    private android.databinding.InverseBindingListener imgThuandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of android:checked
            //         is waterday.get(4).set((boolean) android:checked)
            boolean callbackArg_0 = imgThu.isChecked();
            // localize variables for thread safety
            // waterday.get(4)
            android.databinding.ObservableBoolean waterday4 = null;
            // waterday.get(4) != null
            boolean waterday4JavaLangObjectNull = false;
            // waterday
            java.util.List<android.databinding.ObservableBoolean> waterday = mWaterday;

            if (waterday != null) {
                waterday4 = (android.databinding.ObservableBoolean) com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 4);
                waterday4JavaLangObjectNull = (waterday4) != (null);
                if (waterday4JavaLangObjectNull) {
                    waterday4.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same steps as the Friday listener, for imgTue and list index 2, watched in slot 0.
     */
    private android.databinding.InverseBindingListener imgTueandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of android:checked
            //         is waterday.get(2).set((boolean) android:checked)
            boolean callbackArg_0 = imgTue.isChecked();
            // localize variables for thread safety
            // waterday.get(2)
            android.databinding.ObservableBoolean waterday2 = null;
            // waterday.get(2) != null
            boolean waterday2JavaLangObjectNull = false;
            // waterday
            java.util.List<android.databinding.ObservableBoolean> waterday = mWaterday;

            if (waterday != null) {
                waterday2 = (android.databinding.ObservableBoolean) com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 2);
                waterday2JavaLangObjectNull = (waterday2) != (null);
                if (waterday2JavaLangObjectNull) {
                    waterday2.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same steps as the Friday listener, for imgWed and list index 3, watched in slot 3.
     */
    private android.databinding.InverseBindingListener imgWedandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of android:checked
            //         is waterday.get(3).set((boolean) android:checked)
            boolean callbackArg_0 = imgWed.isChecked();
            // localize variables for thread safety
            // waterday.get(3)
            android.databinding.ObservableBoolean waterday3 = null;
            // waterday.get(3) != null
            boolean waterday3JavaLangObjectNull = false;
            // waterday
            java.util.List<android.databinding.ObservableBoolean> waterday = mWaterday;

            if (waterday != null) {
                waterday3 = (android.databinding.ObservableBoolean) com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 3);
                waterday3JavaLangObjectNull = (waterday3) != (null);
                if (waterday3JavaLangObjectNull) {
                    waterday3.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll call replaces this with 0x200
     * before any binding runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * Runs only after bind has checked the root view's tag; it wires up the view fields and
     * schedules the first full binding.
     */
    public FragmentDeviceSetupStep3Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves seven observable slots, numbered 0 to 6, one per watched day entry;
        // onFieldChange and updateRegistration use the same numbers.
        super(bindingComponent, root, 7);
        // Collects the twelve views into an array indexed by binding slot. The indices read below
        // must match the order of the layout, or the casts will fail or pick the wrong view.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.imgAll = (android.widget.ToggleButton) bindings[1];
        // Clears the binding tag on each view that has an expression; views 9 to 11 have no
        // expression and keep theirs.
        this.imgAll.setTag(null);
        this.imgFri = (android.widget.ToggleButton) bindings[7];
        this.imgFri.setTag(null);
        this.imgMon = (android.widget.ToggleButton) bindings[3];
        this.imgMon.setTag(null);
        this.imgSat = (android.widget.ToggleButton) bindings[8];
        this.imgSat.setTag(null);
        this.imgSun = (android.widget.ToggleButton) bindings[2];
        this.imgSun.setTag(null);
        this.imgThu = (android.widget.ToggleButton) bindings[6];
        this.imgThu.setTag(null);
        this.imgTue = (android.widget.ToggleButton) bindings[4];
        this.imgTue.setTag(null);
        this.imgWed = (android.widget.ToggleButton) bindings[5];
        this.imgWed.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setBackBtn = (android.widget.Button) bindings[9];
        this.setNextBtn = (android.widget.Button) bindings[10];
        this.settingCancel = (android.widget.ImageView) bindings[11];
        // Tags the root with this binding so the library can find it from the view later.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings attaches the listeners and sets
        // every toggle.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 9 is set, but every mask in executeBindings includes 0x200 (for example
                // 0x200 & 0x301 is nonzero), so this one bit forces every block to run, including
                // the listener setup.
                mDirtyFlags = 0x200L;
        }
        // Schedules the rebind instead of running it now, so several changes before the next frame
        // cost one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, whether from a setter, an observable change or invalidateAll, means
            // executeBindings has work left to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Dispatches on the generated variable ids: 7 is isall and 15 is waterday, the same ids
        // the setters pass to notifyPropertyChanged.
        switch (variableId) {
            case 7 :
                setIsall((Boolean) variable);
                break;
            case 15 :
                // Unchecked cast: a value of another type fails here or later, when
                // executeBindings reads its elements.
                setWaterday((java.util.List<android.databinding.ObservableBoolean>) variable);
                break;
            default:
                // Any other id is not a variable of this layout; returning false lets the caller
                // know nothing was set.
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setIsall(Boolean Isall) {
        // The field is written outside the lock and only the dirty bit is guarded; executeBindings
        // reads mIsall after it takes its snapshot of the flags.
        this.mIsall = Isall;
        synchronized(this) {
            // Bit 0x80 selects only the imgAll blocks (mask 0x280) in executeBindings.
            mDirtyFlags |= 0x80L;
        }
        // Notifies property listeners on this binding under id 7 before the rebind is requested.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public Boolean getIsall() {
        return mIsall;
    }
    public void setWaterday(java.util.List<android.databinding.ObservableBoolean> Waterday) {
        this.mWaterday = Waterday;
        synchronized(this) {
            // Bit 0x100 appears in every day mask (0x301 to 0x340), so a new list re-reads and
            // re-registers all seven entries.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public java.util.List<android.databinding.ObservableBoolean> getWaterday() {
        return mWaterday;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration. Slots do not follow index order:
        // slot 0 is entry 2 and slot 2 is entry 0, matching flag bits 0 to 6 in the mapping at the
        // end.
        switch (localFieldId) {
            case 0 :
                return onChangeWaterday2((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeWaterday5((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeWaterday0((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeWaterday3((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeWaterday6((android.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeWaterday1((android.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeWaterday4((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWaterday2(android.databinding.ObservableBoolean Waterday2, int fieldId) {
        switch (fieldId) {
            // A field id of 0 is the one the library uses for a change to the whole observable,
            // which for an ObservableBoolean means its value changed.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                // Returning true tells the base class this binding is now dirty and needs another
                // pass.
                return true;
            }
        }
        // Any other field id leaves the flags alone and triggers no rebind.
        return false;
    }
    /**
     * Slot 1, list entry 5 (Friday), sets bit 0x2.
     */
    private boolean onChangeWaterday5(android.databinding.ObservableBoolean Waterday5, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2, list entry 0 (Sunday), sets bit 0x4.
     */
    private boolean onChangeWaterday0(android.databinding.ObservableBoolean Waterday0, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3, list entry 3 (Wednesday), sets bit 0x8.
     */
    private boolean onChangeWaterday3(android.databinding.ObservableBoolean Waterday3, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 4, list entry 6 (Saturday), sets bit 0x10.
     */
    private boolean onChangeWaterday6(android.databinding.ObservableBoolean Waterday6, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 5, list entry 1 (Monday), sets bit 0x20.
     */
    private boolean onChangeWaterday1(android.databinding.ObservableBoolean Waterday1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 6, list entry 4 (Thursday), sets bit 0x40.
     */
    private boolean onChangeWaterday4(android.databinding.ObservableBoolean Waterday4, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the pending bits and clears them under the lock, so a change that arrives during
        // this pass sets fresh bits and gets its own rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean waterdayGet2 = null;
        // Both variables are read once into locals, so the whole pass sees one consistent value
        // even if a setter runs at the same time.
        java.lang.Boolean isall = mIsall;
        android.databinding.ObservableBoolean waterdayGet5 = null;
        android.databinding.ObservableBoolean waterdayGet0 = null;
        boolean waterdayGet6Get = false;
        boolean waterdayGet4Get = false;
        boolean isallUnbox = false;
        boolean waterdayGet3Get = false;
        android.databinding.ObservableBoolean waterdayGet3 = null;
        boolean waterdayGet5Get = false;
        boolean waterdayGet0Get = false;
        boolean waterdayGet2Get = false;
        android.databinding.ObservableBoolean waterdayGet6 = null;
        boolean waterdayGet1Get = false;
        android.databinding.ObservableBoolean waterdayGet1 = null;
        java.util.List<android.databinding.ObservableBoolean> waterday = mWaterday;
        android.databinding.ObservableBoolean waterdayGet4 = null;

        // Mask 0x280 is isall plus invalidateAll. safeUnbox turns a null isall into false, so
        // imgAll shows unchecked instead of throwing.
        if ((dirtyFlags & 0x280L) != 0) {

                // read safeUnbox(isall)
                isallUnbox = android.databinding.DynamicUtil.safeUnbox(isall);
        }
        // Mask 0x37f covers the seven day bits, the list bit and invalidateAll; if only isall
        // changed (0x80), all day work is skipped.
        if ((dirtyFlags & 0x37fL) != 0) {



                // Mask 0x301 is entry 2's bit plus the list and invalidateAll bits. A change to
                // any other day's entry leaves Tuesday untouched.
                if ((dirtyFlags & 0x301L) != 0) {
                        if (waterday != null) {
                            // read waterday.get(2)
                            waterdayGet2 = com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 2);
                        }
                    // Points slot 0 at the current entry 2, so later changes to that entry reach
                    // onChangeWaterday2. Passing null when the list or entry is missing leaves
                    // slot 0 with no live object.
                    updateRegistration(0, waterdayGet2);


                    // With no list or a null entry the value stays false, so imgTue is set
                    // unchecked.
                    if (waterdayGet2 != null) {
                        // read waterday.get(2).get()
                        waterdayGet2Get = waterdayGet2.get();
                    }
                }
                // Entry 5 (Friday), slot 1, bit 0x2.
                if ((dirtyFlags & 0x302L) != 0) {
                        if (waterday != null) {
                            // read waterday.get(5)
                            waterdayGet5 = com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 5);
                        }
                    updateRegistration(1, waterdayGet5);


                    if (waterdayGet5 != null) {
                        // read waterday.get(5).get()
                        waterdayGet5Get = waterdayGet5.get();
                    }
                }
                // Entry 0 (Sunday), slot 2, bit 0x4.
                if ((dirtyFlags & 0x304L) != 0) {
                        if (waterday != null) {
                            // read waterday.get(0)
                            waterdayGet0 = com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 0);
                        }
                    updateRegistration(2, waterdayGet0);


                    if (waterdayGet0 != null) {
                        // read waterday.get(0).get()
                        waterdayGet0Get = waterdayGet0.get();
                    }
                }
                // Entry 3 (Wednesday), slot 3, bit 0x8.
                if ((dirtyFlags & 0x308L) != 0) {
                        if (waterday != null) {
                            // read waterday.get(3)
                            waterdayGet3 = com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 3);
                        }
                    updateRegistration(3, waterdayGet3);


                    if (waterdayGet3 != null) {
                        // read waterday.get(3).get()
                        waterdayGet3Get = waterdayGet3.get();
                    }
                }
                // Entry 6 (Saturday), slot 4, bit 0x10.
                if ((dirtyFlags & 0x310L) != 0) {
                        if (waterday != null) {
                            // read waterday.get(6)
                            waterdayGet6 = com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 6);
                        }
                    updateRegistration(4, waterdayGet6);


                    if (waterdayGet6 != null) {
                        // read waterday.get(6).get()
                        waterdayGet6Get = waterdayGet6.get();
                    }
                }
                // Entry 1 (Monday), slot 5, bit 0x20.
                if ((dirtyFlags & 0x320L) != 0) {
                        if (waterday != null) {
                            // read waterday.get(1)
                            waterdayGet1 = com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 1);
                        }
                    updateRegistration(5, waterdayGet1);


                    if (waterdayGet1 != null) {
                        // read waterday.get(1).get()
                        waterdayGet1Get = waterdayGet1.get();
                    }
                }
                // Entry 4 (Thursday), slot 6, bit 0x40.
                if ((dirtyFlags & 0x340L) != 0) {
                        if (waterday != null) {
                            // read waterday.get(4)
                            waterdayGet4 = com.eltera.wetti.databinding.FragmentDeviceSetupStep3Binding.getFromList(waterday, 4);
                        }
                    updateRegistration(6, waterdayGet4);


                    if (waterdayGet4 != null) {
                        // read waterday.get(4).get()
                        waterdayGet4Get = waterdayGet4.get();
                    }
                }
        }
        // Same mask as the unboxing step, so isallUnbox is always computed before it is used here.
        if ((dirtyFlags & 0x280L) != 0) {

                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.imgAll, isallUnbox);
        }
        // Listeners are attached only when bit 0x200 is set, so this happens on the first pass and
        // after each invalidateAll, not on every change.
        if ((dirtyFlags & 0x200L) != 0) {

                // The plain OnCheckedChangeListener slot is passed null; only the inverse listener
                // is attached, so user toggles flow back solely through the listeners declared
                // above.
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.imgAll, (android.widget.CompoundButton.OnCheckedChangeListener) null, imgAllandroidCheckedAttrChanged);
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.imgFri, (android.widget.CompoundButton.OnCheckedChangeListener) null, imgFriandroidCheckedAttrChanged);
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.imgMon, (android.widget.CompoundButton.OnCheckedChangeListener) null, imgMonandroidCheckedAttrChanged);
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.imgSat, (android.widget.CompoundButton.OnCheckedChangeListener) null, imgSatandroidCheckedAttrChanged);
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.imgSun, (android.widget.CompoundButton.OnCheckedChangeListener) null, imgSunandroidCheckedAttrChanged);
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.imgThu, (android.widget.CompoundButton.OnCheckedChangeListener) null, imgThuandroidCheckedAttrChanged);
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.imgTue, (android.widget.CompoundButton.OnCheckedChangeListener) null, imgTueandroidCheckedAttrChanged);
                android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.imgWed, (android.widget.CompoundButton.OnCheckedChangeListener) null, imgWedandroidCheckedAttrChanged);
        }
        // Each toggle update uses the same mask as the read that produced its value. Example:
        // snapshot 0x2 matches 0x302 here but not 0x301 or 0x320, so only imgFri is set.
        if ((dirtyFlags & 0x302L) != 0) {

                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.imgFri, waterdayGet5Get);
        }
        if ((dirtyFlags & 0x320L) != 0) {

                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.imgMon, waterdayGet1Get);
        }
        if ((dirtyFlags & 0x310L) != 0) {

                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.imgSat, waterdayGet6Get);
        }
        if ((dirtyFlags & 0x304L) != 0) {

                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.imgSun, waterdayGet0Get);
        }
        if ((dirtyFlags & 0x340L) != 0) {

                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.imgThu, waterdayGet4Get);
        }
        // imgTue shows entry 2, read under bit 0x1.
        if ((dirtyFlags & 0x301L) != 0) {

                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.imgTue, waterdayGet2Get);
        }
        // imgWed shows entry 3, read under bit 0x8.
        if ((dirtyFlags & 0x308L) != 0) {

                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.imgWed, waterdayGet3Get);
        }
    }

    /**
     * Uses the default binding component; the other overloads end in DataBindingUtil or bind.
     */
    public static FragmentDeviceSetupStep3Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeviceSetupStep3Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates the layout and builds this binding.
        return (FragmentDeviceSetupStep3Binding)android.databinding.DataBindingUtil.<FragmentDeviceSetupStep3Binding>inflate(inflater, com.eltera.wetti.R.layout.fragment_device_setup_step3, root, attachToRoot, bindingComponent);
    }
    public static FragmentDeviceSetupStep3Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeviceSetupStep3Binding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then checks the root tag in bind.
        return bind(inflater.inflate(com.eltera.wetti.R.layout.fragment_device_setup_step3, null, false), bindingComponent);
    }
    public static FragmentDeviceSetupStep3Binding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeviceSetupStep3Binding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including one whose tag is null,
        // fails here before the constructor reads the bindings array.
        if (!"layout/fragment_device_setup_step3_0".equals(view.getTag())) {
            // The message includes the tag found on the view.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDeviceSetupStep3Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): waterday.get(2)
        flag 1 (0x2L): waterday.get(5)
        flag 2 (0x4L): waterday.get(0)
        flag 3 (0x8L): waterday.get(3)
        flag 4 (0x10L): waterday.get(6)
        flag 5 (0x20L): waterday.get(1)
        flag 6 (0x40L): waterday.get(4)
        flag 7 (0x80L): isall
        flag 8 (0x100L): waterday
        flag 9 (0x200L): invalidateAll
    flag mapping end*/
}

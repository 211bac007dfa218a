/*
 * Binds the schedule-setup screen to a list of seven ObservableBoolean day flags. Each of seven
 * ToggleButtons mirrors one list entry, from imgSun at entry 0 to imgSat at entry 6, and tgAll
 * shows checked only when all seven entries are true. Data moves both ways: setWaterday or a
 * change to an entry sets bits in mDirtyFlags and requests a rebind, executeBindings then re-reads
 * only the affected entries and pushes them into the buttons, and the InverseBindingListeners
 * write a button's new state back into its entry. The wheel views, text views, scroll view and
 * zoonLayout are only looked up and exposed. Instances come from the static inflate and bind
 * methods.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltera.utils.wheel.CycleWheelView;
import com.eltera.wetti.R;

import java.util.List;

public class ActivitySetupScheduleBinding extends ViewDataBinding {
    /**
     * Null because the layout has no included layouts that need binding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots of the bindings array, from 9 to 16; slots 0 to 8 hold the root and
     * the eight toggles, which the constructor reads directly.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.mainScrollView, 9);
        sViewsWithIds.put(R.id.sunriseText, 10);
        sViewsWithIds.put(R.id.sunsetText, 11);
        sViewsWithIds.put(R.id.leftWheelView, 12);
        sViewsWithIds.put(R.id.centerWheelView, 13);
        sViewsWithIds.put(R.id.rightWheelView, 14);
        sViewsWithIds.put(R.id.textView, 15);
        sViewsWithIds.put(R.id.zoonLayout, 16);
    }

    public final CycleWheelView centerWheelView;
    public final ToggleButton imgFri;
    public final ToggleButton imgMon;
    public final ToggleButton imgSat;
    public final ToggleButton imgSun;
    public final ToggleButton imgThu;
    public final ToggleButton imgTue;
    public final ToggleButton imgWed;
    public final CycleWheelView leftWheelView;
    public final ScrollView mainScrollView;
    /**
     * Root of the layout, held at bindings slot 0; it is kept only so the constructor can clear
     * its tag.
     */
    private final LinearLayout mboundView0;
    public final CycleWheelView rightWheelView;
    public final TextView sunriseText;
    public final TextView sunsetText;
    public final TextView textView;
    public final ToggleButton tgAll;
    public final LinearLayout zoonLayout;
    // listeners
    private InverseBindingListener imgFriandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // imgFri.isChecked()
            boolean imgFriChecked = imgFri.isChecked();
            // waterday
            List<ObservableBoolean> waterday = mWaterday;
            // waterday != null
            boolean waterdayJavaLangObjectNull = (waterday) != (null);
            if (waterdayJavaLangObjectNull) {
                // waterday.get(5)
                ObservableBoolean waterdayGet5 = getFromList(waterday, 5);
                // waterday.get(5) != null
                boolean waterdayGet5JavaLangObjectNull = (waterdayGet5) != (null);
                // waterday.get(5) = imgFri.isChecked()
                if (waterdayGet5JavaLangObjectNull) {
                    waterdayGet5.set(imgFriChecked);
                }
            }
        }
    };
    /**
     * Writes imgMon's checked state into entry 1, which is observed through slot 5; it skips the
     * write when the list or entry is null.
     */
    private InverseBindingListener imgMonandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // imgMon.isChecked()
            boolean imgMonChecked = imgMon.isChecked();
            // waterday
            List<ObservableBoolean> waterday = mWaterday;
            // waterday != null
            boolean waterdayJavaLangObjectNull = (waterday) != (null);
            if (waterdayJavaLangObjectNull) {
                // waterday.get(1)
                ObservableBoolean waterdayGet1 = getFromList(waterday, 1);
                // waterday.get(1) != null
                boolean waterdayGet1JavaLangObjectNull = (waterdayGet1) != (null);
                // waterday.get(1) = imgMon.isChecked()
                if (waterdayGet1JavaLangObjectNull) {
                    waterdayGet1.set(imgMonChecked);
                }
            }
        }
    };
    /**
     * Writes imgSat's checked state into entry 6, which is observed through slot 4; it skips the
     * write when the list or entry is null.
     */
    private InverseBindingListener imgSatandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // imgSat.isChecked()
            boolean imgSatChecked = imgSat.isChecked();
            // waterday
            List<ObservableBoolean> waterday = mWaterday;
            // waterday != null
            boolean waterdayJavaLangObjectNull = (waterday) != (null);
            if (waterdayJavaLangObjectNull) {
                // waterday.get(6)
                ObservableBoolean waterdayGet6 = getFromList(waterday, 6);
                // waterday.get(6) != null
                boolean waterdayGet6JavaLangObjectNull = (waterdayGet6) != (null);
                // waterday.get(6) = imgSat.isChecked()
                if (waterdayGet6JavaLangObjectNull) {
                    waterdayGet6.set(imgSatChecked);
                }
            }
        }
    };
    /**
     * Writes imgSun's checked state into entry 0, which is observed through slot 2; it skips the
     * write when the list or entry is null.
     */
    private InverseBindingListener imgSunandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // imgSun.isChecked()
            boolean imgSunChecked = imgSun.isChecked();
            // waterday
            List<ObservableBoolean> waterday = mWaterday;
            // waterday != null
            boolean waterdayJavaLangObjectNull = (waterday) != (null);
            if (waterdayJavaLangObjectNull) {
                // waterday.get(0)
                ObservableBoolean waterdayGet0 = getFromList(waterday, 0);
                // waterday.get(0) != null
                boolean waterdayGet0JavaLangObjectNull = (waterdayGet0) != (null);
                // waterday.get(0) = imgSun.isChecked()
                if (waterdayGet0JavaLangObjectNull) {
                    waterdayGet0.set(imgSunChecked);
                }
            }
        }
    };
    /**
     * Writes imgThu's checked state into entry 4, which is observed through slot 6; it skips the
     * write when the list or entry is null.
     */
    private InverseBindingListener imgThuandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // imgThu.isChecked()
            boolean imgThuChecked = imgThu.isChecked();
            // waterday
            List<ObservableBoolean> waterday = mWaterday;
            // waterday != null
            boolean waterdayJavaLangObjectNull = (waterday) != (null);
            if (waterdayJavaLangObjectNull) {
                // waterday.get(4)
                ObservableBoolean waterdayGet4 = getFromList(waterday, 4);
                // waterday.get(4) != null
                boolean waterdayGet4JavaLangObjectNull = (waterdayGet4) != (null);
                // waterday.get(4) = imgThu.isChecked()
                if (waterdayGet4JavaLangObjectNull) {
                    waterdayGet4.set(imgThuChecked);
                }
            }
        }
    };
    /**
     * Writes imgTue's checked state into entry 2, which is observed through slot 0; it skips the
     * write when the list or entry is null.
     */
    private InverseBindingListener imgTueandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // imgTue.isChecked()
            boolean imgTueChecked = imgTue.isChecked();
            // waterday
            List<ObservableBoolean> waterday = mWaterday;
            // waterday != null
            boolean waterdayJavaLangObjectNull = (waterday) != (null);
            if (waterdayJavaLangObjectNull) {
                // waterday.get(2)
                ObservableBoolean waterdayGet2 = getFromList(waterday, 2);
                // waterday.get(2) != null
                boolean waterdayGet2JavaLangObjectNull = (waterdayGet2) != (null);
                // waterday.get(2) = imgTue.isChecked()
                if (waterdayGet2JavaLangObjectNull) {
                    waterdayGet2.set(imgTueChecked);
                }
            }
        }
    };
    /**
     * Writes imgWed's checked state into entry 3, which is observed through slot 3; it skips the
     * write when the list or entry is null.
     */
    private InverseBindingListener imgWedandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // imgWed.isChecked()
            boolean imgWedChecked = imgWed.isChecked();
            // waterday
            List<ObservableBoolean> waterday = mWaterday;
            // waterday != null
            boolean waterdayJavaLangObjectNull = (waterday) != (null);
            if (waterdayJavaLangObjectNull) {
                // waterday.get(3)
                ObservableBoolean waterdayGet3 = getFromList(waterday, 3);
                // waterday.get(3) != null
                boolean waterdayGet3JavaLangObjectNull = (waterdayGet3) != (null);
                // waterday.get(3) = imgWed.isChecked()
                if (waterdayGet3JavaLangObjectNull) {
                    waterdayGet3.set(imgWedChecked);
                }
            }
        }
    };
    /**
     * Pending-change bits. Starting at -1L makes hasPendingBindings report true even before the
     * constructor's invalidateAll narrows the value to 0x100.
     */
    private long mDirtyFlags = -1L;
    /**
     * May be null. Each read below checks for null, so with no list the affected buttons are set
     * unchecked.
     */
    private List<ObservableBoolean> mWaterday;

    public ActivitySetupScheduleBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the number of observer slots, 0 to 6, that updateRegistration uses, one for each
        // day entry.
        super(bindingComponent, root, 7);
        // 17 is the size of the bindings array: slots 0 to 8 for bound views plus slots 9 to 16
        // from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.centerWheelView = (CycleWheelView) bindings[13];
        this.imgFri = (ToggleButton) bindings[7];
        // Clears the lookup tag on each bound view, because mapBindings has already located it.
        this.imgFri.setTag(null);
        this.imgMon = (ToggleButton) bindings[3];
        this.imgMon.setTag(null);
        this.imgSat = (ToggleButton) bindings[8];
        this.imgSat.setTag(null);
        this.imgSun = (ToggleButton) bindings[2];
        this.imgSun.setTag(null);
        this.imgThu = (ToggleButton) bindings[6];
        this.imgThu.setTag(null);
        this.imgTue = (ToggleButton) bindings[4];
        this.imgTue.setTag(null);
        this.imgWed = (ToggleButton) bindings[5];
        this.imgWed.setTag(null);
        this.leftWheelView = (CycleWheelView) bindings[12];
        this.mainScrollView = (ScrollView) bindings[9];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rightWheelView = (CycleWheelView) bindings[14];
        this.sunriseText = (TextView) bindings[10];
        this.sunsetText = (TextView) bindings[11];
        this.textView = (TextView) bindings[15];
        this.tgAll = (ToggleButton) bindings[1];
        this.tgAll.setTag(null);
        this.zoonLayout = (LinearLayout) bindings[16];
        // Lets the root view lead back to this binding object.
        setRootTag(root);
        // Schedules the first pass with the full-rebind bit, which reads every entry, sets every
        // button and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since each mask from 0x181 through 0x1ff includes 0x100;
            // any finer bits already pending are covered.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit means a change not yet applied to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 15 is taken as the day list. Other ids return false so the caller knows
        // the variable was not handled. A non-List argument fails the cast with
        // ClassCastException.
        switch (variableId) {
            case 15:
                setWaterday((List<ObservableBoolean>) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setWaterday(List<ObservableBoolean> Waterday) {
        this.mWaterday = Waterday;
        synchronized (this) {
            // Bit 0x80 is part of every per-day mask, so the next pass re-reads all seven entries
            // from the new list and moves the observers onto them.
            mDirtyFlags |= 0x80L;
        }
        // Tells observers of this binding that the list changed, before the rebind is requested.
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    public List<ObservableBoolean> getWaterday() {
        return mWaterday;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: slot 0 is entry 2, 1 is entry 5, 2
        // is entry 0, 3 is entry 3, 4 is entry 6, 5 is entry 1, 6 is entry 4. A true result means
        // a dirty bit was set and the binding needs a rebind.
        switch (localFieldId) {
            case 0: {
                return onChangeWaterday2((ObservableBoolean) object, fieldId);
            }
            case 1: {
                return onChangeWaterday5((ObservableBoolean) object, fieldId);
            }
            case 2: {
                return onChangeWaterday0((ObservableBoolean) object, fieldId);
            }
            case 3: {
                return onChangeWaterday3((ObservableBoolean) object, fieldId);
            }
            case 4: {
                return onChangeWaterday6((ObservableBoolean) object, fieldId);
            }
            case 5: {
                return onChangeWaterday1((ObservableBoolean) object, fieldId);
            }
            case 6: {
                return onChangeWaterday4((ObservableBoolean) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeWaterday2(ObservableBoolean Waterday2, int fieldId) {
        // fieldId 0 is the whole-value notice an ObservableBoolean sends on set. For entry 2 it
        // sets bit 0x1; any other fieldId is ignored and returns false.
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

    private boolean onChangeWaterday5(ObservableBoolean Waterday5, int fieldId) {
        // Entry 5 through slot 1: sets bit 0x2, which is part of mask 0x182 for imgFri.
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

    private boolean onChangeWaterday0(ObservableBoolean Waterday0, int fieldId) {
        // Entry 0 through slot 2: sets bit 0x4. Entry 0 is re-read on any pending bit, so 0x4
        // alone is enough to trigger that read.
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

    private boolean onChangeWaterday3(ObservableBoolean Waterday3, int fieldId) {
        // Entry 3 through slot 3: sets bit 0x8, which is part of mask 0x188 for imgWed.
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

    private boolean onChangeWaterday6(ObservableBoolean Waterday6, int fieldId) {
        // Entry 6 through slot 4: sets bit 0x10, which is part of mask 0x190 for imgSat.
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

    private boolean onChangeWaterday1(ObservableBoolean Waterday1, int fieldId) {
        // Entry 1 through slot 5: sets bit 0x20, which is part of mask 0x1a0 for imgMon.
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

    private boolean onChangeWaterday4(ObservableBoolean Waterday4, int fieldId) {
        // Entry 4 through slot 6: sets bit 0x40, which is part of mask 0x1c0 for imgThu.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock. A change that arrives during this pass sets a
            // fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean all01 = false;
        boolean all012 = false;
        boolean all0123 = false;
        boolean all01234 = false;
        boolean all012345 = false;
        boolean all0123456 = false;
        ObservableBoolean waterdayGet0 = null;
        ObservableBoolean waterdayGet1 = null;
        ObservableBoolean waterdayGet2 = null;
        ObservableBoolean waterdayGet3 = null;
        ObservableBoolean waterdayGet4 = null;
        ObservableBoolean waterdayGet5 = null;
        ObservableBoolean waterdayGet6 = null;
        boolean waterdayGet0AndroidCheckedGet = false;
        boolean waterdayGet1AndroidCheckedGet = false;
        boolean waterdayGet2AndroidCheckedGet = false;
        boolean waterdayGet3AndroidCheckedGet = false;
        boolean waterdayGet4AndroidCheckedGet = false;
        boolean waterdayGet5AndroidCheckedGet = false;
        boolean waterdayGet6AndroidCheckedGet = false;
        List<ObservableBoolean> waterday = mWaterday;

        // 0x1ff covers bits 0 to 8, so any pending change enters this block.
        if ((dirtyFlags & 0x1ffL) != 0) {
            // 0x181 means a full rebind, a new list, or a change to entry 2.
            if ((dirtyFlags & 0x181L) != 0) {
                // read waterday.get(2)
                if (waterday != null) {
                    waterdayGet2 = getFromList(waterday, 2);
                }
                // Moves slot 0's observer to the current entry. After a list swap, the old entry
                // no longer reports to this binding.
                updateRegistration(0, waterdayGet2);
                if (waterdayGet2 != null) {
                    waterdayGet2AndroidCheckedGet = waterdayGet2.get();
                }
            }
            if ((dirtyFlags & 0x182L) != 0) {
                // read waterday.get(5)
                if (waterday != null) {
                    waterdayGet5 = getFromList(waterday, 5);
                }
                updateRegistration(1, waterdayGet5);
                if (waterdayGet5 != null) {
                    waterdayGet5AndroidCheckedGet = waterdayGet5.get();
                }
            }
            // read waterday.get(0)
            if (waterday != null) {
                // Entry 0 is read on every pass with any pending bit, because the tgAll chain
                // starts from it.
                waterdayGet0 = getFromList(waterday, 0);
            }
            updateRegistration(2, waterdayGet0);
            if (waterdayGet0 != null) {
                waterdayGet0AndroidCheckedGet = waterdayGet0.get();
            }
            if ((dirtyFlags & 0x1ffL) != 0) {
                // Records entry 0's result as 0x10000 when true or 0x8000 when false; only 0x10000
                // leads the chain to read entry 1.
                if (waterdayGet0AndroidCheckedGet) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                // read waterday.get(3)
                if (waterday != null) {
                    waterdayGet3 = getFromList(waterday, 3);
                }
                updateRegistration(3, waterdayGet3);
                if (waterdayGet3 != null) {
                    waterdayGet3AndroidCheckedGet = waterdayGet3.get();
                }
            }
            if ((dirtyFlags & 0x190L) != 0) {
                // read waterday.get(6)
                if (waterday != null) {
                    waterdayGet6 = getFromList(waterday, 6);
                }
                updateRegistration(4, waterdayGet6);
                if (waterdayGet6 != null) {
                    waterdayGet6AndroidCheckedGet = waterdayGet6.get();
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                // read waterday.get(1)
                if (waterday != null) {
                    waterdayGet1 = getFromList(waterday, 1);
                }
                updateRegistration(5, waterdayGet1);
                if (waterdayGet1 != null) {
                    waterdayGet1AndroidCheckedGet = waterdayGet1.get();
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                // read waterday.get(4)
                if (waterday != null) {
                    waterdayGet4 = getFromList(waterday, 4);
                }
                updateRegistration(6, waterdayGet4);
                if (waterdayGet4 != null) {
                    waterdayGet4AndroidCheckedGet = waterdayGet4.get();
                }
            }
        }

        // tgAll is checked only when every day is checked; each step reads the next day as needed
        if ((dirtyFlags & 0x10000L) != 0) {
            if (waterday != null) {
                waterdayGet1 = getFromList(waterday, 1);
            }
            updateRegistration(5, waterdayGet1);
            if (waterdayGet1 != null) {
                waterdayGet1AndroidCheckedGet = waterdayGet1.get();
            }
        }
        if ((dirtyFlags & 0x1ffL) != 0) {
            // all01 is entry 0 AND entry 1. Bit 0x400 marks it true and 0x200 false, and only
            // 0x400 leads to the read of entry 2 below.
            if (waterdayGet0AndroidCheckedGet) {
                all01 = waterdayGet1AndroidCheckedGet;
            }
            else {
                all01 = false;
            }
            if ((dirtyFlags & 0x1ffL) != 0) {
                if (all01) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // Re-reads entry 2 and keeps slot 0 registered even when its own mask 0x181 did not
            // match, such as when only entry 5 changed.
            if (waterday != null) {
                waterdayGet2 = getFromList(waterday, 2);
            }
            updateRegistration(0, waterdayGet2);
            if (waterdayGet2 != null) {
                waterdayGet2AndroidCheckedGet = waterdayGet2.get();
            }
        }
        if ((dirtyFlags & 0x1ffL) != 0) {
            // all012 adds entry 2 to the AND. Bit 0x40000 marks true and 0x20000 false; 0x40000
            // brings the read of entry 3.
            if (all01) {
                all012 = waterdayGet2AndroidCheckedGet;
            }
            else {
                all012 = false;
            }
            if ((dirtyFlags & 0x1ffL) != 0) {
                if (all012) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
        }
        if ((dirtyFlags & 0x40000L) != 0) {
            if (waterday != null) {
                waterdayGet3 = getFromList(waterday, 3);
            }
            updateRegistration(3, waterdayGet3);
            if (waterdayGet3 != null) {
                waterdayGet3AndroidCheckedGet = waterdayGet3.get();
            }
        }
        if ((dirtyFlags & 0x1ffL) != 0) {
            // all0123 adds entry 3. Bit 0x4000 marks true and 0x2000 false; 0x4000 brings the read
            // of entry 4.
            if (all012) {
                all0123 = waterdayGet3AndroidCheckedGet;
            }
            else {
                all0123 = false;
            }
            if ((dirtyFlags & 0x1ffL) != 0) {
                if (all0123) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            if (waterday != null) {
                waterdayGet4 = getFromList(waterday, 4);
            }
            updateRegistration(6, waterdayGet4);
            if (waterdayGet4 != null) {
                waterdayGet4AndroidCheckedGet = waterdayGet4.get();
            }
        }
        if ((dirtyFlags & 0x1ffL) != 0) {
            // all01234 adds entry 4. Bit 0x100000 marks true and 0x80000 false; 0x100000 brings
            // the read of entry 5.
            if (all0123) {
                all01234 = waterdayGet4AndroidCheckedGet;
            }
            else {
                all01234 = false;
            }
            if ((dirtyFlags & 0x1ffL) != 0) {
                if (all01234) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
        }
        if ((dirtyFlags & 0x100000L) != 0) {
            if (waterday != null) {
                waterdayGet5 = getFromList(waterday, 5);
            }
            updateRegistration(1, waterdayGet5);
            if (waterdayGet5 != null) {
                waterdayGet5AndroidCheckedGet = waterdayGet5.get();
            }
        }
        if ((dirtyFlags & 0x1ffL) != 0) {
            // all012345 adds entry 5. Bit 0x1000 marks true and 0x800 false; 0x1000 brings the
            // read of entry 6.
            if (all01234) {
                all012345 = waterdayGet5AndroidCheckedGet;
            }
            else {
                all012345 = false;
            }
            if ((dirtyFlags & 0x1ffL) != 0) {
                if (all012345) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            if (waterday != null) {
                waterdayGet6 = getFromList(waterday, 6);
            }
            updateRegistration(4, waterdayGet6);
            if (waterdayGet6 != null) {
                waterdayGet6AndroidCheckedGet = waterdayGet6.get();
            }
        }
        if ((dirtyFlags & 0x1ffL) != 0) {
            // Example: entries 0 to 2 are true and entry 3 is false. all012 is true, so 0x40000
            // reads entry 3; all0123 becomes false and sets 0x2000. Entry 4 is not read by the
            // chain, and all0123456 ends false, leaving tgAll unchecked.
            if (all012345) {
                all0123456 = waterdayGet6AndroidCheckedGet;
            }
            else {
                all0123456 = false;
            }
        }

        // 0x182 matches a full rebind, a new list, or a change to entry 5.
        if ((dirtyFlags & 0x182L) != 0) {
            // imgFri
            CompoundButtonBindingAdapter.setChecked(this.imgFri, waterdayGet5AndroidCheckedGet);
        }
        // Listeners are attached only on a full rebind. No OnCheckedChangeListener is set, only
        // the inverse listener that writes back to the entry.
        if ((dirtyFlags & 0x100L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.imgFri, (CompoundButton.OnCheckedChangeListener)null, this.imgFriandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.imgMon, (CompoundButton.OnCheckedChangeListener)null, this.imgMonandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.imgSat, (CompoundButton.OnCheckedChangeListener)null, this.imgSatandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.imgSun, (CompoundButton.OnCheckedChangeListener)null, this.imgSunandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.imgThu, (CompoundButton.OnCheckedChangeListener)null, this.imgThuandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.imgTue, (CompoundButton.OnCheckedChangeListener)null, this.imgTueandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.imgWed, (CompoundButton.OnCheckedChangeListener)null, this.imgWedandroidCheckedAttrChanged);
        }
        // 0x1a0 matches a full rebind, a new list, or a change to entry 1.
        if ((dirtyFlags & 0x1a0L) != 0) {
            // imgMon
            CompoundButtonBindingAdapter.setChecked(this.imgMon, waterdayGet1AndroidCheckedGet);
        }
        // 0x190 matches a full rebind, a new list, or a change to entry 6.
        if ((dirtyFlags & 0x190L) != 0) {
            // imgSat
            CompoundButtonBindingAdapter.setChecked(this.imgSat, waterdayGet6AndroidCheckedGet);
        }
        // 0x184 matches a full rebind, a new list, or a change to entry 0.
        if ((dirtyFlags & 0x184L) != 0) {
            // imgSun
            CompoundButtonBindingAdapter.setChecked(this.imgSun, waterdayGet0AndroidCheckedGet);
        }
        // 0x1c0 matches a full rebind, a new list, or a change to entry 4.
        if ((dirtyFlags & 0x1c0L) != 0) {
            // imgThu
            CompoundButtonBindingAdapter.setChecked(this.imgThu, waterdayGet4AndroidCheckedGet);
        }
        // 0x181 matches a full rebind, a new list, or a change to entry 2.
        if ((dirtyFlags & 0x181L) != 0) {
            // imgTue
            CompoundButtonBindingAdapter.setChecked(this.imgTue, waterdayGet2AndroidCheckedGet);
        }
        // 0x188 matches a full rebind, a new list, or a change to entry 3.
        if ((dirtyFlags & 0x188L) != 0) {
            // imgWed
            CompoundButtonBindingAdapter.setChecked(this.imgWed, waterdayGet3AndroidCheckedGet);
        }
        // tgAll is rewritten on any pending change because any day can flip the AND. This class
        // only writes tgAll and attaches no listener to it.
        if ((dirtyFlags & 0x1ffL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.tgAll, all0123456);
        }
    }

    /**
     * Uses the default DataBindingComponent.
     */
    public static ActivitySetupScheduleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySetupScheduleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates activity_setup_schedule under root, attaching it only if attachToRoot is true,
        // and returns the binding DataBindingUtil creates.
        return (ActivitySetupScheduleBinding)DataBindingUtil.<ActivitySetupScheduleBinding>inflate(inflater, R.layout.activity_setup_schedule, root, attachToRoot, bindingComponent);
    }
    public static ActivitySetupScheduleBinding inflate(LayoutInflater inflater) {
        // Uses the default DataBindingComponent and no parent view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySetupScheduleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the resulting root through the
        // tag check in bind.
        return bind(inflater.inflate(R.layout.activity_setup_schedule, null, false), bindingComponent);
    }
    public static ActivitySetupScheduleBinding bind(View view) {
        // Uses the default DataBindingComponent.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySetupScheduleBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag is this layout's root tag; any other view, including one
        // with no tag, fails with a RuntimeException that names the tag found.
        if (!"layout/activity_setup_schedule_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySetupScheduleBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): waterday[2]
        flag 1 (0x2L): waterday[5]
        flag 2 (0x4L): waterday[0]
        flag 3 (0x8L): waterday[3]
        flag 4 (0x10L): waterday[6]
        flag 5 (0x20L): waterday[1]
        flag 6 (0x40L): waterday[4]
        flag 7 (0x80L): waterday
        flag 8 (0x100L): invalidate all
    flag mapping end*/
}

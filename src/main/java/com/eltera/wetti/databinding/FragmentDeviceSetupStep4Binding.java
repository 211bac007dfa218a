/*
 * Binds the fragment_device_setup_step4 layout to three ScheduleTime variables, showing each one's
 * observable timeString in its own TextView. Setters and field-change callbacks only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under the
 * object lock and refreshes only the TextViews whose masks match. Each schedule's ObservableField
 * is registered under its own local field id (0, 1 or 2), so a later set() on it comes back
 * through onFieldChange. The constructor maps views, clears their binding tags and marks
 * everything dirty, so the first pass fills all three texts.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltera.sprinkler.devicebinding.data.ScheduleTime;
import com.eltera.wetti.R;

public class FragmentDeviceSetupStep4Binding extends ViewDataBinding {
    
    /**
     * A null value means mapBindings treats no child view as an included layout with its own
     * nested binding.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    
    private static final SparseIntArray viewsWithIds;
    static {
        // Maps view resource ids to slots 4 to 9 of the bindings array. The time TextViews in
        // slots 1 to 3 are not listed here; mapBindings places them by their tags, which the
        // constructor then clears.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.schedule1Layout, 4);
        viewsWithIds.put(R.id.schedule2Layout, 5);
        viewsWithIds.put(R.id.schedule3Layout, 6);
        viewsWithIds.put(R.id.setBackBtn, 7);
        viewsWithIds.put(R.id.setNextBtn, 8);
        viewsWithIds.put(R.id.settingCancel, 9);
    }
    // views
    private final RelativeLayout rootLayout;
    public final LinearLayout schedule1Layout;
    public final TextView schedule1Time;
    public final LinearLayout schedule2Layout;
    public final TextView schedule2Time;
    public final LinearLayout schedule3Layout;
    public final TextView schedule3Time;
    public final Button setBackBtn;
    public final Button setNextBtn;
    public final ImageView settingCancel;
    // variables
    private ScheduleTime mSchedule1;
    private ScheduleTime mSchedule3;
    private ScheduleTime mSchedule2;

    public FragmentDeviceSetupStep4Binding(DataBindingComponent bindingComponent, View root) {
        // The 3 is how many observable fields this binding can watch at once, matching local field
        // ids 0 to 2 used with updateRegistration.
        super(bindingComponent, root, 3);
        // The array has 10 slots: 0 is the root, 1 to 3 are the time TextViews and 4 to 9 come
        // from viewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.schedule1Layout = (LinearLayout) bindings[4];
        this.schedule1Time = (TextView) bindings[1];
        this.schedule1Time.setTag(null);
        this.schedule2Layout = (LinearLayout) bindings[5];
        this.schedule2Time = (TextView) bindings[2];
        this.schedule2Time.setTag(null);
        this.schedule3Layout = (LinearLayout) bindings[6];
        this.schedule3Time = (TextView) bindings[3];
        this.schedule3Time.setTag(null);
        this.setBackBtn = (Button) bindings[7];
        this.setNextBtn = (Button) bindings[8];
        this.settingCancel = (ImageView) bindings[9];
        // Stores this binding on the root view so the data binding library can find it from that
        // view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is flag 6, which is part of each of the masks 0x49, 0x52 and 0x64, so one
                // pass after this rewrites all three TextViews.
                mDirtyFlags = 0x40L;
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
        boolean variableSet = true;
        // Ids 10, 11 and 12 select schedule1, schedule2 and schedule3. Any other id returns false,
        // and a value that is not a ScheduleTime throws ClassCastException in the cast.
        switch(variableId) {
            case 10 :
                setSchedule1((ScheduleTime) variable);
                break;
            case 11 :
                setSchedule2((ScheduleTime) variable);
                break;
            case 12 :
                setSchedule3((ScheduleTime) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setSchedule1(ScheduleTime Schedule1) {
        this.mSchedule1 = Schedule1;
        synchronized(this) {
            // 0x8 is flag 3 and falls inside mask 0x49, so only the schedule1 text is recomputed
            // on the next pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        // The view is not touched here; requestRebind schedules executeBindings, which reads
        // mSchedule1 and registers its timeString.
        super.requestRebind();
    }
    public ScheduleTime getSchedule1() {
        return mSchedule1;
    }
    /**
     * Flags are not in variable order: schedule3 uses bit 0x10 with variable id 12, while
     * schedule2 uses bit 0x20 with id 11.
     */
    public void setSchedule3(ScheduleTime Schedule3) {
        this.mSchedule3 = Schedule3;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public ScheduleTime getSchedule3() {
        return mSchedule3;
    }
    public void setSchedule2(ScheduleTime Schedule2) {
        this.mSchedule2 = Schedule2;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public ScheduleTime getSchedule2() {
        return mSchedule2;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the first argument given to updateRegistration in executeBindings: 0 for
        // schedule1, 1 for schedule3 and 2 for schedule2.
        switch (localFieldId) {
            case 0 :
                return onChangeSchedule1TimeString((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeSchedule3TimeString((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeSchedule2TimeString((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSchedule1TimeString(ObservableField<String> ScheduleTimeString, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableField.set reports. Returning true
        // makes the base class request a rebind; any other id is ignored.
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeSchedule3TimeString(ObservableField<String> ScheduleTimeString, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeSchedule2TimeString(ObservableField<String> ScheduleTimeString, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change made while views are being written
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScheduleTime schedule1 = mSchedule1;
        ObservableField<String> schedule1TimeString = null;
        java.lang.String schedule1TimeStringGet = null;
        com.eltera.sprinkler.devicebinding.data.ScheduleTime schedule3 = mSchedule3;
        ObservableField<String> schedule3TimeString = null;
        java.lang.String schedule3TimeStringGet = null;
        com.eltera.sprinkler.devicebinding.data.ScheduleTime schedule2 = mSchedule2;
        ObservableField<String> schedule2TimeString = null;
        java.lang.String schedule2TimeStringGet = null;

        // 0x49 is 0x40 | 0x8 | 0x1: full invalidation, a new schedule1, or a change in its
        // timeString. For example, setSchedule1 sets 0x8, and 0x8 & 0x49 is nonzero.
        if ((dirtyFlags & 0x49L) != 0) {


            if (schedule1 != null) {
                // read schedule1.timeString
                schedule1TimeString = schedule1.timeString;
            }
            // This runs even when schedule1 is null. Registering null drops the listener on the
            // old field, and replacing schedule1 moves the listener to the new field.
            updateRegistration(0, schedule1TimeString);


            // If schedule1 or its timeString is null, the value stays null and the TextView is
            // cleared.
            if (schedule1TimeString != null) {
                // read schedule1.timeString.get()
                schedule1TimeStringGet = schedule1TimeString.get();
            }
        }
        // 0x52 is 0x40 | 0x10 | 0x2: full invalidation, a new schedule3, or its timeString
        // changed.
        if ((dirtyFlags & 0x52L) != 0) {


            if (schedule3 != null) {
                // read schedule3.timeString
                schedule3TimeString = schedule3.timeString;
            }
            updateRegistration(1, schedule3TimeString);


            if (schedule3TimeString != null) {
                // read schedule3.timeString.get()
                schedule3TimeStringGet = schedule3TimeString.get();
            }
        }
        // 0x64 is 0x40 | 0x20 | 0x4: full invalidation, a new schedule2, or its timeString
        // changed.
        if ((dirtyFlags & 0x64L) != 0) {


            if (schedule2 != null) {
                // read schedule2.timeString
                schedule2TimeString = schedule2.timeString;
            }
            updateRegistration(2, schedule2TimeString);


            if (schedule2TimeString != null) {
                // read schedule2.timeString.get()
                schedule2TimeStringGet = schedule2TimeString.get();
            }
        }
        // View writes reuse the same masks as the reads, so a TextView is set only when its value
        // was just computed.
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.schedule1Time, schedule1TimeStringGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            TextViewBindingAdapter.setText(this.schedule2Time, schedule2TimeStringGet);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            TextViewBindingAdapter.setText(this.schedule3Time, schedule3TimeStringGet);
        }
    }

    /**
     * Each inflate and bind overload without a component argument uses the library's default
     * DataBindingComponent.
     */
    public static FragmentDeviceSetupStep4Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeviceSetupStep4Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentDeviceSetupStep4Binding) DataBindingUtil.inflate(inflater, R.layout.fragment_device_setup_step4, root, attachToRoot, bindingComponent);
    }
    public static FragmentDeviceSetupStep4Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeviceSetupStep4Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the root tag check below
        // applies.
        return bind(inflater.inflate(R.layout.fragment_device_setup_step4, null, false), bindingComponent);
    }
    public static FragmentDeviceSetupStep4Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDeviceSetupStep4Binding bind(View view, DataBindingComponent bindingComponent) {
        // The root of this layout carries this tag. Any other view, including one from a different
        // layout, throws RuntimeException.
        if (!"layout/fragment_device_setup_step4_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDeviceSetupStep4Binding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): schedule1.timeString
        flag 1 (0x2L): schedule3.timeString
        flag 2 (0x4L): schedule2.timeString
        flag 3 (0x8L): schedule1
        flag 4 (0x10L): schedule3
        flag 5 (0x20L): schedule2
        flag 6 (0x40L): null
    flag mapping end*/
}

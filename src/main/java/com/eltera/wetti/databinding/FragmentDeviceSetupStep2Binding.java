/*
 * Binds a screen of eight zone checkboxes, eight zone images, a select-all checkbox and a few
 * buttons to a list of ObservableBoolean values, with one list element per zone, in both
 * directions. Each kind of change sets a bit in a shared long under the object's lock before a
 * rebind is requested: an element's own change arrives through onFieldChange, a new list through
 * setZoneselect, and a full reset through invalidateAll. executeBindings later takes and clears
 * those bits, reads only the elements it needs, and sets each zone's checkbox and image visibility
 * from its value. It checks the select-all box only when all eight zones are true. In the other
 * direction, a tap on a zone checkbox runs that zone's inverse listener, which writes the new
 * state into the list element; the element's change then returns through onFieldChange into the
 * next pass.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltera.wetti.R;

import java.util.List;

/**
 * Checkbox checkZoonN and image imgZoneN both show list element N-1, so checkZoon1 and imgZone1
 * follow element 0. The list is the only source the views are driven from, and view state flows
 * back only through the eight inverse listeners below.
 */
public class FragmentDeviceSetupStep2Binding extends ViewDataBinding {
    /**
     * Held only so the constructor can clear its tag.
     */
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Zone list from setZoneselect. Element i belongs to checkZoon(i+1). It may be null or hold
     * fewer than eight items; a missing item reads as false, so its checkbox is unchecked and its
     * image is hidden.
     */
    private List<ObservableBoolean> mZoneselect;
    /**
     * Runs when checkZoon1 changes and copies the box's state into list element 0. Nothing is
     * written while the list or the element is null, so in that case the tap changes only the
     * view. When executeBindings sets the box to the value it just wrote, the echo stops because
     * ObservableBoolean.set notifies only on a real change.
     */
    private InverseBindingListener checkZoon1androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Read first, so the value stored is the state the box has just switched to.
            boolean checkedJava = checkZoon1.isChecked();
            List<ObservableBoolean> zoneselectJava = mZoneselect;
            boolean zoneselectJavaJavaLangObjectNull = false;
            zoneselectJavaJavaLangObjectNull = (zoneselectJava) != (null);
            if (zoneselectJavaJavaLangObjectNull) {
                // getFromList returns null for an index past the end of the list; the next check
                // covers that case and a null item.
                ObservableBoolean zoneselectItem = getFromList(zoneselectJava, 0);
                if (zoneselectItem != null) {
                    zoneselectItem.set((checkedJava));
                }
            }
        }
    };
    /**
     * Same as the checkZoon1 listener, but for checkZoon2 and list element 1.
     */
    private InverseBindingListener checkZoon2androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkedJava = checkZoon2.isChecked();
            List<ObservableBoolean> zoneselectJava = mZoneselect;
            boolean zoneselectJavaJavaLangObjectNull = false;
            zoneselectJavaJavaLangObjectNull = (zoneselectJava) != (null);
            if (zoneselectJavaJavaLangObjectNull) {
                ObservableBoolean zoneselectItem = getFromList(zoneselectJava, 1);
                if (zoneselectItem != null) {
                    zoneselectItem.set((checkedJava));
                }
            }
        }
    };
    /**
     * Same pattern for checkZoon3 and list element 2.
     */
    private InverseBindingListener checkZoon3androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkedJava = checkZoon3.isChecked();
            List<ObservableBoolean> zoneselectJava = mZoneselect;
            boolean zoneselectJavaJavaLangObjectNull = false;
            zoneselectJavaJavaLangObjectNull = (zoneselectJava) != (null);
            if (zoneselectJavaJavaLangObjectNull) {
                ObservableBoolean zoneselectItem = getFromList(zoneselectJava, 2);
                if (zoneselectItem != null) {
                    zoneselectItem.set((checkedJava));
                }
            }
        }
    };
    /**
     * Same pattern for checkZoon4 and list element 3.
     */
    private InverseBindingListener checkZoon4androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkedJava = checkZoon4.isChecked();
            List<ObservableBoolean> zoneselectJava = mZoneselect;
            boolean zoneselectJavaJavaLangObjectNull = false;
            zoneselectJavaJavaLangObjectNull = (zoneselectJava) != (null);
            if (zoneselectJavaJavaLangObjectNull) {
                ObservableBoolean zoneselectItem = getFromList(zoneselectJava, 3);
                if (zoneselectItem != null) {
                    zoneselectItem.set((checkedJava));
                }
            }
        }
    };
    /**
     * Same pattern for checkZoon5 and list element 4.
     */
    private InverseBindingListener checkZoon5androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkedJava = checkZoon5.isChecked();
            List<ObservableBoolean> zoneselectJava = mZoneselect;
            boolean zoneselectJavaJavaLangObjectNull = false;
            zoneselectJavaJavaLangObjectNull = (zoneselectJava) != (null);
            if (zoneselectJavaJavaLangObjectNull) {
                ObservableBoolean zoneselectItem = getFromList(zoneselectJava, 4);
                if (zoneselectItem != null) {
                    zoneselectItem.set((checkedJava));
                }
            }
        }
    };
    /**
     * Same pattern for checkZoon6 and list element 5.
     */
    private InverseBindingListener checkZoon6androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkedJava = checkZoon6.isChecked();
            List<ObservableBoolean> zoneselectJava = mZoneselect;
            boolean zoneselectJavaJavaLangObjectNull = false;
            zoneselectJavaJavaLangObjectNull = (zoneselectJava) != (null);
            if (zoneselectJavaJavaLangObjectNull) {
                ObservableBoolean zoneselectItem = getFromList(zoneselectJava, 5);
                if (zoneselectItem != null) {
                    zoneselectItem.set((checkedJava));
                }
            }
        }
    };
    /**
     * Same pattern for checkZoon7 and list element 6.
     */
    private InverseBindingListener checkZoon7androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkedJava = checkZoon7.isChecked();
            List<ObservableBoolean> zoneselectJava = mZoneselect;
            boolean zoneselectJavaJavaLangObjectNull = false;
            zoneselectJavaJavaLangObjectNull = (zoneselectJava) != (null);
            if (zoneselectJavaJavaLangObjectNull) {
                ObservableBoolean zoneselectItem = getFromList(zoneselectJava, 6);
                if (zoneselectItem != null) {
                    zoneselectItem.set((checkedJava));
                }
            }
        }
    };
    /**
     * Same pattern for checkZoon8 and list element 7, the last index the screen uses.
     */
    private InverseBindingListener checkZoon8androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean checkedJava = checkZoon8.isChecked();
            List<ObservableBoolean> zoneselectJava = mZoneselect;
            boolean zoneselectJavaJavaLangObjectNull = false;
            zoneselectJavaJavaLangObjectNull = (zoneselectJava) != (null);
            if (zoneselectJavaJavaLangObjectNull) {
                ObservableBoolean zoneselectItem = getFromList(zoneselectJava, 7);
                if (zoneselectItem != null) {
                    zoneselectItem.set((checkedJava));
                }
            }
        }
    };
    /**
     * Pending-change bits, read and written only under the lock. 0x1 to 0x80 each mark one
     * observed element: 0x1 is element 7, 0x2 is 4, 0x4 is 1, 0x8 is 6, 0x10 is 3, 0x20 is 0, 0x40
     * is 5 and 0x80 is 2. 0x100 marks a new list and 0x200 a full rebind. The field starts at -1
     * until the constructor's invalidateAll sets it to 0x200. Bits from 0x400 upward appear only
     * in the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;
    public final android.widget.CheckBox checkZoon1;
    public final android.widget.CheckBox checkZoon2;
    public final android.widget.CheckBox checkZoon3;
    public final android.widget.CheckBox checkZoon4;
    public final android.widget.CheckBox checkZoon5;
    public final android.widget.CheckBox checkZoon6;
    public final android.widget.CheckBox checkZoon7;
    public final android.widget.CheckBox checkZoon8;
    /**
     * Reflects whether all eight zones are true. Only executeBindings sets it, and no inverse
     * listener is attached to it here.
     */
    public final android.widget.CheckBox checkZoonAll;
    /**
     * This view and the three fields after the images carry ids but no binding expressions. This
     * class only finds and exposes them.
     */
    public final android.widget.TextView clickZoonAll;
    public final android.widget.ImageView imgZone1;
    public final android.widget.ImageView imgZone2;
    public final android.widget.ImageView imgZone3;
    public final android.widget.ImageView imgZone4;
    public final android.widget.ImageView imgZone5;
    public final android.widget.ImageView imgZone6;
    public final android.widget.ImageView imgZone7;
    public final android.widget.ImageView imgZone8;
    public final android.widget.Button setBackBtn;
    public final android.widget.Button setNextBtn;
    public final android.widget.ImageView settingCancel;

    /**
     * The layout includes no other layouts, so mapBindings receives null for includes.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views with no bindings to their slots 18 to 21 in the bindings array, so
     * mapBindings can place them by id.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clickZoonAll, 18);
        sViewsWithIds.put(R.id.setBackBtn, 19);
        sViewsWithIds.put(R.id.setNextBtn, 20);
        sViewsWithIds.put(R.id.settingCancel, 21);
    }

    /**
     * Wraps an already inflated root. The 8 passed to super is the number of observable slots,
     * matching localFieldIds 0 to 7 in onFieldChange and updateRegistration.
     */
    public FragmentDeviceSetupStep2Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 8);
        // 22 slots: 0 is the RelativeLayout, 1 to 8 are the images, 9 is the select-all box, 10 to
        // 17 are the zone boxes and 18 to 21 are the id-only views.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.checkZoon1 = (android.widget.CheckBox) bindings[10];
        // Each bound view has its tag cleared once it is captured. The four id-only views are left
        // as they are.
        this.checkZoon1.setTag(null);
        this.checkZoon2 = (android.widget.CheckBox) bindings[11];
        this.checkZoon2.setTag(null);
        this.checkZoon3 = (android.widget.CheckBox) bindings[12];
        this.checkZoon3.setTag(null);
        this.checkZoon4 = (android.widget.CheckBox) bindings[13];
        this.checkZoon4.setTag(null);
        this.checkZoon5 = (android.widget.CheckBox) bindings[14];
        this.checkZoon5.setTag(null);
        this.checkZoon6 = (android.widget.CheckBox) bindings[15];
        this.checkZoon6.setTag(null);
        this.checkZoon7 = (android.widget.CheckBox) bindings[16];
        this.checkZoon7.setTag(null);
        this.checkZoon8 = (android.widget.CheckBox) bindings[17];
        this.checkZoon8.setTag(null);
        this.checkZoonAll = (android.widget.CheckBox) bindings[9];
        this.checkZoonAll.setTag(null);
        this.clickZoonAll = (android.widget.TextView) bindings[18];
        this.imgZone1 = (android.widget.ImageView) bindings[1];
        this.imgZone1.setTag(null);
        this.imgZone2 = (android.widget.ImageView) bindings[2];
        this.imgZone2.setTag(null);
        this.imgZone3 = (android.widget.ImageView) bindings[3];
        this.imgZone3.setTag(null);
        this.imgZone4 = (android.widget.ImageView) bindings[4];
        this.imgZone4.setTag(null);
        this.imgZone5 = (android.widget.ImageView) bindings[5];
        this.imgZone5.setTag(null);
        this.imgZone6 = (android.widget.ImageView) bindings[6];
        this.imgZone6.setTag(null);
        this.imgZone7 = (android.widget.ImageView) bindings[7];
        this.imgZone7.setTag(null);
        this.imgZone8 = (android.widget.ImageView) bindings[8];
        this.imgZone8.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setBackBtn = (android.widget.Button) bindings[19];
        this.setNextBtn = (android.widget.Button) bindings[20];
        this.settingCancel = (android.widget.ImageView) bindings[21];
        // Links the root to this binding. invalidateAll then schedules the first full pass, and
        // that pass also attaches the inverse listeners.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns 0x200 instead of OR-ing it in, so the initial -1 and any element bits collapse into
     * one full-rebind bit. Every per-zone mask contains 0x200, so the next pass refreshes every
     * view and installs the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * True while a recorded change waits for executeBindings, which resets the flags to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 16 is this layout's variable id for the zone list. Any other id returns false, so the caller
     * can tell it was not accepted. The cast is unchecked, so a list of another element type fails
     * only when an element is read.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 16:
                setZoneselect((List<ObservableBoolean>) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Setting 0x100 makes the next pass re-read all eight elements, re-register them and refresh
     * every zone view and the select-all box. The field is written outside the lock; the flag is
     * what the pass checks.
     */
    public void setZoneselect(List<ObservableBoolean> Zoneselect) {
        this.mZoneselect = Zoneselect;
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    public List<ObservableBoolean> getZoneselect() {
        return mZoneselect;
    }

    /**
     * Called when an element registered through updateRegistration notifies. localFieldId is the
     * slot it was registered under, not its list index: slot 0 is index 7, 1 is 4, 2 is 1, 3 is 6,
     * 4 is 3, 5 is 0, 6 is 5 and 7 is 2. Returning true asks for a rebind; an unknown slot returns
     * false.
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
        return false;
    }

    /**
     * Treats only fieldId 0, the whole-value change an ObservableBoolean reports, as a change. It
     * sets 0x1 for element 7 and returns true; any other fieldId is ignored and returns false.
     */
    private boolean onChangeZoneselect7(ObservableBoolean ZoneselectItem, int fieldId) {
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
     * Element 4 in slot 1 sets 0x2 and follows the same fieldId rule.
     */
    private boolean onChangeZoneselect4(ObservableBoolean ZoneselectItem, int fieldId) {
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
     * Element 1 in slot 2 sets 0x4.
     */
    private boolean onChangeZoneselect1(ObservableBoolean ZoneselectItem, int fieldId) {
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
     * Element 6 in slot 3 sets 0x8.
     */
    private boolean onChangeZoneselect6(ObservableBoolean ZoneselectItem, int fieldId) {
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
     * Element 3 in slot 4 sets 0x10.
     */
    private boolean onChangeZoneselect3(ObservableBoolean ZoneselectItem, int fieldId) {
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
     * Element 0 in slot 5 sets 0x20. Because element 0 starts the select-all chain, this bit also
     * makes the pass recompute that box.
     */
    private boolean onChangeZoneselect0(ObservableBoolean ZoneselectItem, int fieldId) {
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
     * Element 5 in slot 6 sets 0x40.
     */
    private boolean onChangeZoneselect5(ObservableBoolean ZoneselectItem, int fieldId) {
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
     * Element 2 in slot 7 sets 0x80.
     */
    private boolean onChangeZoneselect2(ObservableBoolean ZoneselectItem, int fieldId) {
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
     * First computes each zone's value and image visibility for the zones whose bit, 0x100 or
     * 0x200 is set. It then builds the select-all value as a running AND from zone 0 to zone 7,
     * reading extra elements only while the AND is still true. Finally it writes only the views
     * whose bits are set.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared together under the lock. A change that arrives during
        // the pass therefore sets a fresh bit and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        List<ObservableBoolean> zoneselect = mZoneselect;
        ObservableBoolean zoneselectZone0 = null;
        ObservableBoolean zoneselectZone1 = null;
        ObservableBoolean zoneselectZone2 = null;
        ObservableBoolean zoneselectZone3 = null;
        ObservableBoolean zoneselectZone4 = null;
        ObservableBoolean zoneselectZone5 = null;
        ObservableBoolean zoneselectZone6 = null;
        ObservableBoolean zoneselectZone7 = null;
        boolean zoneselectItemZone0 = false;
        boolean zoneselectItemZone1 = false;
        boolean zoneselectItemZone2 = false;
        boolean zoneselectItemZone3 = false;
        boolean zoneselectItemZone4 = false;
        boolean zoneselectItemZone5 = false;
        boolean zoneselectItemZone6 = false;
        boolean zoneselectItemZone7 = false;
        int zoneselectZone0VISIBLEGONE = 0;
        int zoneselectZone1VISIBLEGONE = 0;
        int zoneselectZone2VISIBLEGONE = 0;
        int zoneselectZone3VISIBLEGONE = 0;
        int zoneselectZone4VISIBLEGONE = 0;
        int zoneselectZone5VISIBLEGONE = 0;
        int zoneselectZone6VISIBLEGONE = 0;
        int zoneselectZone7VISIBLEGONE = 0;
        // each holds whether zone 0 up to the numbered zone are all selected
        boolean zoneselectZone0Zone1 = false;
        boolean zoneselectZone01Zone2 = false;
        boolean zoneselectZone012Zone3 = false;
        boolean zoneselectZone0123Zone4 = false;
        boolean zoneselectZone01234Zone5 = false;
        boolean zoneselectZone012345Zone6 = false;
        boolean zoneselectZone0123456Zone7 = false;

        // 0x3ff covers every bit set outside this method. With none of them set, every block below
        // is skipped.
        if ((dirtyFlags & 0x3ffL) != 0) {
            // 0x301 is element 7's bit 0x1 plus 0x100 for a new list and 0x200 for a full rebind.
            // Each zone block uses the same mask shape with its own bit.
            if ((dirtyFlags & 0x301L) != 0) {
                if (zoneselect != null) {
                    zoneselectZone7 = getFromList(zoneselect, 7);
                }
                // Registers element 7 in slot 0 so its later changes reach onChangeZoneselect7.
                // After a new list this moves the listener to the new element, and with a null
                // element the slot observes nothing.
                updateRegistration(0, zoneselectZone7);
                if (zoneselectZone7 != null) {
                    zoneselectItemZone7 = zoneselectZone7.get();
                }
                // Stores in the local flags which way the visibility choice went: 0x8000000 for
                // true and 0x4000000 for false.
                if ((dirtyFlags & 0x301L) != 0) {
                    if (zoneselectItemZone7) {
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
                // A false zone gets GONE rather than INVISIBLE, so its image also gives up its
                // space in the layout.
                zoneselectZone7VISIBLEGONE = ((zoneselectItemZone7) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x302L) != 0) {
                if (zoneselect != null) {
                    zoneselectZone4 = getFromList(zoneselect, 4);
                }
                updateRegistration(1, zoneselectZone4);
                if (zoneselectZone4 != null) {
                    zoneselectItemZone4 = zoneselectZone4.get();
                }
                if ((dirtyFlags & 0x302L) != 0) {
                    if (zoneselectItemZone4) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                zoneselectZone4VISIBLEGONE = ((zoneselectItemZone4) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x304L) != 0) {
                if (zoneselect != null) {
                    zoneselectZone1 = getFromList(zoneselect, 1);
                }
                updateRegistration(2, zoneselectZone1);
                if (zoneselectZone1 != null) {
                    zoneselectItemZone1 = zoneselectZone1.get();
                }
                if ((dirtyFlags & 0x304L) != 0) {
                    if (zoneselectItemZone1) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                zoneselectZone1VISIBLEGONE = ((zoneselectItemZone1) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x308L) != 0) {
                if (zoneselect != null) {
                    zoneselectZone6 = getFromList(zoneselect, 6);
                }
                updateRegistration(3, zoneselectZone6);
                if (zoneselectZone6 != null) {
                    zoneselectItemZone6 = zoneselectZone6.get();
                }
                if ((dirtyFlags & 0x308L) != 0) {
                    if (zoneselectItemZone6) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                zoneselectZone6VISIBLEGONE = ((zoneselectItemZone6) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x310L) != 0) {
                if (zoneselect != null) {
                    zoneselectZone3 = getFromList(zoneselect, 3);
                }
                updateRegistration(4, zoneselectZone3);
                if (zoneselectZone3 != null) {
                    zoneselectItemZone3 = zoneselectZone3.get();
                }
                if ((dirtyFlags & 0x310L) != 0) {
                    if (zoneselectItemZone3) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                zoneselectZone3VISIBLEGONE = ((zoneselectItemZone3) ? (View.VISIBLE) : (View.GONE));
            }
            // Element 0 is read whatever changed, not only when 0x20 is set, because every
            // select-all recomputation starts from it.
            if (zoneselect != null) {
                zoneselectZone0 = getFromList(zoneselect, 0);
            }
            updateRegistration(5, zoneselectZone0);
            if (zoneselectZone0 != null) {
                zoneselectItemZone0 = zoneselectZone0.get();
            }
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselectItemZone0) {
                    // 0x2000000000 marks zone 0 as true. The block below then reads element 1 even
                    // when element 1's own block was skipped.
                    dirtyFlags |= 0x2000000000L;
                } else {
                    dirtyFlags |= 0x1000000000L;
                }
            }
            // 0x320 is element 0's bit 0x20 plus 0x100 and 0x200. Only under this mask is zone 0's
            // visibility recomputed and its box and image written.
            if ((dirtyFlags & 0x320L) != 0) {
                if (zoneselectItemZone0) {
                    dirtyFlags |= 0x8000000000L;
                } else {
                    dirtyFlags |= 0x4000000000L;
                }
            }
            if ((dirtyFlags & 0x320L) != 0) {
                zoneselectZone0VISIBLEGONE = ((zoneselectItemZone0) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x340L) != 0) {
                if (zoneselect != null) {
                    zoneselectZone5 = getFromList(zoneselect, 5);
                }
                updateRegistration(6, zoneselectZone5);
                if (zoneselectZone5 != null) {
                    zoneselectItemZone5 = zoneselectZone5.get();
                }
                if ((dirtyFlags & 0x340L) != 0) {
                    if (zoneselectItemZone5) {
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
                zoneselectZone5VISIBLEGONE = ((zoneselectItemZone5) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x380L) != 0) {
                if (zoneselect != null) {
                    zoneselectZone2 = getFromList(zoneselect, 2);
                }
                updateRegistration(7, zoneselectZone2);
                if (zoneselectZone2 != null) {
                    zoneselectItemZone2 = zoneselectZone2.get();
                }
                if ((dirtyFlags & 0x380L) != 0) {
                    if (zoneselectItemZone2) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                zoneselectZone2VISIBLEGONE = ((zoneselectItemZone2) ? (View.VISIBLE) : (View.GONE));
            }
        }

        // The AND needs zone 1's real value once zone 0 is true. For example, if only 0x20 is set
        // and zone 0 is true, the 0x304 block did not run, so element 1 is read here. If zone 0 is
        // false, element 1 stays unread because the AND is already false.
        if ((dirtyFlags & 0x2000000000L) != 0) {
            if (zoneselect != null) {
                zoneselectZone1 = getFromList(zoneselect, 1);
            }
            updateRegistration(2, zoneselectZone1);
            if (zoneselectZone1 != null) {
                zoneselectItemZone1 = zoneselectZone1.get();
            }
            if ((dirtyFlags & 0x304L) != 0) {
                if (zoneselectItemZone1) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
        }
        // zone 0 AND zone 1. A true result sets 0x20000000, which leads to reading element 2 next.
        if ((dirtyFlags & 0x3ffL) != 0) {
            zoneselectZone0Zone1 = ((zoneselectItemZone0) ? (zoneselectItemZone1) : (false));
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselectZone0Zone1) {
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x10000000L;
                }
            }
        }
        // Reads element 2 only when zones 0 and 1 are both true and its value may not have been
        // read yet.
        if ((dirtyFlags & 0x20000000L) != 0) {
            if (zoneselect != null) {
                zoneselectZone2 = getFromList(zoneselect, 2);
            }
            updateRegistration(7, zoneselectZone2);
            if (zoneselectZone2 != null) {
                zoneselectItemZone2 = zoneselectZone2.get();
            }
            if ((dirtyFlags & 0x380L) != 0) {
                if (zoneselectItemZone2) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
        }
        // Extends the AND to zone 2. A true result sets 0x2000000, which pulls in element 3.
        if ((dirtyFlags & 0x3ffL) != 0) {
            zoneselectZone01Zone2 = ((zoneselectZone0Zone1) ? (zoneselectItemZone2) : (false));
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselectZone01Zone2) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
        }
        // Each following read-then-AND pair repeats this step for the next zone, up to zone 7.
        if ((dirtyFlags & 0x2000000L) != 0) {
            if (zoneselect != null) {
                zoneselectZone3 = getFromList(zoneselect, 3);
            }
            updateRegistration(4, zoneselectZone3);
            if (zoneselectZone3 != null) {
                zoneselectItemZone3 = zoneselectZone3.get();
            }
            if ((dirtyFlags & 0x310L) != 0) {
                if (zoneselectItemZone3) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
        }
        // Zones 0 to 3. A true result sets 0x20000, which pulls in element 4.
        if ((dirtyFlags & 0x3ffL) != 0) {
            zoneselectZone012Zone3 = ((zoneselectZone01Zone2) ? (zoneselectItemZone3) : (false));
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselectZone012Zone3) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
        }
        if ((dirtyFlags & 0x20000L) != 0) {
            if (zoneselect != null) {
                zoneselectZone4 = getFromList(zoneselect, 4);
            }
            updateRegistration(1, zoneselectZone4);
            if (zoneselectZone4 != null) {
                zoneselectItemZone4 = zoneselectZone4.get();
            }
            if ((dirtyFlags & 0x302L) != 0) {
                if (zoneselectItemZone4) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
        }
        // Zones 0 to 4. A true result sets 0x800, which pulls in element 5.
        if ((dirtyFlags & 0x3ffL) != 0) {
            zoneselectZone0123Zone4 = ((zoneselectZone012Zone3) ? (zoneselectItemZone4) : (false));
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselectZone0123Zone4) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        }
        if ((dirtyFlags & 0x800L) != 0) {
            if (zoneselect != null) {
                zoneselectZone5 = getFromList(zoneselect, 5);
            }
            updateRegistration(6, zoneselectZone5);
            if (zoneselectZone5 != null) {
                zoneselectItemZone5 = zoneselectZone5.get();
            }
            if ((dirtyFlags & 0x340L) != 0) {
                if (zoneselectItemZone5) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
        }
        // Zones 0 to 5. A true result sets 0x200000000, which pulls in element 6.
        if ((dirtyFlags & 0x3ffL) != 0) {
            zoneselectZone01234Zone5 = ((zoneselectZone0123Zone4) ? (zoneselectItemZone5) : (false));
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselectZone01234Zone5) {
                    dirtyFlags |= 0x200000000L;
                } else {
                    dirtyFlags |= 0x100000000L;
                }
            }
        }
        if ((dirtyFlags & 0x200000000L) != 0) {
            if (zoneselect != null) {
                zoneselectZone6 = getFromList(zoneselect, 6);
            }
            updateRegistration(3, zoneselectZone6);
            if (zoneselectZone6 != null) {
                zoneselectItemZone6 = zoneselectZone6.get();
            }
            if ((dirtyFlags & 0x308L) != 0) {
                if (zoneselectItemZone6) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
        }
        // Zones 0 to 6. A true result sets 0x800000, which pulls in element 7.
        if ((dirtyFlags & 0x3ffL) != 0) {
            zoneselectZone012345Zone6 = ((zoneselectZone01234Zone5) ? (zoneselectItemZone6) : (false));
            if ((dirtyFlags & 0x3ffL) != 0) {
                if (zoneselectZone012345Zone6) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
        }
        if ((dirtyFlags & 0x800000L) != 0) {
            if (zoneselect != null) {
                zoneselectZone7 = getFromList(zoneselect, 7);
            }
            updateRegistration(0, zoneselectZone7);
            if (zoneselectZone7 != null) {
                zoneselectItemZone7 = zoneselectZone7.get();
            }
            if ((dirtyFlags & 0x301L) != 0) {
                if (zoneselectItemZone7) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
        }
        // True only if all eight elements exist and are true. A null list, or one shorter than
        // eight, leaves it false.
        if ((dirtyFlags & 0x3ffL) != 0) {
            zoneselectZone0123456Zone7 = ((zoneselectZone012345Zone6) ? (zoneselectItemZone7) : (false));
        }

        // Each zone's box and image are written only under that zone's mask, so a change to
        // another element leaves them untouched. CompoundButtonBindingAdapter.setChecked changes
        // the box only when its state differs.
        if ((dirtyFlags & 0x320L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon1, zoneselectItemZone0);
            this.imgZone1.setVisibility(zoneselectZone0VISIBLEGONE);
        }
        // Runs only on a 0x200 pass, and the constructor's invalidateAll ensures one happens.
        // setListeners installs a single OnCheckedChangeListener per box that forwards to the
        // inverse listener. A listener set on these boxes elsewhere is replaced whenever this
        // runs.
        if ((dirtyFlags & 0x200L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkZoon1, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkZoon1androidCheckedAttrChanged);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkZoon2, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkZoon2androidCheckedAttrChanged);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkZoon3, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkZoon3androidCheckedAttrChanged);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkZoon4, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkZoon4androidCheckedAttrChanged);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkZoon5, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkZoon5androidCheckedAttrChanged);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkZoon6, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkZoon6androidCheckedAttrChanged);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkZoon7, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkZoon7androidCheckedAttrChanged);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkZoon8, (android.widget.CompoundButton.OnCheckedChangeListener) null, checkZoon8androidCheckedAttrChanged);
        }
        // Element 1 drives checkZoon2 and imgZone2. The same index-plus-one pairing holds in the
        // blocks below.
        if ((dirtyFlags & 0x304L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon2, zoneselectItemZone1);
            this.imgZone2.setVisibility(zoneselectZone1VISIBLEGONE);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon3, zoneselectItemZone2);
            this.imgZone3.setVisibility(zoneselectZone2VISIBLEGONE);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon4, zoneselectItemZone3);
            this.imgZone4.setVisibility(zoneselectZone3VISIBLEGONE);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon5, zoneselectItemZone4);
            this.imgZone5.setVisibility(zoneselectZone4VISIBLEGONE);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon6, zoneselectItemZone5);
            this.imgZone6.setVisibility(zoneselectZone5VISIBLEGONE);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon7, zoneselectItemZone6);
            this.imgZone7.setVisibility(zoneselectZone6VISIBLEGONE);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoon8, zoneselectItemZone7);
            this.imgZone8.setVisibility(zoneselectZone7VISIBLEGONE);
        }
        // Any recorded change, including a change to one zone, re-evaluates the select-all box
        // from the AND chain.
        if ((dirtyFlags & 0x3ffL) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkZoonAll, zoneselectZone0123456Zone7);
        }
    }

    /**
     * Uses the default binding component; attachToRoot decides whether the new view is added to
     * root.
     */
    public static FragmentDeviceSetupStep2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDeviceSetupStep2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding through the app's binding
        // mapper.
        return android.databinding.DataBindingUtil.<FragmentDeviceSetupStep2Binding>inflate(inflater, R.layout.fragment_device_setup_step2, root, attachToRoot, bindingComponent);
    }

    public static FragmentDeviceSetupStep2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDeviceSetupStep2Binding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the new root directly.
        return bind(inflater.inflate(R.layout.fragment_device_setup_step2, null, false), bindingComponent);
    }

    /**
     * Binds an existing view using the default component.
     */
    public static FragmentDeviceSetupStep2Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDeviceSetupStep2Binding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout carries this exact tag before binding. A view of any other
        // layout fails here instead of binding to the wrong slots.
        if (!"layout/fragment_device_setup_step2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDeviceSetupStep2Binding(bindingComponent, view);
    }
}

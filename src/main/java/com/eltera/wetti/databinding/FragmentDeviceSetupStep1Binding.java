/*
 * Binds the first device-setup screen to two variables: an ObservableBoolean shown as the toggle's
 * checked state, and a ZoneTime whose city field is shown in the zip code text. Changes flow both
 * ways. Setters and observable callbacks set dirty bits and request a rebind, and executeBindings
 * reads and clears the bits and updates only the affected views. Two inverse listeners write user
 * edits back into the same objects. The assistant observable is registered when it is set, while
 * the city observable is registered during each rebind that touches the timezone, so it follows
 * whichever ZoneTime is current.
 */
package com.eltera.wetti.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltera.sprinkler.devicebinding.data.ZoneTime;
import com.eltera.wetti.R;

public class FragmentDeviceSetupStep1Binding extends ViewDataBinding {
    /**
     * No included layouts on this screen.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found only by id fill slots 3 to 8. Slot 0 is the root, and slots 1 and 2 (the zip
     * code text and the toggle) are found through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout aeatherButton;
    public final ToggleButton aeatherSwitch;
    /**
     * Attached to the toggle during the first full rebind, so that user taps flow back into
     * mAssistant.
     */
    private InverseBindingListener aeatherSwitchandroidCheckedAttrChanged = new AeatherSwitchCheckedListener();
    private ObservableBoolean mAssistant;
    private final RelativeLayout mboundView0;
    /**
     * Bit 1 means the assistant or its value changed, bit 2 the city value changed, bit 4 a new
     * timezone, and bit 8 a full refresh.
     */
    private long mDirtyFlags = -1L;
    private ZoneTime mTimezone;
    public final Button setNextBtn;
    public final ImageView settingCancel;
    public final LinearLayout weatherAssistantLayout;
    public final TextView weatherAssistantText;
    public final LinearLayout zipCodeSetting;
    public final TextView zipCodeText;
    private InverseBindingListener zipCodeTextandroidTextAttrChanged = new ZipCodeTextListener();

    // Writes the toggle state back into the assistant observable.
    private class AeatherSwitchCheckedListener implements InverseBindingListener {
        AeatherSwitchCheckedListener() {
        }

        public void onChange() {
            // Reads the toggle's current state and stores it in the current assistant; with no
            // assistant set, the user's change is not kept anywhere.
            boolean callbackArg_0 = FragmentDeviceSetupStep1Binding.this.aeatherSwitch.isChecked();
            ObservableBoolean assistant = FragmentDeviceSetupStep1Binding.this.mAssistant;
            boolean assistantNotNull = assistant != null;
            if (assistantNotNull) {
                assistant.set(callbackArg_0);
            }
        }
    }

    // Writes the zip code text back into the timezone's city field.
    private class ZipCodeTextListener implements InverseBindingListener {
        ZipCodeTextListener() {
        }

        public void onChange() {
            String callbackArg_0 = TextViewBindingAdapter.getTextString(FragmentDeviceSetupStep1Binding.this.zipCodeText);
            ZoneTime timezone = FragmentDeviceSetupStep1Binding.this.mTimezone;
            boolean notNull = timezone != null;
            // Both the timezone and its city field must be non-null; otherwise the typed text is
            // dropped.
            if (notNull) {
                ObservableField<String> timezoneCity = timezone.city;
                notNull = timezoneCity != null;
                if (notNull) {
                    timezoneCity.set(callbackArg_0);
                }
            }
        }
    }

    static {
        sViewsWithIds.put(R.id.zipCodeSetting, 3);
        sViewsWithIds.put(R.id.weather_assistant_layout, 4);
        sViewsWithIds.put(R.id.aeather_button, 5);
        sViewsWithIds.put(R.id.weather_assistant_text, 6);
        sViewsWithIds.put(R.id.setNextBtn, 7);
        sViewsWithIds.put(R.id.settingCancel, 8);
    }

    public FragmentDeviceSetupStep1Binding(DataBindingComponent bindingComponent, View root) {
        // The 2 sizes the table of local observables: slot 0 for the assistant and slot 1 for the
        // timezone city.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.aeatherButton = (RelativeLayout) bindings[5];
        this.aeatherSwitch = (ToggleButton) bindings[2];
        // Clears the binding tag used to locate this view during mapping.
        this.aeatherSwitch.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setNextBtn = (Button) bindings[7];
        this.settingCancel = (ImageView) bindings[8];
        this.weatherAssistantLayout = (LinearLayout) bindings[4];
        this.weatherAssistantText = (TextView) bindings[6];
        this.zipCodeSetting = (LinearLayout) bindings[3];
        this.zipCodeText = (TextView) bindings[1];
        this.zipCodeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns 8 rather than ORing. Every mask in executeBindings includes 8, so this
            // refreshes all views and installs the listeners.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Id 2 takes the assistant and id 14 the timezone; other ids return false, and a mismatched
     * type throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 2:
                setAssistant((ObservableBoolean) variable);
                return true;
            case 14:
                setTimezone((ZoneTime) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * The ZoneTime itself is not observed; only bit 4 marks it, and its city field is registered
     * later, in executeBindings.
     */
    public void setTimezone(ZoneTime Timezone) {
        this.mTimezone = Timezone;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    public ZoneTime getTimezone() {
        return this.mTimezone;
    }

    public void setAssistant(ObservableBoolean Assistant) {
        // Moves observation to the new assistant and drops the old one, so later value changes
        // reach onFieldChange under local id 0.
        updateRegistration(0, Assistant);
        this.mAssistant = Assistant;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public ObservableBoolean getAssistant() {
        return this.mAssistant;
    }

    /**
     * Local id 0 is the assistant registered in setAssistant, and id 1 is the city registered
     * during rebinding; each handler sets its own dirty bit.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAssistant((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeTimezoneCity((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeAssistant(ObservableBoolean Assistant, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the assistant dirty; other ids leave the flags alone and
            // return false.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onChangeTimezoneCity(ObservableField<String> TimezoneCity, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        String timezoneCityGet = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ZoneTime timezone = this.mTimezone;
        boolean assistantGet = false;
        ObservableBoolean assistant = this.mAssistant;
        // The mask 14 is bits 2, 4 and 8. Example: an edit to the city observable sets 2, and 14 &
        // 2 = 2, so the city is re-read and re-registered; a change to the assistant alone gives
        // 14 & 1 = 0, and this block is skipped.
        if ((14 & dirtyFlags) != 0) {
            ObservableField<String> timezoneCity;
            if (timezone != null) {
                timezoneCity = timezone.city;
            } else {
                timezoneCity = null;
            }
            // Re-registering slot 1 moves observation to the current city field, or clears it when
            // the timezone or its city is null.
            updateRegistration(1, timezoneCity);
            if (timezoneCity != null) {
                timezoneCityGet = (String) timezoneCity.get();
            }
        }
        // The mask 9 is bits 1 and 8. With a null assistant, assistantGet keeps its default false
        // and the toggle is shown unchecked.
        if ((9 & dirtyFlags) != 0 && assistant != null) {
            assistantGet = assistant.get();
        }
        if ((9 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.aeatherSwitch, assistantGet);
        }
        // Only a full refresh installs the listeners. Because this comes after setChecked, the
        // first pass applies the initial checked value before the inverse listener is attached.
        if ((8 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.aeatherSwitch, (CompoundButton.OnCheckedChangeListener) null, this.aeatherSwitchandroidCheckedAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.zipCodeText, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, this.zipCodeTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 14) != 0) {
            // timezoneCityGet stays null when the timezone or its city is null, so the text is
            // then set from null.
            TextViewBindingAdapter.setText(this.zipCodeText, timezoneCityGet);
        }
    }

    public static FragmentDeviceSetupStep1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDeviceSetupStep1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentDeviceSetupStep1Binding) DataBindingUtil.inflate(inflater, R.layout.fragment_device_setup_step1, root, attachToRoot, bindingComponent);
    }

    public static FragmentDeviceSetupStep1Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDeviceSetupStep1Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent or attaching, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.fragment_device_setup_step1, null, false), bindingComponent);
    }

    public static FragmentDeviceSetupStep1Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentDeviceSetupStep1Binding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this exact layout tag, including one with a null tag, is rejected with
        // the RuntimeException below.
        if ("layout/fragment_device_setup_step1_0".equals(view.getTag())) {
            return new FragmentDeviceSetupStep1Binding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}

/*
 * Base class for the steps of a device setup flow. The host activity puts a BindingDevice into the
 * arguments before the fragment is shown, and onCreate reads it back. The host must implement
 * OnDeviceBindingListener. Subclasses use it to move to the next step, exit or complete.
 */
package com.eltera.sprinkler.devicebinding;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public abstract class DeviceBindingFragment extends Fragment {

    protected final String TAG = this.getClass().getSimpleName();
    protected static final String BINDDEVICE = "binddevice";
    protected OnDeviceBindingListener mListener;
    protected BindingDevice bindingDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This fails if the arguments hold a different type under BINDDEVICE. If no arguments
            // were set, bindingDevice stays null.
            bindingDevice = (BindingDevice) getArguments().getSerializable(BINDDEVICE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnDeviceBindingListener) {
            mListener = (OnDeviceBindingListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDeviceBindingListener) {
            mListener = (OnDeviceBindingListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment cannot call back into a host that is gone.
        mListener = null;
    }

    /**
     * Return true if the fragment handled back itself. On false, the host finishes only when one
     * back-stack entry remains.
     */
    public abstract boolean onBackKeyPressed();

    public interface OnDeviceBindingListener {
        void setCurrentFragment(DeviceBindingFragment fragment);

        void exit();
        void complete();
        void finish();
    }
}

/*
 * Collects a manually typed network name and a security type for the device being bound, then
 * writes them into the binding's Wi-Fi settings and moves to the next step. The security choice is
 * kept in a fragment field, so it outlives the dialog and is the value Next reads. The name comes
 * from an observable bound into the layout. Back and the left action bar button both return to
 * network selection. Next opens the password step, or goes straight to connecting when the
 * security is open.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.wetti.R;
import com.eltera.wetti.databinding.FragmentAddWifiBinding;

public class AddWifiFragment extends DeviceBindingFragment implements ActionBarPresenter {

    private SSID ssid = new SSID();
    /**
     * Order matters: the dialog lists these entries in this order, positions index into this
     * array, and index 0 is the default choice.
     */
    private String[] mStrSecurity = {"NONE", "WEP", "WPAPSK/AES", "WPAPSK/TKIP", "WPA2PSK/AES", "WPA2PSK/TKIP"};
    private String mChoiceSecurity = mStrSecurity[0];

    public AddWifiFragment() {
    }

    @Override
    public boolean onBackKeyPressed() {
        mListener.setCurrentFragment(new SelectWifiFragment());
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentAddWifiBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_wifi, container, false);
        binding.setActionbar(this);
        binding.setSsid(ssid);

        View view = binding.getRoot();
        final Button bStatusSecurity = (Button) view.findViewById(R.id.bStatusSecurity);
        bStatusSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecurityDialog();
            }

            private void showSecurityDialog() {
                // Pre-checks the current choice in the dialog; a value not found in the list falls
                // back to 0, the first entry.
                int posi = getPosition(mChoiceSecurity);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setSingleChoiceItems(mStrSecurity, posi, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                        // Picking an entry updates both the stored choice and the button label,
                        // then closes the dialog; for example, position 4 stores "WPA2PSK/AES".
                        mChoiceSecurity = mStrSecurity[position];
                        bStatusSecurity.setText(mChoiceSecurity);
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }

            private int getPosition(String security) {
                for (int i = 0; i < mStrSecurity.length; i++) {
                    if (mStrSecurity[i].equalsIgnoreCase(security))
                        return i;
                }
                return 0;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException ignore) {
        }

    }

    @Override
    public void onLeftClick(View view) {
        onBackKeyPressed();
    }

    @Override
    public void onRightClick(View view) {
        // The manual flag "1" and channel "0" are written along with the typed name and security
        // before leaving, so later steps read all of them from the shared binding object.
        bindingDevice.getWifiBean().setSecurity(mChoiceSecurity);
        bindingDevice.getWifiBean().setSsid(ssid.value.get());
        bindingDevice.getWifiBean().setIsManual("1");
        bindingDevice.getWifiBean().setChannel("0");
        // Only an open network skips the password step, and the comparison ignores case.
        if (mChoiceSecurity.equalsIgnoreCase("NONE")) {
            mListener.setCurrentFragment(new ConnectToWifiFragment());
        } else
            mListener.setCurrentFragment(PasswordInputFragment.create(this));
    }

    @Override
    public String getLeftText() {
        return getString(R.string.back);
    }

    @Override
    public String getRightText() {
        return getString(R.string.next);
    }

    @Override
    public String getTitle() {
        return getString(R.string.add_spk);
    }

    public class SSID {
        /**
         * Bound into the layout through setSsid; Next reads whatever it holds at that moment.
         */
        public ObservableField<String> value = new ObservableField<>();
    }

}

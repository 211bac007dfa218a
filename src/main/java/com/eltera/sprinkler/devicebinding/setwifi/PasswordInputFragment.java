/*
 * Lets the user type the Wi-Fi password for the chosen network and saves it into the shared
 * binding data. An eye icon toggles the field between masked and plain text. Next stores the
 * password, hides the keyboard and moves to ConnectToWifiFragment, while Back returns to the
 * fragment given to create.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.IconCustomView;
import com.eltera.wetti.databinding.FragmentPasswordInputBinding;

public class PasswordInputFragment extends DeviceBindingFragment implements ActionBarPresenter {
    /**
     * The screen Back returns to; it is set only through create.
     */
    protected DeviceBindingFragment backFragment;
    protected EditText edtPass;
    private TextView tvPassword;

    public static PasswordInputFragment create(DeviceBindingFragment fragment) {
        PasswordInputFragment inputFragment = new PasswordInputFragment();
        inputFragment.backFragment = fragment;
        return inputFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentPasswordInputBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_password_input, container, false);
        binding.setActionbar(this);
        View view = binding.getRoot();
        tvPassword = (TextView) view.findViewById(R.id.tvPass);
        edtPass = (EditText) view.findViewById(R.id.etPass);
        IconCustomView bShowPass = (IconCustomView) view.findViewById(R.id.ivOpenClose);

        // isState true shows the password as plain text; false masks it again.
        bShowPass.setGetStateInterface(new IconCustomView.GetStateInterface() {
            @Override
            public void getState(boolean isState) {
                if (isState) {
                    edtPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    edtPass.setSelection(edtPass.length());
                    // A password input type switches the field to a monospace face, so the label's
                    // typeface is copied in both states to keep the look the same.
                    edtPass.setTypeface(tvPassword.getTypeface());
                } else {
                    edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtPass.setSelection(edtPass.length());
                    edtPass.setTypeface(tvPassword.getTypeface());
                }
            }
        });
        return view;
    }

    @Override
    public void onLeftClick(View view) {
        onBackKeyPressed();
    }

    @Override
    public void onRightClick(View view) {
        // Saves whatever is typed, an empty string included, into the shared Wi-Fi bean before
        // leaving.
        bindingDevice.getWifiBean().setPassword(edtPass.getText().toString());
        InputMethodManager imm = (InputMethodManager)getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The password field's window token is used, since getCurrentFocus() returns null when no view has focus.
        imm.hideSoftInputFromWindow(edtPass.getWindowToken(), 0);
        mListener.setCurrentFragment(new ConnectToWifiFragment());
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

    @Override
    public boolean onBackKeyPressed() {
        // Returns to the same fragment instance that opened this screen, so that screen's state is
        // kept.
        mListener.setCurrentFragment(backFragment);
        return true;
    }
}

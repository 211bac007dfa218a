/*
 * Asks the sprinkler for the Wi-Fi networks it can see and lists them for the user to pick from.
 * Scans go through the application object with this fragment as callback. A "get_scan_list"
 * response is filtered, sorted by signal and shown with a manual-entry row always added last.
 * Picking a network fills the shared Wi-Fi bean and moves to the password screen, or straight to
 * ConnectToWifiFragment for open networks. The last row opens AddWifiFragment instead.
 */
package com.eltera.sprinkler.devicebinding.setwifi;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltera.cloud.WLANPoint;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.sprinkler.devicebinding.DeviceBindingFragment;
import com.eltera.sprinkler.devicebinding.adapter.ScanWifiAdapter;
import com.eltera.sprinkler.devicebinding.presenter.ActionBarPresenter;
import com.eltera.wetti.CallbackParser;
import com.eltera.wetti.CommandMessage;
import com.eltera.wetti.R;
import com.eltera.wetti.customview.ProgressDialog;
import com.eltera.wetti.databinding.FragmentSelectWifiBinding;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.SendCommandCallback;

import java.util.ArrayList;
import java.util.List;

public class SelectWifiFragment extends DeviceBindingFragment implements ActionBarPresenter, SendCommandCallback,
        AdapterView.OnItemClickListener {
    private ListView listview;
    protected ProgressDialog mProgressDialog;
    /**
     * Taken once from the binding data in onCreateView; every scan request uses it.
     */
    private String deviceID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProgressDialog = new ProgressDialog(getActivity());
        deviceID = bindingDevice.getDeviceId();

        FragmentSelectWifiBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_wifi, container, false);
        binding.setActionbar(this);
        View view = binding.getRoot();

        view.findViewById(R.id.btnRescan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        listview = (ListView) view.findViewById(R.id.lvWifi);
        listview.setOnItemClickListener(this);
        // The first scan starts as soon as the view is built; the Rescan button repeats it.
        startScan();
        return view;
    }

    private void startScan() {
        // The dialog stays up until onResponse or onError dismisses it.
        mProgressDialog.show();
        WettiApplication mApp = (WettiApplication) getActivity().getApplication();
        mApp.getScanList(deviceID, this);
    }

    @Override
    public void onSendOut(String peerId, GarveRiaCommand garveRiaCommand) {

    }

    @Override
    public void onResponse(String peerId, GarveRiaCommand garveRiaCommand) {
        // Dismissed first, so it closes even when the fragment has lost its activity.
        mProgressDialog.dismiss();
        Log.i(TAG, "mSendCommandCallback(), onResponse(),"
                + " peerId = " + peerId
                + ", command = " + garveRiaCommand.getCmd());
        CommandMessage mCommandMessage = CallbackParser.getCommandObject(peerId, garveRiaCommand);
        if (getActivity() != null) {
            final WettiApplication mApp = (WettiApplication) getActivity().getApplication();

            if (garveRiaCommand.getCmd().equalsIgnoreCase("scan_wifi")) {
                // nothing to do for scan_wifi
            } else if (garveRiaCommand.getCmd().equalsIgnoreCase("get_scan_list")) {
                Object obj = mCommandMessage.getObject();
                // Anything other than a non-empty list, such as null, another type or an empty
                // list, leaves only the manual-entry row.
                if (obj != null && obj instanceof List && ((List) obj).size() > 0) {
                    updateWifiList((List<WLANPoint>) obj);
                } else {
                    clearWifiList();
                }
            }
        }
    }

    private void updateWifiList(final List<WLANPoint> lists) {
        // Callbacks are not assumed to arrive on the UI thread, so the adapter is set through
        // runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Filter, then sort, then append the manual row; onItemClick relies on that row
                // being last.
                List<WLANPoint> list = listFilter(lists);
                List<WLANPoint> sortlist = sortWifiList(list);
                // add manual input WiFi ssid point
                sortlist.add(createManualPoint());
                ScanWifiAdapter mSelectWifiAdapter = new ScanWifiAdapter(getActivity(), sortlist);
                listview.setAdapter(mSelectWifiAdapter);
            }
        });
    }

    private void clearWifiList() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<WLANPoint> list = new ArrayList<WLANPoint>();
                list.add(createManualPoint());
                ScanWifiAdapter mSelectWifiAdapter = new ScanWifiAdapter(getActivity(), list);
                listview.setAdapter(mSelectWifiAdapter);
            }
        });
    }

    /**
     * The manual row is marked open ("NONE"). Its "arrow" signal is not a number, but it is never
     * parsed, because the row is added after sorting.
     */
    private WLANPoint createManualPoint() {
        WLANPoint point = new WLANPoint();
        point.mSSID = getResources().getString
                (R.string.TheAvailableWifiNetworkActivity_add_wifi_network);
        point.mSecurity = "NONE";
        point.mSignal = "arrow";
        return point;
    }

    private List<WLANPoint> listFilter(List<WLANPoint> WifiSource) {
        List<WLANPoint> newList = new ArrayList<>();
        for (int i = 0; i < WifiSource.size(); i++) {
            // Entries with an empty SSID are dropped; an empty input gives an empty list.
            if (WifiSource.get(i).mSSID.isEmpty()) {
                continue;
            }
            newList.add(WifiSource.get(i));
        }
        return newList;
    }

    // an empty signal level counts as the weakest, as in TheAvailableWifiNetworkActivity
    private static int signalOf(WLANPoint point) {
        // Integer.valueOf throws on any non-numeric text, so only scanned points with an empty or
        // integer signal may reach it.
        return point.mSignal.equals("") ? -99 : Integer.valueOf(point.mSignal);
    }

    /**
     * Bubble sort by signal strength, strongest first; mSignal is empty or an integer. For
     * example, signals 40, 70, 55 become 70, 55, 40.
     */
    private List<WLANPoint> sortWifiList(List<WLANPoint> WifiSource) {
        // a single entry is already sorted
        if (WifiSource.size() < 2) {
            return WifiSource;
        }
        // The first pass reads and writes the passed list itself; later passes work on the fresh
        // list built by the previous pass.
        List<WLANPoint> newWifiList = WifiSource;
        List<WLANPoint> newSortWifiList;
        // Runs n passes, each building a new list of all n entries.
        for (int i = 0; i < WifiSource.size(); i++) {
            newSortWifiList = new ArrayList<>();
            for (int j = 0; j < WifiSource.size() - 1; j++) {
                // When the left entry is weaker, the stronger one is emitted and the weaker is
                // carried on by writing it into slot j+1. At the last pair it is appended instead.
                // For 40, 70, 55, j=0 emits 70 and carries 40; j=1 compares 40 with 55, emits 55
                // and then 40.
                if (signalOf(newWifiList.get(j)) < signalOf(newWifiList.get(j + 1))) {
                    List<WLANPoint> tempWifiList = new ArrayList<>();
                    tempWifiList.add(newWifiList.get(j));
                    newSortWifiList.add(newWifiList.get(j + 1));
                    if (j == (WifiSource.size() - 2)) {
                        newSortWifiList.add(newWifiList.get(j));
                    } else {
                        newWifiList.set(j + 1, tempWifiList.get(0));
                    }
                } else {
                    // Otherwise the left entry stays in place; at the last pair the right one is
                    // appended too, so no entry is lost.
                    newSortWifiList.add(newWifiList.get(j));
                    if (j == (WifiSource.size() - 2)) {
                        newSortWifiList.add(newWifiList.get(j + 1));
                    }
                }
            }
            newWifiList = newSortWifiList;
        }
        return newWifiList;
    }

    @Override
    public void onError(String peerId, GarveRiaCommand garveRiaCommand, int errorCode) {
        mProgressDialog.dismiss();

        Log.i(TAG, "mSendCommandCallback(), onError(),"
                + " peerId = " + peerId
                + ", command = " + garveRiaCommand.getCmd()
                + ", errorCode = " + errorCode);
        // Like onResponse, this does nothing more once the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        WettiApplication mApp = (WettiApplication) getActivity().getApplication();
        Log.d(TAG, "get error:" + mApp.getDescription(errorCode));

        // Only a failed scan-list request shows the toast and resets the list; other failed
        // commands are just logged.
        if (garveRiaCommand.getCmd().equalsIgnoreCase("get_scan_list")) {
            Toast.makeText(getActivity(), getString(R.string.TheAvailableWifiNetworkActivity_not_find_message), Toast.LENGTH_LONG).show();
            clearWifiList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WLANPoint point = (WLANPoint) parent.getItemAtPosition(position);
        // The last row is the manual-entry point, which opens AddWifiFragment to type an SSID.
        if (parent.getCount() == position + 1) {
            mListener.setCurrentFragment(new AddWifiFragment());
        } else {
            // cut off SSIDs longer than 32 characters
            String extSSID = point.mSSID;
            if(extSSID.length() > 32){
                extSSID = extSSID.substring(0,32);
            }
            // Every field of the Wi-Fi bean is overwritten, with the password cleared and isManual
            // set to "0", so nothing from an earlier choice remains.
            bindingDevice.getWifiBean().setSsid(extSSID);
            bindingDevice.getWifiBean().setSecurity(point.mSecurity);
            bindingDevice.getWifiBean().setPassword("");
            bindingDevice.getWifiBean().setIsManual("0");
            bindingDevice.getWifiBean().setChannel(point.mChannel);
            // Open networks skip the password screen.
            if (point.mSecurity.equalsIgnoreCase("NONE")) {
                // does not set password to sprinkler
                mListener.setCurrentFragment(new ConnectToWifiFragment());
            } else {
                // Passes this instance as the back target, so Back from the password screen
                // returns to this list without a new scan.
                mListener.setCurrentFragment(PasswordInputFragment.create(SelectWifiFragment.this));
            }
        }
    }

    @Override
    public void onLeftClick(View view) {
        // The left button and the back key both open a new SelectNetworkFragment.
        mListener.setCurrentFragment(new SelectNetworkFragment());
    }

    @Override
    public void onRightClick(View view) {
    }

    @Override
    public String getLeftText() {
        return getString(R.string.back);
    }

    @Override
    public String getRightText() {
        return "";
    }

    @Override
    public String getTitle() {
        return getString(R.string.add_spk);
    }

    @Override
    public boolean onBackKeyPressed() {
        mListener.setCurrentFragment(new SelectNetworkFragment());
        return true;
    }
}

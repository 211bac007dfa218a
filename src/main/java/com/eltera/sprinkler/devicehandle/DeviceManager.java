/*
 * Keeps one shared registry of Sprinkler objects keyed by device id. The registry is fed from
 * remote Device lists, local Peer lists, connection callbacks and service-manager events. Both
 * list updates add unknown ids and rebuild entries in EMPTY status. They then give every entry its
 * presence in the latest list, and finally remove and return the entries that have become DEAD.
 * The other callbacks look up the id and forward the event to that Sprinkler, and ignore ids not
 * in the map.
 */
package com.eltera.sprinkler.devicehandle;

import android.databinding.ObservableArrayMap;
import android.util.Log;

import com.melvetro.Peer;
import com.melvetro.callback.ConnectCallback;
import com.eltera.cloud.Device;
import com.eltera.cloud.bean.DeviceBean;
import com.eltera.sprinkler.devicehandle.exception.NotExistException;
import com.eltera.sprinkler.devicehandle.exception.NotSprinklerType;
import com.garveRia.GarveRiaCommand;
import com.garveRia.callback.GarveRiaCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide registry of sprinklers, keyed by gid. Every change to sprinklerArrayMap is guarded
 * by synchronized(this), as is the read in onRefreash.
 */
public class DeviceManager implements GarveRiaCallback, ConnectCallback {

    /**
     * Supplies internet reachability to onDisconnected; DEFAULT reports false until
     * setInternetCheck installs another one.
     */
    public interface InternetCheck{
        boolean isConnectingToInternet();
        InternetCheck DEFAULT = new InternetCheck() {
            @Override
            public boolean isConnectingToInternet() {
                return false;
            }
        };
    }

    private InternetCheck internetCheck = InternetCheck.DEFAULT;


    public void setInternetCheck(InternetCheck internetCheck){
        this.internetCheck = internetCheck;
    }

    private static final DeviceManager ourInstance = new DeviceManager();

    public static DeviceManager getInstance() {
        return ourInstance;
    }

    private DeviceManager() {
    }

    /**
     * An ObservableArrayMap notifies registered listeners of puts and removals. It is public, so
     * other classes can reach it directly.
     */
    public final ObservableArrayMap<String, Sprinkler> sprinklerArrayMap = new ObservableArrayMap<>();

    /**
     * Callers use the NotExistException as the "unknown id" signal and choose their own fallback.
     */
    public final Sprinkler getDevice(String gid) throws NotExistException {
        synchronized (this) {
            if (sprinklerArrayMap.containsKey(gid)) {
                return sprinklerArrayMap.get(gid);
            } else {
                throw new NotExistException();
            }
        }
    }

    /**
     * Unknown gids are ignored.
     */
    public void bindSprinklerData(String gid, DeviceBean deviceBean) {
        synchronized (this) {
            if (sprinklerArrayMap.containsKey(gid)) {
                sprinklerArrayMap.get(gid).onComplete(deviceBean);
            }
        }
    }

    public List<Sprinkler> updateRemoteDevice(List<Device> deviceList) {
        synchronized (this) {
            for (Device sprinkler : deviceList) {
                try {
                    // Building a Sprinkler can throw NotSprinklerType, in which case the device is
                    // skipped and not added.
                    if (!sprinklerArrayMap.containsKey(sprinkler.getGid())) {
                        sprinklerArrayMap.put(sprinkler.getGid(), new Sprinkler(sprinkler));
                    }
                    // An entry already in EMPTY status is rebuilt from the newly reported Device.
                    if (sprinklerArrayMap.get(sprinkler.getGid()).getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.EMPTY) {
                        sprinklerArrayMap.put(sprinkler.getGid(), new Sprinkler(sprinkler));
                    }
                } catch (NotSprinklerType ignored) {

                }
            }
            // Every entry gets a remote status, including those added only from local peers. For
            // example, if the map holds A and B and deviceList holds only A, A gets (true,
            // deviceA) and B gets (false, null).
            for (Map.Entry<String, Sprinkler> sprinklerEntry : sprinklerArrayMap.entrySet()) {
                try {
                    Device device = findDevice(sprinklerEntry.getKey(), deviceList);
                    sprinklerEntry.getValue().onUpdateRemoteStatus(true, device);
                } catch (NotExistException e) {
                    sprinklerEntry.getValue().onUpdateRemoteStatus(false, null);
                }
            }
            // Runs after the status updates so that entries they turned DEAD are dropped and
            // returned in the same call.
            return removeDeadDevice();
        }
    }

    private Device findDevice(String gid, List<Device> deviceList) throws NotExistException {
        for (Device device : deviceList) {
            if (device.getGid().equals(gid)) {
                return device;
            }
        }
        throw new NotExistException();
    }

    private boolean isPeerExist(String gid, List<Peer> peerList) {
        for (Peer peer : peerList) {
            if (peer.id.equals(gid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called only from within the callers' synchronized blocks. It uses Iterator.remove so entries
     * can be deleted while iterating.
     */
    private List<Sprinkler> removeDeadDevice() {
        List<Sprinkler> result = new ArrayList<>();
        for (Iterator<Map.Entry<String, Sprinkler>> it = sprinklerArrayMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Sprinkler> sprinklerEntry = it.next();
            if (sprinklerEntry.getValue().getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.DEAD) {
                result.add(sprinklerEntry.getValue());
                it.remove();
            }
        }
        return result;
    }

    /**
     * Same three phases as updateRemoteDevice, but a local peer only gives a present/absent flag.
     */
    public List<Sprinkler> updateLocalDevice(List<Peer> peerList) {
        synchronized (this) {
            Log.d("test", "updateLocalDevice");
            for (Peer peer : peerList) {
                Log.d("test", "get local:" + peer.id);
                try {
                    if (!sprinklerArrayMap.containsKey(peer.id)) {
                        sprinklerArrayMap.put(peer.id, new Sprinkler(peer));
                    }
                    if (sprinklerArrayMap.get(peer.id).getDeviceConnectStatus() == Sprinkler.DeviceConnectStatus.EMPTY) {
                        sprinklerArrayMap.put(peer.id, new Sprinkler(peer));
                    }
                } catch (NotSprinklerType ignored) {

                }
            }
            for (Map.Entry<String, Sprinkler> sprinklerEntry : sprinklerArrayMap.entrySet()) {
                sprinklerEntry.getValue().onUpdateLocalStatus(isPeerExist(sprinklerEntry.getKey(), peerList));
            }
            return removeDeadDevice();
        }
    }

    public void onDeviceConnecting(String gid) {
        synchronized (this) {
            if (sprinklerArrayMap.containsKey(gid)) {
                sprinklerArrayMap.get(gid).onConnecting();
            }
        }
    }

    @Override
    synchronized public void onSsdpNeighborChanged() {

    }

    @Override
    synchronized public void onMqttStatusChanged(boolean connected) {

    }

    @Override
    public void onDisconnected(String gid, int cid, int connectionCode) {
        synchronized (this) {
            // Java monitors are reentrant, so entering the same object's lock again does not
            // block.
            synchronized (this) {
                if (sprinklerArrayMap.containsKey(gid)) {
                    // The current internet reachability is passed along with the disconnect codes.
                    sprinklerArrayMap.get(gid).onDisconnected(cid, connectionCode, internetCheck.isConnectingToInternet());
                }
            }
        }
    }

    @Override
    synchronized public void onReceivedCommand(String from, int sid, GarveRiaCommand command) {

    }

    /**
     * For "online", info is JSON whose "uid" field is the key. For "offline" and "del", info
     * itself is the key. For "add", a Sprinkler is built from info and who. Bad JSON and
     * non-sprinkler types are printed and dropped.
     */
    @Override
    synchronized public void onServiceManagerCallback(String who, String what, String info) {
        try {
            Log.d("SprinklerDevice", who + ":" + what + ":" + info);
            if ("online".equalsIgnoreCase(what)) {
                JSONObject jsonObject = new JSONObject(info);
                String uuid = jsonObject.getString("uid");
                if (sprinklerArrayMap.containsKey(uuid)) {
                    sprinklerArrayMap.get(uuid).onOnline();
                }
            } else if ("offline".equalsIgnoreCase(what)) {
                if (sprinklerArrayMap.containsKey(info)) {
                    sprinklerArrayMap.get(info).onOffline();
                }
            } else if ("del".equalsIgnoreCase(what)) {
                // remove returns null for an unknown key, so onDelete runs only for an entry that
                // was really in the map.
                Sprinkler tempD = sprinklerArrayMap.remove(info);
                if (tempD != null) {
                    tempD.onDelete();
                }
            } else if ("add".equalsIgnoreCase(what)) {
                if (!sprinklerArrayMap.containsKey(info)) {
                    sprinklerArrayMap.put(info, new Sprinkler(info, who));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NotSprinklerType notSprinklerType) {
            notSprinklerType.printStackTrace();
        }
    }

    @Override
    synchronized public void onLogCallback(String time, int level, String msg) {

    }

    @Override
    public void onSuccess(String gid, int cid) {
        synchronized (this) {
            if (sprinklerArrayMap.containsKey(gid)) {
                sprinklerArrayMap.get(gid).onConnected(cid);
            }
        }
    }

    @Override
    public void onFailure(String gid, int reason) {
        synchronized (this) {
            if (sprinklerArrayMap.containsKey(gid)) {
                sprinklerArrayMap.get(gid).onConnectError(reason);
            }
        }
    }

    public void onConnected(String gid) {
        synchronized (this) {
            if (sprinklerArrayMap.containsKey(gid)) {
                sprinklerArrayMap.get(gid).onConnected();
            }
        }
    }

    /**
     * This iterates under the lock, so a concurrent update of the map cannot break the iteration.
     */
    public void onRefreash() {
        synchronized (this) {
            for (Sprinkler sprinkler : sprinklerArrayMap.values()) {
                sprinkler.notifyRefresh();
            }
        }
    }
}

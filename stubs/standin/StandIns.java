/*
 * Entry point of the stand-ins for the world outside the phone (the cloud servers, the native
 * library "bee" and the sprinkler devices): starts the cloud stand-in, points the app's server
 * addresses at it (system property "wetti.server" and WettiApplication.CHECK_SERVER), keeps the
 * registry of device stand-ins and sets up accounts and their device lists as the cloud would.
 */
package standin;

import com.eltera.sprinkler.WettiApplication;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandIns {
    /** The sprinkler devices that exist; the LAN and the cloud see them by their state. */
    public static final List<SprinklerStandIn> devices = new CopyOnWriteArrayList<>();

    private static CloudServer cloud;

    private StandIns() {
    }

    /** Starts the cloud stand-in once and points the app's addresses at it; calling it again only re-points them. */
    public static synchronized void start() {
        if (cloud == null) {
            try {
                cloud = new CloudServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            SprinklerStandIn.listener = new SprinklerStandIn.Listener() {
                @Override
                public void onPaired(SprinklerStandIn device, String uid) {
                    cloud.addDevice(cloud.byUid(uid), device);
                }

                @Override
                public void onUnbound(SprinklerStandIn device, String uid) {
                    cloud.removeDevice(cloud.byUid(uid), device.gid);
                }

                @Override
                public void onNetworkChanged(SprinklerStandIn device) {
                    ShadowBeeJNI.networkChanged(device);
                }
            };
        }
        System.setProperty("wetti.server", cloud.url());
        WettiApplication.CHECK_SERVER = cloud.url() + "/";
    }

    /** The cloud stand-in (started if needed). */
    public static synchronized CloudServer cloud() {
        if (cloud == null) {
            start();
        }
        return cloud;
    }

    /** Forgets accounts, sent mails, devices and the native library's session and links. */
    public static synchronized void reset() {
        cloud().reset();
        devices.clear();
        ShadowBeeJNI.reset();
    }

    /** Adds a cloud account; verified = its e-mail address is already confirmed. Returns its uid. */
    public static String addAccount(String user, String email, String password, boolean verified) {
        return cloud().addAccount(user, email, password, verified).uid;
    }

    /** Confirms the account's e-mail address, as the link in the validation mail does. */
    public static void verifyEmail(String email) {
        cloud().verifyEmail(email);
    }

    /**
     * Lists the device on the account of this user name or e-mail, as pairing does; the account
     * becomes the device's owner if it has none.
     */
    public static void addDeviceToAccount(String user, SprinklerStandIn device) {
        CloudServer.Account a = cloud().find(user);
        if (device.ownerUid == null) {
            device.ownerUid = a.uid;
            device.ownerName = a.user;
            device.pinAssigned = true;
        }
        cloud().addDevice(a, device);
    }

    /** The registered device with this gid, or null. */
    public static SprinklerStandIn device(String gid) {
        for (SprinklerStandIn d : devices) {
            if (d.gid.equals(gid)) {
                return d;
            }
        }
        return null;
    }
}

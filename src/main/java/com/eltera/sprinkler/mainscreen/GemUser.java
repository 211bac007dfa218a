/*
 * Lazily created single instance holding the user's id, token, email and email-verified flag,
 * persisted through Reservoir under the key "UserData". setLogin fills the fields from a login
 * response and saves them; getInstance restores a saved copy but forces isLogin false; logout
 * blanks the fields and clears the Reservoir cache.
 */
package com.eltera.sprinkler.mainscreen;

import com.anupcowkur.reservoir.Reservoir;
import com.melvetro.callback.LoginCallback;
import com.eltera.sprinkler.WettiApplication;

import java.io.IOException;

public class GemUser {

    private static GemUser ourInstance = null;

    public static GemUser getInstance() {

        if (ourInstance == null) {
            ourInstance = new GemUser();
            // If reading the cache throws, the freshly built empty instance is kept.
            try {
                if (Reservoir.contains("UserData")) {
                    ourInstance = Reservoir.get("UserData", GemUser.class);
                    // the cached user still has to log in again
                    ourInstance.isLogin = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ourInstance;
    }

    private GemUser() {
    }

    public void logout() {
        isLogin = false;
        userID = "";
        email = "";
        token = "";
        emailVd = false;
        try {
            Reservoir.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    boolean isLogin = false;


    public boolean isEmailVd() {
        return emailVd;
    }

    boolean emailVd = false;

    public String getEmail() {
        return email;
    }

    String email = "";

    public String getToken() {
        return this.token;
    }

    String userID = "";
    String token = "";

    /**
     * Replaces only the user id, leaving token, email and login state untouched.
     */
    public void init(WettiApplication wa) {
        String uid = wa.getUserId(wa);
        userID = uid;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isLogin() {
        return this.isLogin;
    }

    public void setLogin(LoginCallback.LoginResponse response) {
        userID = response.uid;
        token = response.token;
        email = response.email;
        emailVd = response.email_vd;
        isLogin = true;

        // Saving happens after every field is set so the stored copy matches; a failed write is
        // only logged and the in-memory login stays set.
        try {
            Reservoir.put("UserData", this);
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }
}

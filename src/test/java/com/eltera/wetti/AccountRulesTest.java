package com.eltera.wetti;

import static org.junit.Assert.assertEquals;

import com.eltera.cloud.Define;
import com.eltera.cloud.ServiceManager;
import com.eltera.sprinkler.WettiApplication;
import com.eltera.utils.ServerResponse;
import com.eltera.utils.UIUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import standin.StandIns;

/** The rules the account screens rest on: the field checks, and which cloud replies count as success. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void fieldChecksAcceptAndRejectTheirInput() {
        for (String ok : new String[]{"alice@example.com", "a.b_c+d@mail.example.co"}) {
            // The assertion message is the input itself, so a failure names the string that was
            // judged wrongly.
            assertEquals(ok, true, UIUtils.isEmailValid(ok));
        }
        for (String bad : new String[]{"foo@", "@example.com", "alice@example", "al ice@example.com", "a@b@example.com"}) {
            assertEquals(bad, false, UIUtils.isEmailValid(bad));
        }
        for (String ok : new String[]{"alice", "bob_smith", "a.b-c9"}) {
            assertEquals(ok, true, UIUtils.isUserNameValid(ok));
        }
        for (String bad : new String[]{"", "1bob", "_bob", "al ice", "bob!"}) {
            assertEquals(bad, false, UIUtils.isUserNameValid(bad));
        }
        // By these four cases, a user name is accepted from 4 through 20 characters: "abc" (3) and
        // the 21-character string fail.
        assertEquals(false, UIUtils.isUserNameLengthValid("abc"));
        assertEquals(true, UIUtils.isUserNameLengthValid("abcd"));
        assertEquals(true, UIUtils.isUserNameLengthValid("a234567890123456789x"));
        assertEquals(false, UIUtils.isUserNameLengthValid("a234567890123456789xy"));
        assertEquals(true, UIUtils.isPasswordValid("Secret!12"));
        assertEquals(false, UIUtils.isPasswordValid("pass word"));
        assertEquals(false, UIUtils.isPasswordValid(""));
        // The same kind of boundary applies to passwords, 6 through 20 characters: "12345" and the
        // 21-digit string are rejected.
        assertEquals(false, UIUtils.isPasswordLengthValid("12345"));
        assertEquals(true, UIUtils.isPasswordLengthValid("123456"));
        assertEquals(true, UIUtils.isPasswordLengthValid("12345678901234567890"));
        assertEquals(false, UIUtils.isPasswordLengthValid("123456789012345678901"));
    }

    @Test
    public void replyCodesMapToSuccessAndFailure() throws Exception {
        // Two different codes must both yield REGISTER_SUCCESS, so the mapping cannot be a single
        // equality test.
        assertReply(s -> s.registerAccount("secret12", "bob@example.com", "bob_smith"), "1235", Define.CallbackState.REGISTER_SUCCESS);
        assertReply(s -> s.registerAccount("secret12", "bob@example.com", "bob_smith"), "1236", Define.CallbackState.REGISTER_SUCCESS);
        assertReply(s -> s.registerAccount("secret12", "bob@example.com", "bob_smith"), "1217", Define.CallbackState.REGISTER_FAILURE);
        assertReply(s -> s.retestPassword("bob@example.com"), "1200", Define.CallbackState.RESET_PASSWD_SUCCESS);
        assertReply(s -> s.retestPassword("bob@example.com"), "1415", Define.CallbackState.RESET_PASSWD_FAILURE);
        assertReply(s -> s.checkIdentifier("bob_smith"), "1200", Define.CallbackState.CHECK_IDENTIFIER_SUCCESS);
        assertReply(s -> s.checkIdentifier("bob_smith"), "1415", Define.CallbackState.CHECK_IDENTIFIER_FAILURE);
        assertReply(s -> s.requestUserOwnInformation("bob@example.com"), "1211", Define.CallbackState.USER_INFO_SUCCESS);
        assertReply(s -> s.requestUserOwnInformation("bob@example.com"), "1415", Define.CallbackState.USER_INFO_FAILURE);
        assertReply(s -> s.requestEmailValidation("bob@example.com"), "1238", Define.CallbackState.EMAIL_VALIDATION_SUCCESS);
        assertReply(s -> s.requestEmailValidation("bob@example.com"), "1239", Define.CallbackState.EMAIL_VALIDATION_FAILURE);
    }

    /** The e-mail goes into the user look-up's query as itself, a plus sign included: the cloud finds the account. */
    @Test
    public void userLookUpFindsAnEmailWithAPlusSign() {
        StandIns.start();
        StandIns.addAccount("bob_smith", "bob+yard@example.com", "secret12", true);
        // reportedState returns the raw result code, so the expected state is compared by its
        // ordinal.
        assertEquals(Define.CallbackState.USER_INFO_SUCCESS.ordinal(), reportedState(s -> s.requestUserOwnInformation("bob+yard@example.com")));
    }

    /** Runs the request against a server that answers every path with this status code; checks the reported state. */
    private static void assertReply(Consumer<ServiceManager> request, String code, Define.CallbackState expected) throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the default; the real
        // address is read back when the property is set.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The HTTP status is always 200, so only the code inside the body's status object
            // decides the outcome.
            byte[] body = ("{\"status\":{\"code\":\"" + code + "\",\"message\":\"m\"}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Keeps the previous value so the finally block can put it back for the tests that run
        // after this one.
        String before = System.getProperty("wetti.server");
        int state;
        try {
            System.setProperty("wetti.server", "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                    + server.getAddress().getPort());
            state = reportedState(request);
        } finally {
            // Clears the property when it was unset before, so no later test sees a leftover
            // address of a stopped server.
            if (before == null) System.clearProperty("wetti.server");
            else System.setProperty("wetti.server", before);
            server.stop(0);
        }
        // Compares state names rather than ordinals for a readable failure, labelled with the
        // code; -1, meaning no callback, shows as "none".
        assertEquals(code, expected.name(), state < 0 ? "none" : Define.CallbackState.values()[state].name());
    }

    /** Runs the request on a service manager of the app; the state it reports, or -1 for none. */
    private static int reportedState(Consumer<ServiceManager> request) {
        // A one-element array lets the anonymous callback write a result that the enclosing method
        // can read.
        int[] state = {-1};
        request.accept(new ServiceManager((WettiApplication) RuntimeEnvironment.getApplication(),
                new ServiceManager.ServiceManagerCallback() {
                    @Override
                    public void handleAPICallback(int resultCode, ServerResponse response) {
                        state[0] = resultCode;
                    }

                    @Override
                    public void handleUICallback(int handlerCode) {
                    }
                }));
        // The value is read as soon as accept returns, so only a callback delivered by then
        // counts; otherwise -1 comes back.
        return state[0];
    }
}

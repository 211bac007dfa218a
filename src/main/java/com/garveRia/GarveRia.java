/*
 * Provides a request/response command layer on top of the inherited sendData transport, plus user
 * pairing and authentication built from that layer. Each outgoing command goes through
 * sendCommand: the command is cloned, tagged with the current uid, registered with the request
 * manager and then sent. Replies come back through onDataReceived, which parses the bytes into
 * commands and matches each one by serial to the waiting SendCommandCallback. A HandlerThread runs
 * a once-per-second timeout loop only while requests are pending. Pairing and authentication each
 * chain two sendCommand round trips (start/challenge, then response/result) and compute MD5 values
 * from the id, the challenge and the PIN or key.
 */
package com.garveRia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.melvetro.callback.SendDataCallback;
import com.melvetro.utility.TLV;
import com.melvetro.utility.Util;
import com.garveRia.callback.AuthenticationCallback;
import com.garveRia.callback.GarveRiaCallback;
import com.garveRia.callback.SendCommandCallback;
import com.garveRia.callback.UserParingCallback;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registers itself with the base class as its callback, so the overridden on* methods below
 * receive transport events and forward them to the app's GarveRiaCallback.
 */
public class GarveRia extends AbstractGarveRia{
	private static final String TAG = "GarveRia-Android";
    
    private static final boolean DEBUG=true;
    
    private static final String THREAD_NAME = "GarveRiaThread";
    
    /**
     * Dedicated looper thread that runs the timeout ticks, so the checks do not depend on the
     * caller's thread having a looper.
     */
    private HandlerThread mThread;
    
    /**
     * Bound to mThread's looper in the constructor, so every ACTION_CHECK_REQUEST_TIMEOUT message
     * is handled on that background thread.
     */
    private Handler mHandler;
    
    private GarveRiaCallback mGarveRiaCallback=null;
    
    /**
     * Holds the commands that are still waiting for a reply, keyed by serial. sendCommand adds to
     * it, and entries leave through popRequsetBySerial on a send failure or a matched reply, or
     * through clearTimeoutRequest on a tick.
     */
    private GarveRiaRequestManager mRequestManager=new GarveRiaRequestManager();
    
    // serials of commands that have already been answered
    private Set<String> mResponseSerialSet=new HashSet<String>();
    
    /**
     * Default is 10 * 1000 = 10000 ms. Each timeout tick reads this value, so a change made with
     * setRequestTimeout applies from the next tick onward.
     */
    private long mTimeoutMilliseconds = 10 * 1000;
    
    /**
     * Message.what code for the periodic timeout tick. Any other code reaching the handler is only
     * logged.
     */
    private static final int ACTION_CHECK_REQUEST_TIMEOUT=0;
    
    /**
     * True while a tick is scheduled. sendCommand reads it so the loop is started once, not once
     * per command.
     */
    private boolean isStartCheckRequestTimeout=false;
    
    /**
     * The order matters here. The thread must be started before getLooper() is called, or the
     * Handler could not be bound to it. A null callback is replaced by GarveRiaCallback.DEFAULT,
     * so later calls on mGarveRiaCallback do not need null checks.
     */
    public GarveRia(GarveRiaCallback garveRiaCallback){
        super.setCallback(this);
        mGarveRiaCallback=garveRiaCallback==null ? GarveRiaCallback.DEFAULT : garveRiaCallback;
        mThread=new HandlerThread(THREAD_NAME);
        mThread.start();
        mHandler=new Handler(mThread.getLooper()){
            public void handleMessage(Message msg){
                switch(msg.what){
                case ACTION_CHECK_REQUEST_TIMEOUT:{
                    // Each tick passes the current timeout to the request manager first. It then
                    // calls checkRequestTimeout, which schedules the next tick only if requests
                    // are still pending.
                    mRequestManager.clearTimeoutRequest(mTimeoutMilliseconds);
                    checkRequestTimeout();
                    break;
                }
                default:{
                    // Logged at level 8 with the unknown code; the message is otherwise ignored.
                    invokeLogCallback(TAG, 8, "Unknown Action " + msg.what);
                }
                }
            }
        };
    }
    
    // re-schedules itself every second while requests are pending
    private synchronized void checkRequestTimeout(){
        if(mRequestManager.isEmpty()){
            isStartCheckRequestTimeout=false;
        }
        else{
            isStartCheckRequestTimeout=true;
            Message msg=Message.obtain();
            msg.what=ACTION_CHECK_REQUEST_TIMEOUT;
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }
    
    @Override
    public void setRequestTimeout(long milliseconds){
        // Zero or a negative value, such as -5, is only logged, and the previous timeout stays in
        // force.
        if(milliseconds <= 0){
            invokeLogCallback(TAG, 8, "setRequestTimeout: milliseconds %d should be positive integer", milliseconds);
        }
        else{
            mTimeoutMilliseconds = milliseconds;
        }
    }
    
    @Override
    public void sendCommand(String peerId, final GarveRiaCommand garveRiaCommand,
            SendCommandCallback sendCommandCallback) {
        // A null callback becomes SendCommandCallback.DEFAULT, so every result path below can call
        // it without a null check.
        final SendCommandCallback callback1 = sendCommandCallback != null ? sendCommandCallback : SendCommandCallback.DEFAULT;
        // On invalid input, nothing is sent and nothing is registered. The error goes straight to
        // onError with reason -1.
        if(peerId == null || peerId.equals("")){
            invokeLogCallback(TAG, 8, "peerId shoud not be null or empty");
            invokeSendCommandErrorCallback(callback1, peerId, garveRiaCommand, -1);
        }
        else if(garveRiaCommand == null){
            invokeLogCallback(TAG, 8, "Cloud Agent Command should not be null");
            invokeSendCommandErrorCallback(callback1, peerId, garveRiaCommand, -1);
        }
        else{
            // From here on the code works only on the value returned by clone(). setUser is
            // applied to that object, and that same object is registered, sent and reported in
            // every callback.
            final GarveRiaCommand cloneCommand=garveRiaCommand.clone();
            String uid = getUid();
            // With a null uid, the command's user field is left as it came from clone().
            if(uid != null){
            	cloneCommand.setUser(uid);
            }
            // The request is registered before sendData so that a reply arriving quickly can still
            // be matched by serial in onDataReceived.
            mRequestManager.add(peerId, cloneCommand, callback1);
            // Starts the timeout loop only if it is not already running.
            if(!isStartCheckRequestTimeout){
                checkRequestTimeout();
            }
            // The command's build() bytes are sent to peerId. The outcome arrives asynchronously
            // through the SendDataCallback below.
            sendData(peerId, cloneCommand.build(), new SendDataCallback() {
                @Override
                public void onSuccess(String peerId, int cid, byte[] data) {
                    try{
                        // onSendOut only means the data was handed to the transport. The actual
                        // reply arrives later through onDataReceived and onResponse.
                        callback1.onSendOut(peerId, cloneCommand);
                    }
                    catch(Exception ex){
                        showCallbackExceptionLog("SendCommandCallback.onSendOut", ex);
                    }
                }
                @Override
                public void onFailure(String peerId, int cid, byte[] data, int reason) {
                    // Removes the request registered above, so no reply or timeout handling
                    // remains for it. The transport's failure reason is then passed through to
                    // onError.
                    mRequestManager.popRequsetBySerial(cloneCommand.getSerial());
                    invokeSendCommandErrorCallback(callback1, peerId, cloneCommand, reason);
                }
            });
        }
    }
    
    @Override
    public void userParing(final String userId, final String deviceId,
            final String devicePinCode, final boolean debug,
            UserParingCallback userParingCallback) {
        // Null is replaced by UserParingCallback.DEFAULT. Every failure below goes through
        // invokeUserParingFailureCallback, which uses a null return code and reason -1 unless a
        // transport reason is available.
        final UserParingCallback callback1 = userParingCallback==null ? UserParingCallback.DEFAULT : userParingCallback;
        // The checks run in order userId, deviceId, devicePinCode, so only the first empty field
        // is logged. Nothing is sent if any check fails.
        if(userId == null || userId.equals("")){
            invokeLogCallback(TAG, 8, "User Paring Failure: userId should not be null or empty");
            invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, null, -1);
        }
        else if(deviceId == null || deviceId.equals("")){
            invokeLogCallback(TAG, 8, "User Paring Failure: deviceId should not be null or empty");
            invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, null, -1);
        }
        else if(devicePinCode == null || devicePinCode.equals("")){
            invokeLogCallback(TAG, 8, "User Paring Failure: devicePinCode should not be null or empty");
            invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, null, -1);
        }
        else{
            // First step of pairing: command type 1, class 3, cmd "pair_start", with val a JSON
            // object holding only the user id. The PIN is not sent in this step.
            GarveRiaCommand pair_start=new GarveRiaCommand()
                    .setCmdType(1)
                    .setClasses(3)
                    .setCmd("pair_start")
                    .setVal(String.format("{\"id\":\"%s\"}", userId));
            
            // deviceId is used as the peer. The nested callbacks carry the pairing state forward:
            // callback1, the PIN and later USER_KEY.
            sendCommand(deviceId, pair_start, new SendCommandCallback() {
                @Override
                public void onSendOut(String peerId, final GarveRiaCommand pair_start) {
                    if(debug){
                        invokeLogCallback(TAG, 8, "SEND -> %s", pair_start.getCmd());
                        pair_start.showInfo();
                    }
                }
                @Override
                public void onError(String peerId, GarveRiaCommand command, int reason) {
                    // Any onError for the first step ends pairing and passes on the numeric reason
                    // it received.
                    invokeLogCallback(TAG, 8, "User Paring Failure: peerId = %s, command = %s, error = %s", peerId, command.getCmd(), getDescription(reason));
                    command.showInfo();
                    invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, null, reason);
                }
                @Override
                public void onResponse(String peerId, final GarveRiaCommand pair_challenge){
                    // The reply must be type 1, class 3, cmd "pair_challenge" and have a non-null
                    // val. Anything else fails pairing with reason -1, and no second step is sent.
                    if(pair_challenge.getCmdType() != 1 ||
                            pair_challenge.getClasses() != 3 ||
                            pair_challenge.getCmd()==null ||
                            pair_challenge.getVal() == null || 
                            !pair_challenge.getCmd().equals("pair_challenge")){
                        invokeLogCallback(TAG, 8, "User Paring Failure: Received Unexpected Response");
                        pair_challenge.showInfo();
                        invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, null, -1);
                    }
                    else{
                        if(debug){
                            invokeLogCallback(TAG, 8, "RECV <- %s", pair_challenge.getCmd());
                            pair_challenge.showInfo();
                        }
                        String id;
                        String challenge;
                        try{
                            // val must be a JSON object with string fields "id" and "challenge". A
                            // missing field or malformed JSON fails pairing with reason -1.
                            JSONObject obj=new JSONObject(pair_challenge.getVal());
                            id=obj.getString("id");
                            challenge=obj.getString("challenge");
                        }
                        catch(JSONException je){
                            invokeLogCallback(TAG, 8, "User Paring Failure: parse JSON failed %s", pair_challenge.getVal());
                            pair_challenge.showInfo();
                            invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, null, -1);
                            return;
                        }
                        // The two hashes use the same three inputs in different orders. Example:
                        // with id "u1", PIN "1234" and challenge "c9", response is the MD5 of
                        // "u11234c9" and USER_KEY is the MD5 of "u1c91234". Only response is sent
                        // to the device.
                        String response=Util.getMD5(id + devicePinCode + challenge);
                        // USER_KEY is computed locally and reaches the caller only through
                        // onSuccess once the device reports code 200.
                        final String USER_KEY=Util.getMD5(id + challenge + devicePinCode);
                        
                        // Second step: carries the id taken from the challenge, which may differ
                        // from userId, together with the computed response.
                        GarveRiaCommand pair_response=new GarveRiaCommand()
                                .setCmdType(1)
                                .setClasses(3)
                                .setCmd("pair_response")
                                .setVal(String.format("{\"id\":\"%s\",\"response\":\"%s\"}", id, response));
                        
                        sendCommand(deviceId, pair_response, new SendCommandCallback() {
                            @Override
                            public void onSendOut(String peerId, GarveRiaCommand pair_response) {
                                if(debug){
                                    invokeLogCallback(TAG, 8, "SEND -> %s", pair_response.getCmd());
                                    pair_response.showInfo();
                                }
                            }
                            @Override
                            public void onError(String peerId, GarveRiaCommand command, int reason) {
                                invokeLogCallback(TAG, 8, "User Paring Failure: peerId = %s, command = %s, error = %s", peerId, command.getCmd(), getDescription(reason));
                                command.showInfo();
                                invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, null, reason);
                            }
                            @Override
                            public void onResponse(String peerId, GarveRiaCommand pair_result){
                                // The same shape check as the first step, this time expecting cmd
                                // "pair_result".
                                if(pair_result.getCmdType() != 1 ||
                                        pair_result.getClasses() != 3 ||
                                        pair_result.getCmd()==null ||
                                        pair_result.getVal() == null || 
                                        !pair_result.getCmd().equals("pair_result")){
                                    invokeLogCallback(TAG, 8, "User Paring Failure: Received Unexpected Response");
                                    pair_result.showInfo();
                                    invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, null, -1);
                                }
                                else{
                                    if(debug){
                                        invokeLogCallback(TAG, 8, "RECV <- %s", pair_result.getCmd());
                                        pair_result.showInfo();
                                    }
                                    // Only code 200 counts as success. Any other code is treated
                                    // as a refusal, and its details are read from val.
                                    if(pair_result.getCode() == 200){
                                        try{
                                            callback1.onSuccess(userId, deviceId, devicePinCode, USER_KEY);
                                        }
                                        catch(Exception ex){
                                            showCallbackExceptionLog("UserParingCallback.onSuccess", ex);
                                        }
                                    }
                                    else{
                                        // Both fields are read from val. If either read throws,
                                        // returnCode is still null when the catch runs, because
                                        // the "code" assignment never completes. The reason passed
                                        // on is -1 in both paths.
                                        String reason=null, returnCode=null;
                                        try{
                                            JSONObject obj=new JSONObject(pair_result.getVal());
                                            reason=obj.getString("response");
                                            returnCode=obj.getString("code");
                                        }
                                        catch(JSONException je){
                                            invokeLogCallback(TAG, 8, "User Paring Failure: parse JSON failed %s", pair_result.getVal());
                                            pair_result.showInfo();
                                            invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, returnCode, -1);
                                            return;
                                        }
                                        invokeLogCallback(TAG, 8, "User Paring failure: " + reason);
                                        pair_result.showInfo();
                                        invokeUserParingFailureCallback(callback1, userId, deviceId, devicePinCode, returnCode, -1);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * Same pairing flow with debug logging turned off.
     */
    @Override
    public void userParing(String userId, String deviceId,
            String devicePinCode,
            UserParingCallback userParingCallback) {
        userParing(userId, deviceId, devicePinCode, false, userParingCallback);
    }
    
    @Override
    public void authentication(final String userId, final String deviceId, final String userKey, final boolean debug,
            AuthenticationCallback authenticationCallback) {
        // Null becomes AuthenticationCallback.DEFAULT. Validation and failure reporting follow the
        // same pattern as pairing, with userKey in place of the PIN.
        final AuthenticationCallback callback1= authenticationCallback != null ? authenticationCallback : AuthenticationCallback.DEFAULT;
        if(userId == null || userId.equals("")){
            invokeLogCallback(TAG, 8, "Authentication Failure: userId should not be null or empty");
            invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, -1);
        }
        else if(deviceId == null || deviceId.equals("")){
            invokeLogCallback(TAG, 8, "Authentication Failure: deviceId should not be null or empty");
            invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, -1);
        }
        else if(userKey == null || userKey.equals("")){
            invokeLogCallback(TAG, 8, "Authentication Failure: userKey should not be null or empty");
            invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, -1);
        }else{
        	// First step of authentication: type 1, class 3, cmd "auth_start", with only the user
        	// id in val. userKey itself is never sent.
        	GarveRiaCommand auth_start=new GarveRiaCommand()
                .setCmdType(1)
                .setClasses(3)
                .setCmd("auth_start")
                .setVal(String.format("{\"id\":\"%s\"}", userId));
        
	        sendCommand(deviceId, auth_start, new SendCommandCallback() {
				@Override
				public void onSendOut(String peerId, final GarveRiaCommand auth_start) {
                    if(debug){
                        invokeLogCallback(TAG, 8, "SEND -> %s", auth_start.getCmd());
                        auth_start.showInfo();
                    }
				}
				@Override
				public void onError(String peerId, GarveRiaCommand command, int reason) {
					invokeLogCallback(TAG, 8, "Authentication Failure: peerId = %s, Command = %s, reason = %s", peerId, 
							command.getCmd(), getDescription(reason));
					command.showInfo();
					invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, reason);
				}
				@Override
				public void onResponse(String peerId, final GarveRiaCommand auth_challenge){
					// val is read once and used for both the null check and the JSON parse.
					String val = auth_challenge.getVal();
					String temId;
					String challenge;
					// Anything other than a type 1, class 3 "auth_challenge" with a val ends
					// authentication with reason -1.
					if(auth_challenge.getCmdType() != 1 ||
	                            auth_challenge.getClasses() != 3 ||
	                            auth_challenge.getCmd()==null ||
	                            val == null || 
	                            !auth_challenge.getCmd().equals("auth_challenge")){
	                    invokeLogCallback(TAG, 8, "Authentication Failure: Unexpected Response");
	                    auth_challenge.showInfo();
	                    invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, -1);
	                }
	                else{
	                	if(debug){
	                        invokeLogCallback(TAG, 8, "RECV <- %s", auth_challenge.getCmd());
	                        auth_challenge.showInfo();
	                    }
	                	try{
	                		JSONObject obj = new JSONObject(val);
	                		temId = obj.getString("id");
	                		challenge = obj.getString("challenge");
	                	}
	                	catch(JSONException je){
                            invokeLogCallback(TAG, 8, "Authentication Failure: parse JSON failed %s", val);
                            auth_challenge.showInfo();
                            invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, -1);
                            return;
                        }
	                	
	                	// This mirrors pairing, with userKey in place of the PIN. Example: id
	                	// "u1", key "k", challenge "c9" gives a response of MD5("u1kc9") and
	                	// USER_NONCE of MD5("u1c9k"). Only response is sent.
	                	String response = Util.getMD5(temId + userKey + challenge);
                        final String USER_NONCE=Util.getMD5(temId + challenge + userKey);
	                	
                        GarveRiaCommand auth_response=new GarveRiaCommand()
                                .setCmdType(1)
                                .setClasses(3)
                                .setCmd("auth_response")
                                .setVal(String.format("{\"id\":\"%s\",\"response\":\"%s\"}", temId, response));
	                	
                        // Unlike pairing, the second step goes to the peerId handed to this
                        // onResponse rather than to deviceId.
                        sendCommand(peerId, auth_response, new SendCommandCallback() {
							@Override
							public void onSendOut(String peerId,
									GarveRiaCommand auth_response) {
	                            if(debug){
	                                invokeLogCallback(TAG, 8, "SEND -> %s", auth_response.getCmd());
	                                auth_response.showInfo();
	                            }
							}
							@Override
							public void onError(String peerId,
									GarveRiaCommand command, int reason) {
								invokeLogCallback(TAG, 8, "Authentication Failure: peerId = %s, Command = %s, reason = %s", peerId, 
		                                command.getCmd(), getDescription(reason));
		                        command.showInfo();
		                        invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, reason);
							}
							@Override
							public void onResponse(String peerId,
									final GarveRiaCommand auth_result) {
								// Expects a type 1, class 3 "auth_result" with a val. Otherwise
								// authentication fails with reason -1.
								if(auth_result.getCmdType() != 1 ||
		                            auth_result.getClasses() != 3 ||
		                            auth_result.getCmd()==null ||
		                            auth_result.getVal() == null || 
		                            !auth_result.getCmd().equals("auth_result")){
		                    invokeLogCallback(TAG, 8, "Authentication Failure: Unexpected Response");
		                    auth_result.showInfo();
		                    invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, -1);
		                	}
								else{
									if(debug){
										invokeLogCallback(TAG, 8, "RECV <- %s", auth_result.getCmd());
										auth_result.showInfo();
									}
									
									// On code 200, USER_NONCE is passed to onSuccess alongside the
									// original userKey.
									if(auth_result.getCode() == 200){
		                                try{
		                                    callback1.onSuccess(userId, deviceId, userKey, USER_NONCE);
		                                }
		                                catch(Exception ex){
		                                    showCallbackExceptionLog("AuthenticationCallback.onSuccess", ex);
		                                }
		                            }
		                            else{
		                                // Only "response" is read here; there is no return code to
		                                // pass on. Both the parse-failure path and the refusal
		                                // path report reason -1.
		                                String reason=null;
		                                try{
		                                    JSONObject obj=new JSONObject(auth_result.getVal());
		                                    reason=obj.getString("response");
		                                }
		                                catch(JSONException je){
		                                    invokeLogCallback(TAG, 8, "Authentication Failure: parse JSON failed %s", auth_result.getVal());
		                                    auth_result.showInfo();
		                                    invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, -1);
		                                    return;
		                                }
		                                invokeLogCallback(TAG, 8, "Authentication Failure: " + reason);
		                                auth_result.showInfo();
		                                invokeAuthenticationFailureCallback(callback1, userId, deviceId, userKey, -1);
		                            }
								}
							
							}
						});
	                	
	                }
				}
			});
        }
    }
    
    /**
     * Same authentication flow with debug logging turned off.
     */
    @Override
    public void authentication(final String userId, final String deviceId,
            final String userKey,
            final AuthenticationCallback authenticationCallback) {
        authentication(userId, deviceId, userKey, false, authenticationCallback);
    }
    
    // calls onError with error
    protected void invokeSendCommandErrorCallback(SendCommandCallback sendCommandCallback, String peerId, GarveRiaCommand garveRiaCommand, int reason){
        try{
            sendCommandCallback.onError(peerId, garveRiaCommand, reason);
        }
        catch(Exception ex){
            showCallbackExceptionLog("SendCommandCallback.onError", ex);
        }
    }
    
    // calls onFailure with error
    protected void invokeUserParingFailureCallback(UserParingCallback userParingCallback, String userId, String deviceId, 
            String devicePinCode, String returnCode, int reason){
        try{
            userParingCallback.onFailure(userId, deviceId, devicePinCode, returnCode, reason);
        }
        catch(Exception ex){
            showCallbackExceptionLog("UserParingCallback.onFailure", ex);
        }
    }
    
    // calls onFailure with error
    protected void invokeAuthenticationFailureCallback(AuthenticationCallback authenticationCallback, String userId, String deviceId, 
            String userKey, int reason){
        try{
            authenticationCallback.onFailure(userId, deviceId, userKey, reason);
        }
        catch(Exception ex){
            showCallbackExceptionLog("AuthenticationCallback.onFailure", ex);
        }
    }
    
    /**
     * Calls that pass no format arguments resolve to this overload, so text such as "Failure: " +
     * reason is not run through String.format.
     */
    private void invokeLogCallback(String tag, int logLevel, String message){
        try{
            mGarveRiaCallback.onLogCallback(tag, logLevel, message);
        }
        catch(Exception ex){
            showCallbackExceptionLog("GarveRia.onLogCallback", ex);
        }
    }
    
    /**
     * The arguments are formatted with String.format before logging. A mismatched format string
     * would throw here, before the guarded call below.
     */
    private void invokeLogCallback(String tag, int logLevel, String format, Object...args){
        invokeLogCallback(tag, logLevel, String.format(format, args));
    }

    @Override
    public void onSsdpNeighborChanged() {
        try{
            mGarveRiaCallback.onSsdpNeighborChanged();
        }
        catch(Exception ex){
            showCallbackExceptionLog("GarveRia.onSsdpNeighborChanged", ex);
        }
    }

    @Override
    public void onMqttStatusChanged(boolean enabled) {
        try{
            mGarveRiaCallback.onMqttStatusChanged(enabled);
        }
        catch(Exception ex){
            showCallbackExceptionLog("GarveRia.onMqttStatusChanged", ex);
        }
    }

    @Override
    public void onDisconnected(String peerId, int cid, int reason) {
        try{
            mGarveRiaCallback.onDisconnected(peerId, cid, reason);
        }
        catch(Exception ex){
            showCallbackExceptionLog("GarveRia.onDisconnected", ex);
        }
    }

    @Override
    public void onDataReceived(String peerId, int cid, byte[] data) {
        try{
            // One data buffer can yield several commands. Each is handled on its own.
            for(GarveRiaCommand command : GarveRiaCommand.parser(data)){
                // Removing the request here means a second reply with the same serial finds
                // nothing and falls through to the repeat check.
                GarveRiaRequestManager.Request request=mRequestManager.popRequsetBySerial(command.getSerial());
                if(request != null){
                    // The serial is recorded before the app's callback runs, so it is already
                    // known even if onResponse throws.
                    mResponseSerialSet.add(command.getSerial());
                    try{
                        // The reply is delivered with the peerId stored with the request, not with
                        // the peerId of this delivery.
                        request.callback.onResponse(request.peerId, command);
                    }
                    catch(Exception ex){
                        showCallbackExceptionLog("SendCommandCallback.onResponse", ex);
                    }
                }
                else{
                    if(mResponseSerialSet.contains(command.getSerial())){
                        invokeLogCallback(TAG, 8, "Repeated Cloud Agent Command Response. Serial = %s", command.getSerial());
                    }
                    else{
                        try{
                            // Commands started by the peer are passed to the app along with the
                            // connection id.
                            mGarveRiaCallback.onReceivedCommand(peerId, cid, command);
                        }
                        catch(Exception ex){
                            showCallbackExceptionLog("GarveRia.onReceivedCommand", ex);
                        }
                    }
                }
            }
        }
        catch (TLV.TlvException e) {
            invokeLogCallback(TAG, 8, "Received Data is not the Cloud Agent Command Format");
            Util.showByteArray(data, "Dropped Data");
        }
    }

    @Override
    public void onServiceManagerCallback(String status, String reason, String info) {
        try{
            mGarveRiaCallback.onServiceManagerCallback(status, reason, info);
        }
        catch(Exception ex){
            showCallbackExceptionLog("GarveRia.onServiceManagerCallback", ex);
        }
    }

    @Override
    public void onLogCallback(String tag, int logLevel, String message) {
        try{
            mGarveRiaCallback.onLogCallback(tag, logLevel, message);
        }
        catch(Exception ex){
            showCallbackExceptionLog("GarveRia.onLogCallback", ex);
        }
    }

}

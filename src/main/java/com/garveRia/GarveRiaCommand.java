/*
 * Holds one command as up to ten optional fields and converts it to and from a nested TLV byte
 * form. Each field has a "not set" marker: -1 for the three int fields and null for the strings.
 * Setters check their input; on bad input they log a warning and keep the earlier value, and every
 * setter returns this so calls can be chained. build() turns each set field into a TLV keyed by
 * its tag constant, joins them in tag order and wraps the result in one outer TLV tagged PREFIX.
 * parser() walks a byte array of such outer records and decodes the inner fields of each PREFIX
 * record into a new instance.
 */
package com.garveRia;

import com.melvetro.utility.Log;
import com.melvetro.utility.TLV;
import com.melvetro.utility.Util;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GarveRiaCommand {

    private static final String TAG = "GarveRiaCommand";

    /**
     * Each field constant is both the 2-byte tag that build() writes and the field's slot in
     * build()'s ten-entry tlvArray, so the values must stay unique and within 0..9.
     */
    protected static final int CMD_TYPE = 0; // Parameter Tag

    protected static final int CLASS = 1; // 0x0000 ~ 0xFFFF

    protected static final int CMD = 2;

    protected static final int VAL = 3;

    protected static final int PID = 4;

    protected static final int TIME = 5;

    protected static final int USER = 6;

    protected static final int NONCE = 7;

    protected static final int SERIAL = 8;

    protected static final int CODE = 9; // 0x0000 ~ 0xFFFF

    /**
     * Tag of the outer TLV that wraps one command's fields; parser() keeps only records with this
     * tag, and at 0xFFFF it cannot collide with the field tags 0..9.
     */
    protected static final int PREFIX = 0xFFFF;

    /**
     * -1 means unset for the int fields; the setters accept only 0x0000..0xFFFF, so a real value
     * can never equal the marker.
     */
    private int mCmdType = -1;

    private int mClasses = -1;

    /**
     * null means unset for the string fields; the setters never store null or an empty string.
     */
    private String mCmd = null;

    private String mVal = null;

    private String mPid = null;

    private String mTime = null;

    private String mUser = null;

    private String mNonce = null;

    private String mSerial = null;

    private int mCode = -1;

    public GarveRiaCommand() {

    }

    /**
     * Passing -1 or null leaves that field unset. Any other value goes through its setter, so an
     * out-of-range int or an empty string is logged and also stays unset.
     */
    public GarveRiaCommand(int cmdType,
                             int classes,
                             String cmd,
                             String val,
                             String pid,
                             String time,
                             String user,
                             String nonce,
                             String serial,
                             int code) {

        if(cmdType != -1) setCmdType(cmdType);

        if(classes != -1) setClasses(classes);

        if(cmd != null) setCmd(cmd);

        if(val != null) setVal(val);

        if(pid != null) setPid(pid);

        if(time != null) setTime(time);

        if(user != null) setUser(user);

        if(nonce != null) setNonce(nonce);

        if(serial != null) setSerial(serial);

        if(code != -1) setCode(code);
    }

    public int getCmdType() {
        return mCmdType;
    }

    public int getClasses() {
        return mClasses;
    }

    public String getCmd() {
        return mCmd;
    }

    public String getVal() {
        return mVal;
    }

    public String getPid() {
        return mPid;
    }

    public String getTime() {
        return mTime;
    }

    public String getUser() {
        return mUser;
    }

    public String getNonce() {
        return mNonce;
    }

    public String getSerial() {
        return mSerial;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Accepts 0..0xFFFF only; for example 65536 is logged and the earlier value, possibly -1, is
     * kept. Passing -1 is rejected in the same way, so removeCmdType() is the only way back to
     * unset.
     */
    public GarveRiaCommand setCmdType(int cmdType) {

        if(cmdType < 0x0000 || cmdType > 0xFFFF) {
            Log.w(TAG, "CMD_TYPE (%d) is out of range (0x0000~0xFFFF)", cmdType);
            return this;
        }
        mCmdType = cmdType;
        return this;
    }

    public GarveRiaCommand setClasses(int classes) {

        if(classes < 0x0000 || classes > 0xFFFF) {
            Log.w(TAG, "CLASS (%d) is out of range (0x0000~0xFFFF)", classes);
            return this;
        }
        mClasses = classes;
        return this;
    }

    /**
     * Null or "" is logged and ignored, and the earlier value is kept; use removeCmd() to clear
     * the field. All the other string setters follow the same rule.
     */
    public GarveRiaCommand setCmd(String cmd) {

        if(cmd == null || cmd.length() <= 0) {
            Log.w(TAG, "CMD (%s) should not be null or empty", cmd);
            return this;
        }

        mCmd = cmd;
        return this;
    }

    public GarveRiaCommand setVal(String val) {

        if(val == null || val.length() <= 0) {
            Log.w(TAG, "VAL (%s) should not be null or empty", val);
            return this;
        }

        mVal = val;
        return this;
    }

    public GarveRiaCommand setPid(String pid) {

        if(pid == null || pid.length() <= 0) {
            Log.w(TAG, "PID (%s) should not be null or empty", pid);
            return this;
        }

        mPid = pid;
        return this;
    }

    public GarveRiaCommand setTime(String time) {

        if(time == null || time.length() <= 0) {
            Log.w(TAG, "TIME (%s) should not be null or empty", time);
            return this;
        }

        mTime = time;
        return this;
    }

    public GarveRiaCommand setUser(String user) {

        if(user == null || user.length() <= 0) {
            Log.w(TAG, "USER (%s) should not be null or empty", user);
            return this;
        }

        mUser = user;
        return this;
    }

    public GarveRiaCommand setNonce(String nonce) {

        if(nonce == null || nonce.length() <= 0) {
            Log.w(TAG, "NONCE (%s) should not be null or empty", nonce);
            return this;
        }

        mNonce = nonce;
        return this;
    }

    public GarveRiaCommand setSerial(String serial) {

        if(serial == null || serial.length() <= 0) {
            Log.w(TAG, "SERIAL (%s) should not be null or empty", serial);
            return this;
        }

        mSerial = serial;
        return this;
    }

    /**
     * Same 0..0xFFFF rule as setCmdType; a rejected code keeps the earlier value.
     */
    public GarveRiaCommand setCode(int code) {

        if(code < 0x0000 || code > 0xFFFF) {
            Log.w(TAG, "CODE (%d) is out of range (0x0000~0xFFFF)", code);
            return this;
        }

        mCode = code;
        return this;
    }

    /**
     * Resets the field to the marker that build() and showInfo() treat as absent.
     */
    public GarveRiaCommand removeCmdType() {
        mCmdType = -1;
        return this;
    }

    public GarveRiaCommand removeClasses() {
        mClasses = -1;
        return this;
    }

    public GarveRiaCommand removeCmd() {
        mCmd = null;
        return this;
    }

    public GarveRiaCommand removeVal() {
        mVal = null;
        return this;
    }

    public GarveRiaCommand removePid() {
        mPid = null;
        return this;
    }

    public GarveRiaCommand removeTime() {
        mTime = null;
        return this;
    }

    public GarveRiaCommand removeUser() {
        mUser = null;
        return this;
    }

    public GarveRiaCommand removeNonce() {
        mNonce = null;
        return this;
    }

    public GarveRiaCommand removeSerial() {
        mSerial = null;
        return this;
    }

    public GarveRiaCommand removeCode() {
        mCode = -1;
        return this;
    }

    /**
     * Assigns the fields directly, so no setter checks or warnings run. The String fields are
     * shared with the original, which is harmless because Strings are immutable.
     */
    public GarveRiaCommand clone() {
        GarveRiaCommand newObj = new GarveRiaCommand();

        newObj.mCmdType = this.mCmdType;

        newObj.mClasses = this.mClasses;

        newObj.mCmd = this.mCmd;

        newObj.mVal = this.mVal;

        newObj.mPid = this.mPid;

        newObj.mTime = this.mTime;

        newObj.mUser = this.mUser;

        newObj.mNonce = this.mNonce;

        newObj.mSerial = this.mSerial;

        newObj.mCode = this.mCode;
        return newObj;
    }

    /**
     * Logs one line for each field that is set and skips unset ones; returns this so it can sit
     * inside a call chain.
     */
    public GarveRiaCommand showInfo() {

        if (mCmdType != -1) Log.i(TAG, "CMD_TYPE = "+mCmdType);

        if (mClasses != -1) Log.i(TAG, "   CLASS = "+mClasses);

        if (mCmd != null) Log.i(TAG, "     CMD = "+mCmd);

        if (mVal != null) Log.i(TAG, "     VAL = "+mVal);

        if (mPid != null) Log.i(TAG, "     PID = "+mPid);

        if (mTime != null) Log.i(TAG, "    TIME = "+mTime);

        if (mUser != null) Log.i(TAG, "    USER = "+mUser);

        if (mNonce != null) Log.i(TAG, "   NONCE = "+mNonce);

        if (mSerial != null) Log.i(TAG, "  SERIAL = "+mSerial);

        if (mCode != -1) Log.i(TAG, "    CODE = "+mCode);

        return this;
    }

    /**
     * Works in two passes. First, each set field is encoded into tlvArray at its tag's index and
     * its size is added to count. Then a buffer of exactly count bytes is filled in index order,
     * so the output always runs from CMD_TYPE to CODE, whatever order the setters were called in.
     * Unset fields are left out entirely.
     */
    public byte[] build() {

        byte [][] tlvArray = new byte[10][];
        int count = 0;

        if(mCmdType != -1) {
            // Int fields are passed to TLV.builder as 2-byte values, which matches the 0..0xFFFF
            // range the setters allow.
            tlvArray[CMD_TYPE] = TLV.builder(Util.intToByte(CMD_TYPE,2), Util.intToByte(mCmdType, 2));
            count += tlvArray[CMD_TYPE].length;
        }

        if(mClasses != -1) {
            tlvArray[CLASS] = TLV.builder(Util.intToByte(CLASS,2), Util.intToByte(mClasses, 2));
            count += tlvArray[CLASS].length;
        }

        if(mCmd != null) {
            // String fields are encoded with String.getBytes(), which uses the platform default
            // charset. The decoder uses new String(bytes) with the same default, so for non-ASCII
            // text both sides need matching default charsets.
            tlvArray[CMD] = TLV.builder(Util.intToByte(CMD,2), mCmd.getBytes());
            count += tlvArray[CMD].length;
        }

        if(mVal != null) {
            tlvArray[VAL] = TLV.builder(Util.intToByte(VAL,2), mVal.getBytes());
            count += tlvArray[VAL].length;
        }

        if(mPid != null) {
            tlvArray[PID] = TLV.builder(Util.intToByte(PID,2), mPid.getBytes());
            count += tlvArray[PID].length;
        }

        if(mTime != null) {
            tlvArray[TIME] = TLV.builder(Util.intToByte(TIME,2), mTime.getBytes());
            count += tlvArray[TIME].length;
        }

        if(mUser != null) {
            tlvArray[USER] = TLV.builder(Util.intToByte(USER,2), mUser.getBytes());
            count += tlvArray[USER].length;
        }

        if(mNonce != null) {
            tlvArray[NONCE] = TLV.builder(Util.intToByte(NONCE,2), mNonce.getBytes());
            count += tlvArray[NONCE].length;
        }

        if(mSerial != null) {
            tlvArray[SERIAL] = TLV.builder(Util.intToByte(SERIAL,2), mSerial.getBytes());
            count += tlvArray[SERIAL].length;
        }

        if(mCode != -1) {
            tlvArray[CODE] = TLV.builder(Util.intToByte(CODE,2), Util.intToByte(mCode, 2));
            count += tlvArray[CODE].length;
        }


        // count is the sum of the lengths of all non-null entries, so the buffer is filled
        // exactly; the null slots of unset fields are skipped below.
        ByteBuffer byteBuffer = ByteBuffer.allocate(count);
        for(byte[] bytes : tlvArray) {
            if(bytes == null) continue;
            byteBuffer.put(bytes);
        }

        // The whole command becomes the value of a single PREFIX-tagged TLV, which is the record
        // that parser() looks for.
        return TLV.builder(Util.intToByte(PREFIX, 2), byteBuffer.array());
    }

    /**
     * @param continuousCloudAgnetCommandTlvByteArray: continuous CloudAgnetCommand TLV ByteArray
     * @throws TLV.TlvException
     */
    public static List<GarveRiaCommand> parser(byte[] continuousCloudAgnetCommandTlvByteArray) throws TLV.TlvException {

        // Each PREFIX record becomes one command, and the list keeps input order. Top-level
        // records with any other tag are skipped without a warning.
        List<GarveRiaCommand> list = new ArrayList<>();

        for(byte[][] tlv : TLV.parser(continuousCloudAgnetCommandTlvByteArray)) {

            byte[] title = tlv[0];
            byte[] value = tlv[1];

            // The tag bytes are turned into an int so they can be compared with PREFIX.
            int intTitle = Util.byteToInt(title);
            if(intTitle == PREFIX) {
                GarveRiaCommand garveRiaCommand = transContinuousTlvToCloudAgnetCommand(value);
                list.add(garveRiaCommand);
            }
        }

        return list;
    }

    /**
     * Each tag 0..9 sends its value to the matching setter, so decoded values get the same checks
     * as values set in code; for example, an empty CMD value is logged and the field stays unset.
     * A repeated tag logs a warning and the later value is used. Unknown tags are logged with
     * their bytes and skipped.
     */
    private static GarveRiaCommand transContinuousTlvToCloudAgnetCommand(byte[] continuousTlvByteArray) {

        GarveRiaCommand garveRiaCommand = new GarveRiaCommand();

        for(byte[][] tlv : TLV.parser(continuousTlvByteArray)) {

            byte[] title = tlv[0];
            byte[] value = tlv[1];

            int intTitle = Util.byteToInt(title);
            switch(intTitle) {
                case CMD_TYPE:
                    int newCmdType = Util.byteToInt(value);
                    // The check comes before the set so that the warning can show the value being
                    // replaced.
                    if(garveRiaCommand.getCmdType() != -1) { // Overwrite existing value
                        showWarning("CMD_TYPE", garveRiaCommand.getCmdType(), newCmdType);
                    }
                    garveRiaCommand.setCmdType(newCmdType);
                    break;
                case CLASS:
                    int newClasses = Util.byteToInt(value);
                    if(garveRiaCommand.getClasses() != -1) { // Overwrite existing value
                        showWarning("CLASS", garveRiaCommand.getClasses(), newClasses);
                    }
                    garveRiaCommand.setClasses(newClasses);
                    break;
                case CMD:
                    // Decoded with the default charset, the same one build() uses to encode.
                    String newCmd = new String(value, 0, value.length);
                    if(garveRiaCommand.getCmd() != null) { // Overwrite existing value
                        showWarning("CMD", garveRiaCommand.getCmd(), newCmd);
                    }
                    garveRiaCommand.setCmd(newCmd);
                    break;
                case VAL:
                    String newVal = new String(value, 0, value.length);
                    if(garveRiaCommand.getVal() != null) { // Overwrite existing value
                        showWarning("VAL", garveRiaCommand.getVal(), newVal);
                    }
                    garveRiaCommand.setVal(newVal);
                    break;
                case PID:
                    String newPid = new String(value, 0, value.length);
                    if(garveRiaCommand.getPid() != null) { // Overwrite existing value
                        showWarning("PID", garveRiaCommand.getPid(), newPid);
                    }
                    garveRiaCommand.setPid(newPid);
                    break;
                case TIME:
                    String newTime = new String(value, 0, value.length);
                    if(garveRiaCommand.getTime() != null) { // Overwrite existing value
                        showWarning("TIME", garveRiaCommand.getTime(), newTime);
                    }
                    garveRiaCommand.setTime(newTime);
                    break;
                case USER:
                    String newUser = new String(value, 0, value.length);
                    if(garveRiaCommand.getUser() != null) { // Overwrite existing value
                        showWarning("USER", garveRiaCommand.getUser(), newUser);
                    }
                    garveRiaCommand.setUser(newUser);
                    break;
                case NONCE:
                    String newNonce = new String(value, 0, value.length);
                    if(garveRiaCommand.getNonce() != null) { // Overwrite existing value
                        showWarning("NONCE", garveRiaCommand.getNonce(), newNonce);
                    }
                    garveRiaCommand.setNonce(newNonce);
                    break;
                case SERIAL:
                    String newSerial = new String(value, 0, value.length);
                    if(garveRiaCommand.getSerial() != null) { // Overwrite existing value
                        showWarning("SERIAL", garveRiaCommand.getSerial(), newSerial);
                    }
                    garveRiaCommand.setSerial(newSerial);
                    break;
                case CODE:
                    int newCode = Util.byteToInt(value);
                    if(garveRiaCommand.getCode() != -1) { // Overwrite existing value
                        showWarning("CODE", garveRiaCommand.getCode(), newCode);
                    }
                    garveRiaCommand.setCode(newCode);
                    break;
                // An unknown tag does not stop decoding; the remaining TLVs are still read.
                default:
                    Log.w(TAG, "Unknown Title");
                    Util.showByteArray(title, "title");
                    break;
            }
        }
        return garveRiaCommand;
    }

    /**
     * Converts the ints to strings so that both overloads share one log format.
     */
    private static void showWarning(String title, int oldValue, int newValue) {
        showWarning(title, String.valueOf(oldValue), String.valueOf(newValue));
    }

    private static void showWarning(String title, String oldValue, String newValue) {
        Log.w(TAG, "%s is repeated. Replace value from '%s' to '%s'", title, oldValue, newValue);
    }
}

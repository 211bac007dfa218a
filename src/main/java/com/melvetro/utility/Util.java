package com.melvetro.utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

/*
* This is util functions for platform dependent
*/

public class Util {
    public static final int INT_MAX_BYTE_SIZE = 4;
    private static final String TAG = "Util";

    /* Convert int to bytes, keeping the lowest bytes (big endian order).
     * Ex. Convert int(ffeeddcc) to 1 byte(cc), then return (cc).
     * @param [in] number int number value.
     * @param [in] need_byte_format the count of output bytes. 1 bytes to 4 bytes are valid.
     * @return byte array include number converted. default is 4 bytes length.
     *
     */
    public static byte[] intToByte(int number, int need_byte_format) {
        byte []byte_array = null;
        if ((1 <= need_byte_format) && (need_byte_format <= INT_MAX_BYTE_SIZE)) {
            byte []int_bytearry = ByteBuffer.allocate(INT_MAX_BYTE_SIZE).putInt(number).array();
            byte_array = ByteBuffer.allocate(need_byte_format).put(int_bytearry, (INT_MAX_BYTE_SIZE - need_byte_format), need_byte_format).array();
        } else {
            android.util.Log.w(TAG + ".intToByte", "byte size is out of range");
            byte_array = new byte[0];
        }
        return byte_array;
    }

    public static byte[] intToByte(int number) {
        return intToByte(number, INT_MAX_BYTE_SIZE);
    }

    /* Convert byte array to int. for Big Endian
     * @param [in] byte_array byte array. max byte length is INT_MAX_BYTE_SIZE(4).
     * @return int value from byte.
     *
     */
    public static int byteToInt(byte[] byte_array) {
        if ((1 > byte_array.length) || (byte_array.length > INT_MAX_BYTE_SIZE)) { 
            throw new IllegalArgumentException("byte array length is out of range (1~" + INT_MAX_BYTE_SIZE + ")");
        }

        int int_value = 0 ;
        for(int i = 0; i < byte_array.length; i++) {
            // The & 0xff stops negative bytes from sign-extending and corrupting the higher bits.
            int_value = (int_value << 8) + (byte_array[i] & 0xff);
        }
        return int_value;
    }

    /* Show the content of byte array by hex format for developer debug reference.
     * @param [in] byte_array byte array.
     * @param [in] byte_array_name The name of byte array. ( nametag = value )
     */
    public static void showByteArray(byte[] byte_array, String byte_array_name) {
        if (byte_array == null) {
            android.util.Log.w(TAG + ".showByteArray", "byte array should not be null");
            return;
        }
        if (byte_array_name == null) {
            android.util.Log.w(TAG + ".showByteArray", "name should not be null");
            return;
        }
        
        StringBuffer s = new StringBuffer(byte_array_name + "[" + byte_array.length + "] = { ");
        for (int i = 0 ; i < byte_array.length ; i ++) {
            // A leading zero is added only for values 0 to 15, so every byte prints as two hex
            // digits (0x0a, not 0xa). Negative bytes are masked, so 0xff prints as "ff".
            s.append("0x" + ((byte_array[i] >= 0 && byte_array[i]<= 0xF)? "0" : "") + Integer.toHexString(byte_array[i] & 0xFF));
            if (i != byte_array.length - 1) {
                s.append(", ");
            }
        }
        s.append(" };");
        android.util.Log.i(TAG, s.toString());
    }

    /* Show the content of byte array by hex format on reference for developer debug reference.  The name is "byte"
     * @param [in] byte_array byte array.
     */
    public static void showByteArray(byte[] byte_array) {
        showByteArray(byte_array,"byte");
    }

    /* Get the MD5 for user input.
     * @param [in] input user input string.
     * @return MD5 value. 32 bytes length
     */
    public static String getMD5(String input) {
        String md5 = null;
        if(null == input) {
            android.util.Log.e(TAG, "getMD5(): input should not be null");
            return md5;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());        
            md5 = bytesToHex(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            android.util.Log.e(TAG, "getMD5(): failure, " + e.getMessage());
        }
        return md5;
    }

    /* Get the SHA1 from user input.
     * @param [in] user input string.
     * @return SHA1 value. 40 bytes length
     */
    public static String getSHA1(String input) {
        String sha1 = null;
        if(null == input) {
            android.util.Log.e(TAG, "getSHA1(): input should not be null");
            return sha1;
        }

        try {
            MessageDigest msgSHA1 = MessageDigest.getInstance("SHA-1");
            // Hashes every byte of the ISO-8859-1 encoding. Characters outside that charset each
            // become one '?' byte, and a surrogate pair becomes a single one.
            msgSHA1.update(input.getBytes("iso-8859-1")); 
            sha1 = bytesToHex(msgSHA1.digest());  
             
        } catch (NoSuchAlgorithmException e) {
            android.util.Log.e(TAG, "getSHA1(): failure, " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            android.util.Log.e(TAG, "getSHA1(): failure, " + e.getMessage());
        }

        return sha1;
    }

    private static String bytesToHex(byte[] data) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Adding 0x100 and dropping the first character gives two hex digits with a leading
            // zero. For example, 0x0a becomes "10a", which yields "0a".
            buff.append(Integer.toString((data[i] & 0xff) + 0x100, 16).substring(1));
        }
        return buff.toString();
    }

    /**
     * Sends the pairs as a UTF-8 form-encoded body. The timeout, in milliseconds, must be
     * positive, and an empty list is still accepted. Each call builds a new client, so connections
     * are not reused between calls.
     */
    public static HttpResponse httpsPost(String url, List<NameValuePair> data, int timeout) throws ClientProtocolException, IOException {
        if ((url == null)||(url.length() == 0)) {
            throw new InvalidParameterException("url should not be null or empty");
        }
        if (data == null) {
            throw new InvalidParameterException("params should not be null or empty");
        }
        if (timeout <= 0) {
            throw new InvalidParameterException("timeout should not less then 0");
        }

        HttpPost httppost = new HttpPost(url);
        httppost.setEntity(new UrlEncodedFormEntity(data,"UTF-8"));
        HttpResponse httpResponse = null;
        httpResponse = getNewHttpClient(timeout).execute(httppost);
        return httpResponse;
    }

    public static HttpResponse httpsPostJson(String url, JSONObject jData, int timeout) throws ClientProtocolException, IOException {
        if ((url == null)||(url.length() == 0)) {
            throw new InvalidParameterException("url should not be null or empty");
        }
        if (jData == null) {
            throw new InvalidParameterException("params should not be null or empty");
        }
        if (timeout <= 0) {
            throw new InvalidParameterException("timeout should not less then 0");
        }

        HttpPost httppost = new HttpPost(url);
        // Encodes the body as UTF-8 and sets JSON Accept and Content-type headers so the server
        // reads it as JSON.
        StringEntity se = new StringEntity( jData.toString(),"UTF8");
        httppost.setEntity(se);
        httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-type", "application/json");

        HttpResponse httpResponse = null;
        httpResponse = getNewHttpClient(timeout).execute(httppost);
        return httpResponse;
    }

    /**
     * The timeout applies to both connecting and reading socket data. If building the configured
     * client fails, a default client without these timeouts is returned instead.
     */
    public static HttpClient getNewHttpClient(int timeout) {
        DefaultHttpClient httpClient = null;
        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);
            httpClient = new DefaultHttpClient(params);
        } catch (Exception e) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }
}

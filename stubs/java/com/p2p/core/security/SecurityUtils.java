package com.p2p.core.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the P2P SDK's request security: {@link Setup#run()} derives the app's request key,
 * {@link #sign} signs a cloud request form with it and {@link #verify} is the cloud's check.
 */
public class SecurityUtils {
    /** The id the cloud knows this app by. */
    private static final String APP_ID = "cotpro";
    private static String requestKey;

    public static class Setup {
        /** Runs before every request: derives the request key from the app id. */
        public static void run() throws UnsupportedEncodingException, NoSuchAlgorithmException {
            requestKey = md5(APP_ID);
        }
    }

    /** MD5 of the text's UTF-8 bytes, as lower-case hex. */
    public static String md5(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Puts "Sign" into the form: the fields in key order with the request key (none before Setup). */
    public static Map<String, String> sign(Map<String, String> form)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        form.put("Sign", signature(form, requestKey));
        return form;
    }

    /** The cloud's check: the form's "Sign" matches its fields under the app id's key. */
    public static boolean verify(Map<String, String> form)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return signature(form, md5(APP_ID)).equals(form.get("Sign"));
    }

    private static String signature(Map<String, String> form, String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
            if (!"Sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append(key).toString());
    }
}

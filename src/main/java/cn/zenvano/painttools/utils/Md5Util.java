/*
 * Computes MD5 digests of strings as 32 lowercase hex characters, and md5Half returns the middle
 * 16 of them. md5 always hashes the UTF-8 bytes.
 */
package cn.zenvano.painttools.utils;

import java.security.MessageDigest;

public class Md5Util {

    public static final String DEFAULT_CHARSET = "utf-8";
    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String md5(String s) {
        return md5WithCharset(s, DEFAULT_CHARSET);
    }

    public static String md5WithCharset(String originString, String charset) {
        String resultString = null;
        try {
            // If getBytes throws for an unknown charset, resultString is still this copy, so the
            // input itself is returned. A null input is caught and gives null.
            resultString = new String(originString);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset falls back to the platform default encoding.
            if (charset == null || "".equals(charset)) {
                resultString = toHex(md.digest(resultString.getBytes()));
            } else {
                resultString = toHex(md.digest(resultString.getBytes(charset)));
            }
        } catch (Exception ex) {
        }
        return resultString;
    }

    public static String md5Half(String originString){
        String md5 = md5(originString);
        // Characters 8 to 23 are the hex of digest bytes 4 to 11.
        String md5Half = md5.substring(8, 24);
        return md5Half;
    }
	
	private static String toHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int j = 0; j < bytes.length; j++) {
            buf.append(byteToHex(bytes[j]));
        }
        return buf.toString();
    }
	
	private static String byteToHex(byte b) {
		// Java bytes are signed, so (byte)0xAB is -85. It becomes 171, which gives d1=10 and
		// d2=11, and the output is "ab".
		int n = b;
        if (n < 0){
            n = 256 + n;
        }    
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }
}

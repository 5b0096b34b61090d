package org.synebex.plugin;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes file MD5 digests as hex strings.
 */
public class FileMd5Utils {
    private final static String TAG = "SignUtils";
    /**
     * Two lowercase hex digits per byte, high nibble first; for example, 0x3F becomes "3f".
     */
    private static String toHex(byte[] hash) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f' };
        char str[] = new char[hash.length * 2];
        int k = 0;
        for (int i = 0; i < hash.length; i++) {
            byte byte0 = hash[i];

            // The & 0xf keeps the index in range 0..15 even though the shift runs on a
            // sign-extended byte.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }

    /**
     *
     * @param file
     * @return  The value of file's md5, as lowercase hex
     * @throws java.io.IOException
     */
    public static String md5(File file) throws IOException,
            NoSuchAlgorithmException {
        InputStream is = null;
        MessageDigest md5 = null;
        is = new FileInputStream(file);
        // Reads the file in 8 KB chunks, so memory use does not grow with file size.
        md5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        int count = 0;
        // read returns -1 at end of stream; the loop also stops on a zero-length read.
        while ((count = is.read(buffer)) > 0) {
            md5.update(buffer, 0, count);
        }
        String md5str = toHex(md5.digest());
        is.close();
        return md5str;
    }

    /**
     * An empty or null expected value throws a RuntimeException instead of returning false.
     */
    public static boolean verifyMd5(File file, String md5)
            throws IOException, NoSuchAlgorithmException {
        if (TextUtils.isEmpty(md5)){
            throw new RuntimeException("md5 cannot be empty");
        }
        // The computed digest is upper-cased before the comparison, and equals is case-sensitive.
        String fileMD5 = md5(file).toUpperCase();
        Log.d(TAG, String.format("file's md5=%s, real md5=%s", fileMD5,
                md5));
        if (md5.equals(fileMD5)) {
            return true;
        }
        return false;
    }

}

/*
 * Helpers for downloads: a Wi-Fi check on the active network and choosing a local file name for a
 * URL. resolveFileName opens a connection with automatic redirects off, follows 301/302/303/307
 * Location headers by calling itself, and takes the name from Content-Disposition or from the
 * URL's last path segment. Wherever no name can be found, it falls back to the MD5 hex of the URL
 * plus ".down". The chosen name is then URL-decoded and cut to its final path segment by
 * lastPathSegment.
 */
package org.synebex.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadUtils {

    /**
     * One per thread; counts the redirects followed while resolving a name.
     */
    private static final ThreadLocal<AtomicInteger> redirectCount = ThreadLocal.withInitial(AtomicInteger::new);

    // 判断当前是否为WiFi连接
    protected static boolean isWifi(Context context) {
        // A null context gives false instead of failing.
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which also gives false.
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    //生成随机名
    private static String randomUuid() {
        // Produces 32 hex characters with the dashes removed.
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }

    //MD5 摘要，失败时返回随机名
    private static String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes("UTF-8"));
            // Signum 1 makes the digest positive; toString(16) drops leading zeros, so the result
            // can be shorter than 32 characters.
            BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
            return bigInteger.toString(16);
        } catch (Exception e) {
            // Any failure gives a random name, so the result is then not stable for the same URL.
            return randomUuid();
        }
    }

    /**
     * 从url中返回文件名称
     */
    private static String fileNameFromUrl(String url) {
        String fileName = md5(url) + ".down";
        int indexOf = url.lastIndexOf("/");
        if (indexOf > 0) {
            fileName = url.substring(indexOf);
            indexOf = fileName.indexOf("?");
            if (indexOf > 0) {
                fileName = fileName.substring(0, indexOf);
            }
            if (!fileName.contains(".")) {
                fileName = md5(url) + ".down";
            }
        }
        return fileName;
    }

    /**
     * 获取文件名
     */
    protected static String resolveFileName(String url) {
        String fileName = md5(url) + ".down";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are read by hand so each hop can be counted and the last URL used for the
            // name.
            conn.setInstanceFollowRedirects(false);
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                // 307 has no named constant in HttpURLConnection.
                case 307:
                    String newUrl = conn.getHeaderField("Location");
                    // The counter is incremented before the check, so five redirects are followed
                    // and the sixth stops with the current URL's name.
                    if (redirectCount.get().addAndGet(1) > 5 || TextUtils.isEmpty(newUrl)) {
                        fileName = fileNameFromUrl(url);
                    } else {
                        fileName = resolveFileName(newUrl);
                    }
                    break;
                default:
                    String disposition = conn.getHeaderField("Content-Disposition");
                    if (!TextUtils.isEmpty(disposition)) {
                        int indexOf = disposition.indexOf("filename");
                        // A "filename" match at index 0 does not count and falls through to the
                        // URL-based name.
                        if (indexOf > 0) {
                            // Skips `filename=` and the quotes around the name, if any, e.g.
                            // `attachment; filename="a.apk"` gives "a.apk".
                            fileName = disposition.substring(indexOf + 9).replaceAll("^\"|\"$", "");
                        } else {
                            fileName = fileNameFromUrl(url);
                        }
                    } else {
                        fileName = fileNameFromUrl(url);
                    }
                    break;
            }
        } catch (IOException e) {
            // On I/O errors the MD5 default is returned as is, skipping decoding and segment
            // trimming.
            return fileName;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Nested calls reset only while unwinding, so the descending chain still counts up;
            // the top-level reset lets the next call start at zero.
            redirectCount.get().set(0);
        }
        try {
            // For example "my%20app.apk" becomes "my app.apk"; if decoding fails, the name is left
            // unchanged.
            fileName = URLDecoder.decode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return lastPathSegment(fileName, url);
    }

    /**
     * 只保留文件名中最后一段路径，保留原有的前导"/"
     */
    private static String lastPathSegment(String fileName, String url) {
        // Either separator counts; with neither, index is -1 and the whole name is kept.
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        String name = fileName.substring(index + 1);
        // For example "../x/y.apk" gives "y.apk", while an empty result, "." or ".." falls back to
        // the MD5 name.
        if (name.length() == 0 || name.equals(".") || name.equals("..")) {
            name = md5(url) + ".down";
        }
        return fileName.startsWith("/") ? "/" + name : name;
    }
}

/*
 * Static Android helpers that read package and manifest data through PackageManager, measure text
 * with a Paint for width, wrapping and line counts, time an HTTP connect, and read the display
 * size from the WindowManager. The methods share no state beyond the log tag. getVersionCode and
 * getVersionName both go through the private getPackageInfo lookup. getSubString and
 * getSubStringLineNumber apply the same greedy per-character wrapping rule, so a line count from
 * one matches the breaks the other inserts. Several lookups catch failures and fall back to an
 * empty string, null or a fixed value instead of throwing.
 */
package com.ralveria.module.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilHelper {

    /**
     * Log tag passed to LogHelper.debugLog by getApkVersion.
     */
    private static String TAG = "xlh*UtilHelper";

    /**
     * 得到APK版本信息
     */
    public static String getApkVersion(final String apkSrc, final Context context) {
        // Returned unchanged as the empty string when the archive cannot be parsed.
        String version = "";
        final PackageManager pm = context.getPackageManager();
        // Reads the manifest of an APK file on disk that need not be installed; returns null if
        // the file is not a parsable package.
        final PackageInfo pinfo = pm.getPackageArchiveInfo(apkSrc, PackageManager.GET_ACTIVITIES);
        if (pinfo != null) {
            final ApplicationInfo appInfo = pinfo.applicationInfo;
            // Pointing both source paths at the archive lets the label lookup below read the
            // uninstalled APK's resources.
            appInfo.sourceDir = apkSrc;
            appInfo.publicSourceDir = apkSrc;
            final String appName = pm.getApplicationLabel(appInfo).toString();
            final String packageName = appInfo.packageName;
            version = pinfo.versionName;
            final String msg = String.format("PackageName:%s, Vesion: %s, AppName: %s", packageName,
                    version, appName);
            LogHelper.debugLog(TAG, String.format("PkgInfo: %s", msg));
        }

        return version;
    }

    /**
     * 获取应用的Application类名
     */
    public static String getApplicationClassName(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Empty string only when the package lookup throws; otherwise whatever className the
        // manifest info carries.
        return info != null ? info.className : "";
    }

    public static String getMetadata(final Context context, final String key) {
        // Stays empty when the manifest has no meta-data block or the lookup fails.
        String valueString = "";
        try {
            final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // Bundle.getString yields null when the key is missing or not a string, so callers
                // can get null as well as the empty default.
                valueString = appInfo.metaData.getString(key);
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return valueString;
    }

    public static String getNumberFromString(String str) {
        // Strips every non-digit character, e.g. "v1.2-3" becomes "123".
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package; any exception leaves pi null.
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    public static String getProcessName() {
        String processName = null;
        BufferedReader reader = null;
        try {
            // The cmdline file holds the process arguments separated by NUL bytes, so readLine
            // returns them all up to end of file.
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim drops trailing NUL characters as well as spaces, because it removes every
                // char at or below ' '.
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Null if the file could not be read or was empty.
        return processName;
    }

    public static int getStringHeight(String str, float fontSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);

        // Height is taken as the configured text size truncated toward zero, e.g. 14.7f gives 14;
        // the string itself is not measured.
        return (int) paint.getTextSize();
    }

    public static int getStringWidth(String str, float fontSize) {

        int strLen = 0;
        if (str != null && !str.equals("")) {

            TextPaint paint = new TextPaint();
            paint.setTextSize(fontSize);
            // measureText returns the advance width in pixels, truncated to int here.
            strLen = (int) paint.measureText(str);

            return strLen;
        } else {
            return 0;
        }
    }

    /**
     * 截取字符串
     * <p/>
     * <pre>
     * 1.获取字符串的宽度来判断一行需要截取多少个字符,就是测量的时候每次测量的就是需要填充的字符串的长度; 使用float numedBtyes[] = new
     * float[contentLen];
     * paint.getTextWidths(content, numedBtyes);这个方法来记录每次填充字符串的宽度。
     * </pre>
     *
     * @param fontSize   文字大小
     * @param maxWidth   文本宽
     * @param maxLineNum 最大行数
     */
    public static String getSubString(String msg, float fontSize, float maxWidth, int maxLineNum) {
        String result = "";
        // Blank or null input yields an empty string before any Paint is created.
        if (msg == null || msg.trim().length() == 0) {
            return result;
        }
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        int num = 0;// 看共计输出了多少行
        int msgLen = msg.length(); // 长度

        StringBuilder sBuilder = new StringBuilder();

        float width = 0; // 测量字符串宽度
        char b;
        // One advance width per char, filled by getTextWidths.
        float[] widths = new float[msgLen];
        paint.getTextWidths(msg, widths); // 测量字符串长度，存入widths （测量得到msg的每个字符所占的宽度）

        for (int i = 0; i < msgLen; i++) {
            b = msg.charAt(i);
            width += widths[i]; // 测量从第一个字符一直递增到第i个字符的总宽度
            // Greedy wrap: the char that pushes the running width past maxWidth starts a new line.
            // With widths of 10 each, maxWidth 25, maxLineNum 2 and "abcdef": c overflows (30) so
            // num becomes 1 and "\nc" is appended; e overflows again, num reaches 2 and "ab\ncd"
            // is returned with the rest dropped.
            if (width > maxWidth) { // 超出宽度
                num++; // 行数累加
                // With maxLineNum 1 or less, the first overflow returns only the first line.
                if (num >= maxLineNum) { // 达到预期的行数，结束循环
                    return sBuilder.toString();
                }

                // 换行并赋值为当前行的第一个字符
                sBuilder.append('\n');
                sBuilder.append(b);
                // The new line's width restarts from the overflowing char, not from zero, so it
                // counts toward the next break.
                width = widths[i]; // 新行的宽度从当前字符开始
            } else {
                // 还在行宽内
                sBuilder.append(b);
            }
        }
        result = sBuilder.toString();

        return result;
    }

    /**
     * 获取字串换行数
     * <p/>
     * <pre>
     * 1.获取字符串的宽度来判断一行需要截取多少个字符,就是测量的时候每次测量的就是需要填充的字符串的长度; 使用float numedBtyes[] = new
     * float[contentLen];
     * paint.getTextWidths(content, numedBtyes);这个方法来记录每次填充字符串的宽度。
     * </pre>
     *
     * @param fontSize 文字大小
     * @param maxWidth 文本宽
     */
    public static int getSubStringLineNumber(String msg, float fontSize, float maxWidth) {

        // Blank or null input counts as zero lines, not one.
        if (msg == null || msg.trim().length() == 0) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(fontSize);

        int msgLen = msg.length(); // 总长度
        float width = 0; // 测量字符串宽度

        float[] widths = new float[msgLen];

        paint.getTextWidths(msg, widths); // 测量字符串长度，存入widths （测量得到msg的每个字符所占的宽度）

        // Starts at one because any non-blank text occupies a line even if it never overflows.
        int lineNumber = 1; // 行数

        for (int i = 0; i < msgLen; i++) {
            width += widths[i]; // 测量从第一个字符一直递增到第i个字符的总宽度
            // Same break rule as getSubString: "abcdef" at width 10 per char and maxWidth 25
            // breaks before c and e, giving 3 lines.
            if (width > maxWidth) { // 超出宽度

                // 换行并重新计算宽度，新行从当前字符开始
                width = widths[i];
                lineNumber++;
            }
        }

        return lineNumber;
    }

    /**
     * 获取URL的延时时间(如果发生异常返回1000)
     */
    public static long getUrlDelayTime(String urlString) {
        // 记录url访问持续的时间,如果网络异常返回值是1000
        long delay = 1000;
        // Both the connection and the stream are released in the finally block whatever path the
        // try takes.
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        StringBuffer sb = new StringBuffer();
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setUseCaches(false);
            // The clock starts after the request is configured, so only connect() is timed.
            long startMillis = System.currentTimeMillis();

            // 设置连接主机超时（单位：毫秒）
            urlConnection.setConnectTimeout(1000);
            // 设置从主机读取数据超时（单位：毫秒）
            urlConnection.setReadTimeout(2000);

            // A connect taking longer than the 1000 ms timeout throws, which lands in the catch
            // and sets the result to 1000.
            urlConnection.connect();
            long connectedMillis = System.currentTimeMillis();

            // The result is the connect time alone; the response code and body reads below do not
            // add to it.
            delay = connectedMillis - startMillis;
            int code = urlConnection.getResponseCode();

            // The body is read to the end only on HTTP 200 and collected into sb.
            if (code == HttpURLConnection.HTTP_OK) {
                in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including read timeouts after 2000 ms, overrides the measured value
            // with 1000.
            delay = 1000;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return delay;
    }

    public static String getUuid(Context context) {
        // Builds a new DeviceUuidFactory on each call and returns its string form.
        return new DeviceUuidFactory(context).getUuidString();
    }

    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        // Relies on getPackageInfo having found this app's own package.
        return pi.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi.versionName;
    }

    public static int getWindowHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();

        // Fills the metrics from the default display; height and width are in pixels.
        windowManager.getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }

    public static int getWindowWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Same lookup as getWindowHeight, returning the horizontal pixel count.
        return metrics.widthPixels;
    }

}

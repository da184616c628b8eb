/*
 * Static text helpers: MD5 digests of text and files with hex conversion, padded insertion,
 * formatting of numbers and timestamps, and checks that treat null, empty and the literal text
 * "null" alike. Most helpers catch their own errors, log them and return null or a default instead
 * of throwing, so callers must check results. defVal underlies isEmpty, trim, equals and reduce.
 */
package cn.quaneren.owner.handler;

import android.text.TextUtils;

import cn.quaneren.owner.helper.Log;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class StringHandler {

    private StringHandler() {
    }

    /**
     * Hashes the UTF-8 bytes of String.valueOf(text), so a null input is hashed as the four
     * letters "null"; returns 32 lowercase hex digits, or null if the digest fails.
     */
    public static String md5(CharSequence text) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(String.valueOf(text).getBytes(Charset.forName("UTF-8")));

            return bytesToHex(instance.digest());
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return null;
    }


    public static String md5To16(CharSequence text) {
        try {
            final String md5 = md5(text);
            // Keeps hex digits 8 to 23 of the 32-digit digest; if md5 returned null, substring
            // throws and the catch turns that into null.
            return md5.substring(8, 24);
        } catch (Throwable e) {
            Log.e(e.toString());
        }
        return null;
    }

    public static String md5(File file) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            // A null file makes getByte return an empty array, so the result is the digest of no
            // bytes; a read error makes it return null, update then throws, and the catch returns
            // null.
            final byte[] bytes = getByte(file);
            instance.update(bytes);
            return bytesToHex(instance.digest());
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(e.toString());
        }
        return null;
    }


    public static String bytesToHex(final byte[] bArray) {
        final StringBuilder builder = new StringBuilder();

        if (null != bArray) {
            for (final byte b : bArray) {
                // Masking with 0xFF maps a negative byte into 0 to 255, e.g. -1 gives ff rather
                // than ffffffff; single digits get a leading 0, so 0x0A gives 0a.
                String sTemp = Integer.toHexString(0xFF & b);
                if (1 == sTemp.length()) {
                    sTemp = "0" + sTemp;
                }
                builder.append(sTemp);
            }
        }

        return builder.toString();
    }


    public static byte[] hexToBytes(final String hex) {
        final String hexString = hex.toUpperCase();
        // An odd final digit is dropped by the integer division; e.g. "1f" becomes "1F", then (1
        // << 4) | 15 = 31.
        final int hexLength = hexString.length() / 2;
        final char[] hexChars = hexString.toCharArray();
        final byte[] bytes = new byte[hexLength];

        for (int i = 0; i < hexLength; i++) {
            final int pos = i * 2;
            final int ch1 = char2Byte(hexChars[pos]) << 4;
            final int ch2 = char2Byte(hexChars[pos + 1]);
            final int ch = ch1 | ch2;
            bytes[i] = (byte) ch;
        }
        return bytes;
    }

    private static byte char2Byte(final char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }


    public static <T> String insert(final String original, final int index, T insert) {
        return insert(original, index, "0", insert);
    }


    public static <T> String insert(final String original, final int index, T fill, T insert) {
        // Pad width is 3 when index is zero or negative, else index itself; the insert position is
        // 1 for index 0 and |index| when negative.
        final int length = index <= 0 ? 3 : index;
        final StringBuilder builder = new StringBuilder(original);
        int insertIndex = index;
        if (index == 0) {
            insertIndex++;
        } else if (index < 0) {
            insertIndex = Math.abs(index);
        }
        // Prepends fill until the text reaches the width, e.g. insert("5", 0, ":") pads to "005"
        // and inserts at 1, giving "0:05"; insert("7", 2, ":") gives "07:".
        while (length > builder.length()) {
            builder.insert(0, fill);
        }
        return builder.insert(insertIndex, insert).toString();
    }


    public static String format(final String formatStr, Object... args) {
        return format(Locale.getDefault(), formatStr, args);
    }


    public static String format(final Locale locale, final String formatStr, Object... args) {
        return String.format(locale, formatStr, args);
    }

    /**
     * @return 20160629_100540
     */
    public static String formatDate() {
        return formatDate(System.currentTimeMillis());
    }

    /**
     * @return 20160629_100540
     */
    public static String formatDate(final long milliseconds) {
        // SimpleDateFormat keeps mutable state, so a fresh one per call lets several threads call
        // this at once; output follows the default time zone.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(new Date(milliseconds));
    }

    /**
     * @return 2016/12/30 11:00
     */
    public static String formatShopDate(final long milliseconds) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        return dateFormat.format(new Date(milliseconds));
    }

    /**
     * @return 2016-12-30 11:00
     */
    public static String formatEventDate(final long milliseconds) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return dateFormat.format(new Date(milliseconds));
    }


    /**
     * @return 16-12-30
     */
    public static String formatDateYear(final long milliseconds) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date(milliseconds));
    }


    /**
     * @return 2016/12/30
     */
    public static String formatSlashDate(final long milliseconds) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return dateFormat.format(new Date(milliseconds));
    }


    public static byte[] getByte(final File file) {
        byte[] buffer = new byte[0];
        if (file != null) try {
            final FileInputStream fis = new FileInputStream(file);
            // Sizes the buffer from available() and reads once; a null file skips the block and
            // yields an empty array, while any error yields null.
            buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
        } catch (Throwable e) {
            Log.e(e.toString());
            e.printStackTrace();
            return null;
        }
        return buffer;
    }


    public static String replace(final String original, final CharSequence target) {
        return replace(original, target, "");
    }


    public static String replace(final String original, final CharSequence target, final CharSequence replacement) {
        return !TextUtils.isEmpty(original) ? original.replace(target, replacement) : original;
    }


    public static boolean equals(CharSequence a, CharSequence b) {
        // False whenever a is null, empty or "null", even when b is the same, e.g. equals(null,
        // null) is false.
        return !isEmpty(a) && TextUtils.equals(a, b);
    }


    public static boolean isEmpty(final CharSequence str) {
        return TextUtils.isEmpty(defVal(str));
    }


    public static String trim(final CharSequence string) {
        return defVal(string).trim();
    }


    public static String defVal(final CharSequence val) {
        return defVal(val, "");
    }


    public static String defVal(final CharSequence val, Object def) {
        // Returns def as text when val is null, empty or exactly "null", e.g. defVal("null", 0)
        // gives "0"; otherwise returns val.toString().
        return !TextUtils.isEmpty(val) && !TextUtils.equals("null", val) ? val.toString() : String.valueOf(def);
    }


    public static String reduce(final CharSequence val, String... reduce) {
        // String.valueOf turns null into "null", which defVal maps to "", so a null val returns an
        // empty string.
        String defVal = defVal(String.valueOf(val));
        if (isEmpty(defVal) || reduce == null || reduce.length == 0) {
            return defVal;
        }
        for (String word : reduce) {
            if (!isEmpty(word)) {
                defVal = defVal.replace(word, "");
            }
        }
        return defVal;
    }


    public static int str2Int(String str) {
        return str2Int(str, 0);
    }


    public static int str2Int(String str, int def) {
        // Unparsable text such as "12a", or a value outside the int range, is logged and def is
        // returned.
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str);
            } catch (Throwable tr) {
                Log.e(tr.toString());
            }
        }
        return def;
    }


    public static String initial(String val) {
        // Upper-cases only the first character, and only when it is not already upper case, e.g.
        // "hello" gives "Hello"; null and empty come back as given.
        return !TextUtils.isEmpty(val) && !Character.isUpperCase(val.charAt(0))
                ? StringHandler.format("%s%s", Character.toUpperCase(val.charAt(0)), 1 >= val.length() ? "" : val.substring(1))
                : val;
    }


    public static String lowercase(String val) {
        return !TextUtils.isEmpty(val) && Character.isUpperCase(val.charAt(0))
                ? StringHandler.format("%s%s", Character.toLowerCase(val.charAt(0)), 1 >= val.length() ? "" : val.substring(1))
                : val;
    }


    public static String upper(String val) {
        return !TextUtils.isEmpty(val) ? val.toUpperCase(Locale.getDefault()) : val;
    }


    public static String lower(String val) {
        return !TextUtils.isEmpty(val) ? val.toLowerCase(Locale.getDefault()) : val;
    }


    public static <T> String string(List<T> list) {
        // Concatenates the items' string forms with no separator, so [1, null, 2] gives "1null2";
        // an empty list gives "".
        if (list == null) return null;
        final StringBuilder builder = new StringBuilder();
        for (T item : list) {
            builder.append(item);
        }
        return builder.toString();
    }
}

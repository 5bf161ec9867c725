/*
 * Splits the raw payment result into its resultStatus and result values. Both stay empty strings
 * when the text is null or empty, or when it lacks the key.
 */
package com.wellano.chat.carfriend_bus.pay;

import android.text.TextUtils;

/**
 * The Alipay result text: fields "resultStatus={...};memo={...};result={...}".
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        // A key counts only at the very start or right after a semicolon, so a key name inside
        // another field's value is not matched.
        int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
        if (start < 0) {
            return "";
        }
        start = raw.indexOf(prefix, start) + prefix.length();
        int end = raw.indexOf("}", start);
        // A closing brace ends the value only if a semicolon or the end of the text follows it, so
        // result={a}b} yields a}b.
        while (end >= 0 && end + 1 < raw.length() && raw.charAt(end + 1) != ';') {
            end = raw.indexOf("}", end + 1);
        }
        return end < 0 ? "" : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /** The return_url named in result ("" when it names none). */
    public String getReturnUrl() {
        // The url runs to the next ampersand and loses its quotes: return_url="abc"&sign=1 gives
        // abc.
        int start = result.indexOf("return_url=");
        if (start < 0) {
            return "";
        }
        String url = result.substring(start + "return_url=".length());
        int end = url.indexOf('&');
        if (end >= 0) {
            url = url.substring(0, end);
        }
        return url.replace("\"", "");
    }
}

/*
 * Pulls resultStatus and result out of a raw payment string by scanning it with ITEM for
 * key={value} items. Other keys such as memo are skipped. Both fields stay empty strings for null
 * input or when a key is absent.
 */
package com.galvetia.wztrq.views.business;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝同步返回结果的解析：resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    /** key={value}，value 到下一个 ";key={" 或串尾为止（value 里可以含 ; 和 }） */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = ITEM.matcher(rawResult.trim());
        // Example: for resultStatus={9000};memo={};result={ok} the loop leaves resultStatus as
        // 9000 and result as ok; if a key repeats, its last value wins.
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Collects diagnostic details for one payment attempt and sends them to the log. The source tag
 * and session id are fixed at construction, while chained setters record a result code, message,
 * page name and a pipe-separated path of steps. dump writes toString to the debug log. report and
 * reportError send toJson under "pay_check" for sources starting with that prefix and under "pay"
 * for all others. copyOne starts a copy that keeps source, id, page and path but not code or msg.
 */
package com.zalvotec.sdk.support.pay.module;

import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.util.WBLogConstantUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySession {

    public final static int REPORT_CODE = 200;  //可上报类型

    private final String from;
    private final String sessionId;
    private int code;
    private String msg;
    private String pageName;
    /**
     * Final and only ever grows; pathAppend adds to it and copyOne copies its contents.
     */
    private final StringBuilder path;

    public PaySession(@PaySource String paySource, String sessionId) {
        this.from = paySource;
        this.sessionId = sessionId;
        this.path = new StringBuilder();
    }

    /**
     * Prefers the stored user id and falls back to the installation id when that is null or empty.
     * For example, user "u42" at millis 1000 gives "u42_1000". Two calls in the same millisecond
     * for the same user give the same id.
     */
    public static String genSessionID() {
        String userId = UserInfoSPManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = AppRuntimeManager.getInstance().getInstallationId();
        }
        return userId + "_" + System.currentTimeMillis();
    }

    public PaySession code(int code) {
        this.code = code;
        return this;
    }

    public PaySession codeMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
        return this;
    }

    /**
     * The copy gets its own StringBuilder filled with the current path, so later appends to either
     * session do not reach the other. Its code and msg start at 0 and null.
     */
    public PaySession copyOne() {
        PaySession copy = new PaySession(from, sessionId).pageName(pageName);
        copy.path.append(path);
        return copy;
    }

    public void dump() {
        WBLogger.d(toString());
    }

    public void dumpAndReportLog() {
        dumpAndReportLog(true, true);
    }

    /**
     * Each flag acts on its own; (false, true) reports without writing the debug line.
     */
    public void dumpAndReportLog(boolean isDump, boolean isReport) {
        if (isDump)
            dump();

        if (isReport)
            report();
    }

    public void dumpAndReportLogError() {
        dumpAndReportLogError(true, true);
    }

    /**
     * Same as dumpAndReportLog, but the report goes through reportError.
     */
    public void dumpAndReportLogError(boolean isDump, boolean isReport) {
        if (isDump)
            dump();

        if (isReport)
            reportError();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PaySession msg(String msg) {
        this.msg = msg;
        return this;
    }

    public PaySession pageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /**
     * Null or empty items are skipped; every other item is followed by "|". Appending "a" then "b"
     * gives "a|b|".
     */
    public PaySession pathAppend(String item) {
        if (!TextUtils.isEmpty(item))
            path.append(item).append("|");

        return this;
    }

    /**
     * Routing is by prefix, so the three FROM_CHECKER_ sources, which all start with "pay_check",
     * go under "pay_check". Every other source goes under PaySource.FROM_PAY.
     */
    public void report() {
        if (from.startsWith("pay_check")) {
            WBLogConstantUtils.logMessage("pay_check", toJson());
        } else {
            WBLogConstantUtils.logMessage(PaySource.FROM_PAY, toJson());
        }
    }

    public void reportError() {
        if (from.startsWith("pay_check")) {
            WBLogConstantUtils.logError("pay_check", toJson());
        } else {
            WBLogConstantUtils.logError(PaySource.FROM_PAY, toJson());
        }
    }

    /**
     * path goes in as a StringBuilder and JSONObject outputs its string form. A null msg or
     * pageName leaves that key out, because JSONObject.put with null removes the key. On
     * JSONException the result falls back to the toString text.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.put("pageName", pageName);
            object.put("sessionId", sessionId);
            object.put("from", from);
            object.put("path", path);

            return object.toString();
        } catch (JSONException e) {
            return toString();
        }
    }

    @Override
    public String toString() {
        return "PaySession{" +
                "from='" + from + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", pageName='" + pageName + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

    /**
     * Has source retention, so it only guides callers at compile time. Its constants are the
     * expected paySource strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaySource {
        String FROM_PAY = "pay"; // from额度不足直接发起的支付
        String FROM_QUICK_PAY = "pay_quick"; //from快捷支付发起支付
        String FROM_CHECKER_AUTO = "pay_check_auto"; //支付校验自动补单
        String FROM_CHECKER_USER = "pay_check_user"; //支付校验用户主动补单
        String FROM_CHECKER_CMD = "pay_check_cmd"; //支付校验cmd补单
        String FROM_PAY_SUBSCRIBE = "pay_subscribe"; //from订阅支付
        String FROM_DirectRecharge = "pay_direct_h5"; //直充
    }
}

/*
 * Turns a chat message into a one-line preview string. Both public methods reduce their message to
 * a format code, chat type, message type and a JSON body string, then hand these to one private
 * builder. The builder parses the body and chooses the text by format code. Some formats use a
 * fixed localized string; others read fields such as title, message, text or comment, with
 * fallbacks when a field is empty. A body that does not parse, a required field that is absent, or
 * an unknown format all yield the same generic fallback string.
 */
package com.zalvotec.sdk.core.storage.db.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.db.model.MsgItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMqttMessageSummary {
    /**
     * Lazily created single instance; the class keeps no other state.
     */
    private static GetMqttMessageSummary _instance;

    private GetMqttMessageSummary() {

    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot create two
     * instances.
     */
    public static synchronized GetMqttMessageSummary getInstance() {
        if (_instance == null) {
            _instance = new GetMqttMessageSummary();
        }
        return _instance;
    }

    /**
     * Format is checked first. Message type matters only for format 0, and chat type only for
     * format 0 with message type 0. Formats 34, 35, 36 and 38 return directly. All others fall
     * through to the shared return of summary.
     */
    private String buildSummary(int format, int ChatType, int msgType, String msgBody) {
        try {
            // A body that is not a JSON object throws JSONException here, which is caught below
            // and turned into the generic fallback string.
            JSONObject json = new JSONObject(msgBody);
            // Stays empty for any path that assigns nothing, for example format 0 with a message
            // type other than 0 or 1, so those return "".
            String summary = "";
            if (format == 0) {
                if (msgType == 0) {
                    // Chat type 1 (one-to-one) shows only the message text. Otherwise (a group) the
                    // username is put in front when present, e.g. "Tom: hi".
                    boolean isGroupChat = ChatType == 1;
                    if (isGroupChat) {
                        summary = json.optString("message");
                    } else {
                        // optString gives "" for a missing key, so the emptiness check treats a
                        // missing username and an empty one the same way.
                        String userName = json.optString("username");
                        if(TextUtils.isEmpty(userName)){
                            summary = json.optString("message");
                        }else{
                            summary = json.optString("username") + ": " + json.optString("message");
                        }
                    }
                } else if (msgType == 1) {
                    // getJSONObject and getString throw when "data" or "text" is missing, which
                    // sends the whole call to the fallback string. Otherwise the data object and
                    // the text are passed to MqttUtils.fillPlaceholders, and its result is
                    // appended after a localized prefix.
                    summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2027) + MqttUtils.fillPlaceholders(json.getJSONObject("data"), json.getString("text"));
                }
            } else if (format == 5) {
                String title = json.optString("title");
                if (TextUtils.isEmpty(title)) {
                    summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2029);
                } else {
                    summary = title;
                }
            } else if (format == 1) {
                summary = WBContext.getAppContext().getString(R.string.biz_common_summary_1img1);
            } else if (format == 2) {
                summary = WBContext.getAppContext().getString(R.string.biz_common_summary_1voice1);
            } else if (format == 20) {
                summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2035);
            } else if (format == 6) {
                // A missing diceNumber becomes "", so the result is the prefix followed directly
                // by "]".
                summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2028) + json.optString("diceNumber") + "]";
            } else if (format == 7) {
                // When "data" is present this uses the same prefix and placeholder path as message
                // type 1. Without it the raw text is used, and a missing text throws and gives the
                // fallback.
                if (json.has("data")) {
                    summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2027) + MqttUtils.fillPlaceholders(json.getJSONObject("data"), json.getString("text"));
                } else {
                    summary = json.getString("text");
                }
            } else if (format == 8) {
                summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2030);
            } else if (format == 11) {
                String comment = json.optString("comment");
                if (TextUtils.isEmpty(comment)) {
                    summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2029);
                } else {
                    summary = comment;
                }
            } else if (format == 10) {
                summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2031);
            } else if (format == 9) {
                // getString makes gameInfoText required; without it the fallback string is
                // returned.
                summary = json.getString("gameInfoText");
            } else if (format == 12) {
                summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2032);
            } else if (format == 13) {
                // optString also renders a numeric value, so {"roseCount":3} gives the first
                // localized string, then "3", then the second string and a fixed symbol.
                String roseCount = json.optString("roseCount");
                if (TextUtils.isEmpty(roseCount)) {
                    summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2029);
                } else {
                    summary = WBContext.getAppContext().getString(R.string.biz_common_summary_py_ss) + roseCount +
                            WBContext.getAppContext().getString(R.string.biz_common_summary_py_duo) + "\ud83c\udf39";
                }
            } else if (format == 28) {
                summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2035);
            } else if (format == 29) {
                String title = json.optString("title");
                if (TextUtils.isEmpty(title)) {
                    summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2036);
                } else {
                    summary = json.optString("title");
                }
            }else if(format == 32){
                StringBuilder summaryBuilder = new StringBuilder();
                summaryBuilder.append(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2037));
                // A missing title leaves just the localized prefix.
                if(json.has("title")){
                    summaryBuilder.append(json.getString("title"));
                }
                summary =  summaryBuilder.toString();
            }else if(format == 31){
               // Default text, kept when feedType is absent or has a value other than 0, 1, 6 or
               // 8.
               String   ret = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2038);

                if (json.has("feedType")) {
                    // getInt throws if feedType is not numeric, which gives the fallback for the
                    // whole message. Types 0 and 1 both use the title when it is present.
                    int feedType = json.getInt("feedType");
                    switch (feedType) {
                        case 0:
                            if(json.has("title")){
                                ret = json.getString("title");
                            }
                            break;
                        case 1:
                            if(json.has("title")){
                                ret = json.getString("title");
                            }
                            break;
                        case 6:
                        case 8:
                            ret = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2039);
                            break;
                        default:
                            break;
                    }
                }
                // Checked after the feedType switch, so a forward with isForward 1 overrides
                // whatever the feed type chose.
                if (json.has("isForward") && json.getInt("isForward") == 1) {
                    ret = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2040);
                }
                summary = ret;

            }else if(format == 37){
                // Returns "" when title is absent.
                summary = json.optString("title");
            }else if (format == 30) {
                summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2035);
            }else if (format == 34) {
                // Returns the first non-empty value among title, appendix and appendix2, else "".
                String title = json.optString("title");
                if(!TextUtils.isEmpty(title))   return title;
                String appendix = json.optString("appendix");
                if(!TextUtils.isEmpty(appendix))   return appendix;
                String appendix2 = json.optString("appendix2");
                if(!TextUtils.isEmpty(appendix2))   return appendix2;
                return "";
            }else if (format == 36) {
                String title = json.optString("title", "");
                // The localized default applies only when "content" is absent. {"content":""}
                // returns "", while {} returns the default.
                String content = json.optString("content", WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2041));
                if(!TextUtils.isEmpty(title)){
                    return title;
                }
                return content;
            }else if (format == 35) {
                // Non-empty text follows the share prefix. Otherwise the type picks a label, and
                // types other than 0 to 2 leave the prefix alone. optInt gives 0 when "type" is
                // missing, so {} yields the prefix plus the image label.
                StringBuilder ret = new StringBuilder(WBContext.getAppContext().getString(R.string.biz_common_summary_share));
                int type = json.optInt("type");
                String s = json.optString("text");
                if(!TextUtils.isEmpty(s)){
                    ret.append(s);
                }else {
                    switch (type) {
                        case 0:
                            ret.append(WBContext.getAppContext().getString(R.string.biz_common_summary_1img1));
                            break;
                        case 1:
                            ret.append(WBContext.getAppContext().getString(R.string.biz_common_summary_1voice1));
                            break;
                        case 2:
                            ret.append(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1949));
                            break;
                    }
                }


                return ret.toString();
            }else if (format == 38) {
                // Same order as format 34, then falls back to the image label when content is
                // non-empty, then to the voice label when voiceUrl is non-empty, else "".
                String title = json.optString("title");
                if(!TextUtils.isEmpty(title))   return title;
                String appendix = json.optString("appendix");
                if(!TextUtils.isEmpty(appendix))   return appendix;
                String appendix2 = json.optString("appendix2");
                if(!TextUtils.isEmpty(appendix2))   return appendix2;
                if(!TextUtils.isEmpty(json.optString("content")))   return WBContext.getAppContext().getString(R.string.biz_common_summary_1img1);
                if(!TextUtils.isEmpty(json.optString("voiceUrl")))   return WBContext.getAppContext().getString(R.string.biz_common_summary_1voice1);
                return "";
            } else {
                // Any format code not handled above gets the generic fallback.
                summary = WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2042);
            }
            return summary;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException.
        return WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2042);
    }

    /**
     * 给wbmessage生成消息摘要.
     */
    public String getWBMessageSummary(WBMessage msg) {
        // Uses the message body string exactly as it came in.
        return buildSummary(msg.getFormat(), msg.getChatType(), msg.getMsgType(), msg.getBody());

    }

    public String getMsgItemSummary(MsgItem msg) {

        // MsgItem holds its body as an object, so it is serialized to JSON text with a new Gson
        // first. This lets the same parser handle both entry points.
        String bodyStr = new Gson().toJson(msg.getMsgBody());
        return buildSummary(msg.getFormat(), msg.getChatType(), msg.getMsgType(), bodyStr);

    }

}

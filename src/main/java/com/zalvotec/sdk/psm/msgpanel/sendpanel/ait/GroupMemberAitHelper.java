/*
 * Static helpers that turn the mentioned-members map held by AitedContacts into message text and
 * payloads. Mentions sit in the input as "@uid " tokens. removeUnusedAitContacts prunes members
 * whose token has been deleted, and replaceAitUidsWithNames turns the remaining tokens into
 * display names. getAitUsersJson and putAitUsers serialise each uid with its nickname. Other
 * helpers prefix or colour the "someone @ you" tip, or draw a name into a bitmap ImageSpan so it
 * can be inserted as a single span.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel.ait;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberAitHelper {

    public static String getAitTipContent(String content) {
        // Result is the localised tip, one space, then the content.
        return WBContext.getAppContext().getString(R.string.str_someone_at_you) + " " + content;
    }

    /** Nickname of the member, or its uid when the nickname is empty. */
    public static String getDisplayName(GroupMemeber member) {
        if (member == null) {
            return "";
        }
        String nickname = member.getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return member.getUid();
    }

    /**
     * Returns null, not an empty array, when no one is mentioned or building the JSON throws. Each
     * entry is {uid, userName}, and entries follow HashMap iteration order, which is unspecified.
     */
    public static JSONArray getAitUsersJson() {
        Map<String, GroupMemeber> map = AitedContacts.getInstance().getAitedContacts();
        if (!map.isEmpty()) {
            try {
                JSONArray array = new JSONArray();
                for (String uid : map.keySet()) {
                    // If the nickname is null, org.json's put with a null value leaves userName
                    // out of that entry.
                    String nickname = map.get(uid).getNickname();
                    JSONObject object = new JSONObject();
                    object.put("uid", uid);
                    object.put("userName", nickname);
                    array.put(object);
                }
                return array;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /** Renders the name into a bitmap so it can be inserted as a single span. */
    public static ImageSpan createNameImageSpan(String name, TextPaint textPaint) {
        // Returns null for a null or empty name, so callers must handle a missing span.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Paint paint = new Paint(textPaint);
        paint.setAntiAlias(true);
        Rect rect = new Rect();
        paint.getTextBounds(name, 0, name.length(), rect);
        // Width is the advance width from measureText. Height is the tight glyph bounds plus
        // DisplayUtil.dip2px(1.0F) pixels, so bounds with top -30 and bottom 8 give 38 plus that
        // padding.
        Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(name), rect.height() + DisplayUtil.dip2px(1.0F),
                Bitmap.Config.ARGB_8888);
        // The baseline sits at height minus bottom. With top -30 and bottom 8 that is 30, so the
        // tallest glyph starts at y 0 and descenders end at 38.
        new Canvas(bitmap).drawText(name, rect.left, rect.height() - rect.bottom, paint);
        // Alignment 0 is DynamicDrawableSpan.ALIGN_BOTTOM, so the image bottom lines up with the
        // line bottom.
        return new ImageSpan(WBContext.getAppContext(), bitmap, 0);
    }

    public static boolean isAitAll() {
        for (String uid : AitedContacts.getInstance().getAitedContacts().keySet()) {
            // This literal has the same value as AitedContacts.AIT_ALL_UID, so the two must change
            // together.
            if (TextUtils.equals(uid, "-1")) {
                return true;
            }
        }
        return false;
    }

    /** Drops mentioned contacts whose "@uid " token no longer appears in the input. */
    public static void removeUnusedAitContacts(String input) {
        Map<String, GroupMemeber> map = AitedContacts.getInstance().getAitedContacts();
        if (map.isEmpty()) {
            return;
        }
        // Removing through the key-set iterator avoids ConcurrentModificationException and writes
        // through to the shared AitedContacts map.
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            // The trailing space is part of the token. Input "hi @42 " keeps uid 42, while "hi
            // @42" with no following space drops it.
            if (Pattern.compile("(@" + iterator.next() + " )").matcher(input).find()) {
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * Only the leading tip text is coloured, not the content after it. The span length is taken
     * from value, so the spannable is expected to hold the same text.
     */
    public static void highlightAitTip(String value, SpannableString mSpannableString) {
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(mSpannableString)) {
            String aitTip = WBContext.getAppContext().getString(R.string.str_someone_at_you);
            if (value.startsWith(aitTip)) {
                // -65536 is 0xFFFF0000, opaque red, and flag 34 is
                // Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
                mSpannableString.setSpan(new ForegroundColorSpan(-65536), 0, aitTip.length(), 34);
            }
        }
    }

    /** Replaces each "@uid " token with "@name ". */
    public static String replaceAitUidsWithNames(String text) {
        Map<String, GroupMemeber> map = AitedContacts.getInstance().getAitedContacts();
        for (String uid : map.keySet()) {
            String name = getDisplayName(map.get(uid));
            // With uid 42 and nickname "Ann", "hi @42 " becomes "hi @Ann ". quoteReplacement keeps
            // any $ or \ in a name literal, and an empty nickname falls back to the uid.
            text = text.replaceAll("(@" + uid + " )", Matcher.quoteReplacement("@" + name + " "));
        }
        return text;
    }

    /**
     * Unlike getAitUsersJson, this leaves jo untouched when no one is mentioned and lets
     * JSONException propagate to the caller.
     */
    public static void putAitUsers(JSONObject jo) throws JSONException {
        Map<String, GroupMemeber> map = AitedContacts.getInstance().getAitedContacts();
        if (!map.isEmpty()) {
            JSONArray array = new JSONArray();
            for (String uid : map.keySet()) {
                String nickname = map.get(uid).getNickname();
                JSONObject object = new JSONObject();
                object.put("uid", uid);
                object.put("userName", nickname);
                array.put(object);
            }
            jo.put("atUsersArray", array);
        }
    }

}

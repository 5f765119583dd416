/*
 * Turns emoji characters in a Spannable into image spans backed by bundled mipmap and drawable
 * resources. A static block fills three lookup tables once, when the class loads: code point to
 * image, single private-use char to image, and a set of skin-tone modifier code points. Every
 * public entry point goes through addEmojisInternal. That method removes every EmojiconSpan in the
 * text, walks the chosen range one symbol at a time, resolves each symbol to a resource id and a
 * char count, and covers those chars with a new EmojiconSpan. Base-plus-modifier pairs are found
 * by resource name at run time and cached in a static map.
 */
package com.zalvotec.sdk.widget.emoji;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseIntArray;

import com.zalvotec.business.base.R;

import java.util.HashMap;
import java.util.Map;

public final class EmojiconHandler {
    /**
     * Maps a full code point to a mipmap id. SparseIntArray.get returns 0 for a missing key, and
     * callers treat 0 as no emoji.
     */
    private static final SparseIntArray emojiResources;
    /**
     * Keyed by single chars in the block that isPrivateUseChar accepts. Many keys point at the
     * same mipmaps as emojiResources, so both encodings show the same image; for example, 57345
     * and 128102 both map to emoji_0x1f466.
     */
    private static final SparseIntArray shortcutResources;
    /**
     * Used as a set: the value 1 only marks membership, which is tested with get(key, 0) > 0.
     */
    private static final SparseIntArray skinToneModifiers;
    /**
     * Caches resource ids found by name for base-plus-modifier pairs. It is static and shared by
     * every call and context. Only non-zero ids are stored, so a name with no drawable is searched
     * again on each occurrence.
     */
    private static Map<String, Integer> resourceIdCache;

    static {
        emojiResources = new SparseIntArray(1029);
        shortcutResources = new SparseIntArray(471);
        skinToneModifiers = new SparseIntArray(5);
        resourceIdCache = new HashMap<>();
        skinToneModifiers.put(127995, 1);
        skinToneModifiers.put(127996, 1);
        skinToneModifiers.put(127997, 1);
        skinToneModifiers.put(127998, 1);
        skinToneModifiers.put(127999, 1);


        // Each key is the decimal form of the hex in its resource name; for example, 128516 is
        // 0x1f604 (65536 + 62980).
        emojiResources.put(128516, R.mipmap.emoji_0x1f604);
        emojiResources.put(128515, R.mipmap.emoji_0x1f603);
        emojiResources.put(128522, R.mipmap.emoji_0x1f60a);
        emojiResources.put(128521, R.mipmap.emoji_0x1f609);
        emojiResources.put(128525, R.mipmap.emoji_0x1f60d);
        emojiResources.put(128536, R.mipmap.emoji_0x1f618);
        emojiResources.put(128538, R.mipmap.emoji_0x1f61a);
        emojiResources.put(128540, R.mipmap.emoji_0x1f61c);
        emojiResources.put(128541, R.mipmap.emoji_0x1f61d);
        emojiResources.put(128563, R.mipmap.emoji_0x1f633);
        emojiResources.put(128513, R.mipmap.emoji_0x1f601);
        emojiResources.put(128532, R.mipmap.emoji_0x1f614);
        emojiResources.put(128524, R.mipmap.emoji_0x1f60c);
        emojiResources.put(128530, R.mipmap.emoji_0x1f612);
        emojiResources.put(128542, R.mipmap.emoji_0x1f61e);
        emojiResources.put(128547, R.mipmap.emoji_0x1f623);
        emojiResources.put(128546, R.mipmap.emoji_0x1f622);
        emojiResources.put(128514, R.mipmap.emoji_0x1f602);
        emojiResources.put(128557, R.mipmap.emoji_0x1f62d);
        emojiResources.put(128554, R.mipmap.emoji_0x1f62a);
        emojiResources.put(128549, R.mipmap.emoji_0x1f625);
        emojiResources.put(128560, R.mipmap.emoji_0x1f630);
        emojiResources.put(128531, R.mipmap.emoji_0x1f613);
        emojiResources.put(128552, R.mipmap.emoji_0x1f628);
        emojiResources.put(128561, R.mipmap.emoji_0x1f631);
        emojiResources.put(128544, R.mipmap.emoji_0x1f620);
        emojiResources.put(128545, R.mipmap.emoji_0x1f621);
        emojiResources.put(128534, R.mipmap.emoji_0x1f616);
        emojiResources.put(128567, R.mipmap.emoji_0x1f637);
        emojiResources.put(128562, R.mipmap.emoji_0x1f632);
        emojiResources.put(128127, R.mipmap.emoji_0x1f47f);
        emojiResources.put(128527, R.mipmap.emoji_0x1f60f);

        emojiResources.put(128102, R.mipmap.emoji_0x1f466);
        emojiResources.put(128103, R.mipmap.emoji_0x1f467);
        emojiResources.put(128104, R.mipmap.emoji_0x1f468);
        emojiResources.put(128105, R.mipmap.emoji_0x1f469);
        emojiResources.put(127775, R.mipmap.emoji_0x1f31f);
        emojiResources.put(128068, R.mipmap.emoji_0x1f444);
        emojiResources.put(128077, R.mipmap.emoji_0x1f44d);
        emojiResources.put(128078, R.mipmap.emoji_0x1f44e);
        emojiResources.put(128076, R.mipmap.emoji_0x1f44c);
        emojiResources.put(128074, R.mipmap.emoji_0x1f44a);
        emojiResources.put(9994, R.mipmap.emoji_0x270a);
        emojiResources.put(9996, R.mipmap.emoji_0x270c);
        emojiResources.put(128070, R.mipmap.emoji_0x1f446);
        emojiResources.put(128071, R.mipmap.emoji_0x1f447);
        emojiResources.put(128073, R.mipmap.emoji_0x1f449);
        emojiResources.put(128072, R.mipmap.emoji_0x1f448);
        emojiResources.put(128591, R.mipmap.emoji_0x1f64f);
        emojiResources.put(128079, R.mipmap.emoji_0x1f44f);
        emojiResources.put(128170, R.mipmap.emoji_0x1f4aa);
        emojiResources.put(128087, R.mipmap.emoji_0x1f457);
        emojiResources.put(127872, R.mipmap.emoji_0x1f380);
        emojiResources.put(10084, R.mipmap.emoji_0x2764);
        emojiResources.put(128148, R.mipmap.emoji_0x1f494);
        emojiResources.put(128142, R.mipmap.emoji_0x1f48e);
        emojiResources.put(128054, R.mipmap.emoji_0x1f436);
        emojiResources.put(128049, R.mipmap.emoji_0x1f431);
        emojiResources.put(127801, R.mipmap.emoji_0x1f339);
        emojiResources.put(127803, R.mipmap.emoji_0x1f33b);
        emojiResources.put(127809, R.mipmap.emoji_0x1f341);
        emojiResources.put(127811, R.mipmap.emoji_0x1f343);
        emojiResources.put(127769, R.mipmap.emoji_0x1f319);
        emojiResources.put(9728, R.mipmap.emoji_0x2600);
        emojiResources.put(9729, R.mipmap.emoji_0x2601);
        emojiResources.put(9889, R.mipmap.emoji_0x26a1);
        emojiResources.put(9748, R.mipmap.emoji_0x2614);
        emojiResources.put(128123, R.mipmap.emoji_0x1f47b);
        emojiResources.put(127877, R.mipmap.emoji_0x1f385);
        emojiResources.put(127873, R.mipmap.emoji_0x1f381);
        emojiResources.put(128241, R.mipmap.emoji_0x1f4f1);
        emojiResources.put(128269, R.mipmap.emoji_0x1f50d);
        emojiResources.put(128163, R.mipmap.emoji_0x1f4a3);
        emojiResources.put(9917, R.mipmap.emoji_0x26bd);
        emojiResources.put(9749, R.mipmap.emoji_0x2615);
        emojiResources.put(127866, R.mipmap.emoji_0x1f37a);
        emojiResources.put(127874, R.mipmap.emoji_0x1f382);
        emojiResources.put(127968, R.mipmap.emoji_0x1f3e0);
        emojiResources.put(128663, R.mipmap.emoji_0x1f697);
        emojiResources.put(128345, R.mipmap.emoji_0x1f559);


        // All shortcut keys lie between 57345 and 58440, inside 0xE000 to 0xEFFF, so
        // isPrivateUseChar accepts every one and the single-char lookup can reach it.
        shortcutResources.put(57345, R.mipmap.emoji_0x1f466);
        shortcutResources.put(57346, R.mipmap.emoji_0x1f467);
        shortcutResources.put(57348, R.mipmap.emoji_0x1f468);
        shortcutResources.put(57349, R.mipmap.emoji_0x1f469);
        shortcutResources.put(57354, R.mipmap.emoji_0x1f4f1);
        shortcutResources.put(57357, R.mipmap.emoji_0x1f44a);
        shortcutResources.put(57358, R.mipmap.emoji_0x1f44d);
        shortcutResources.put(57360, R.mipmap.emoji_0x270a);
        shortcutResources.put(57361, R.mipmap.emoji_0x270c);
        shortcutResources.put(57368, R.mipmap.emoji_0x26bd);
        shortcutResources.put(57371, R.mipmap.emoji_0x1f697);
        shortcutResources.put(57378, R.mipmap.emoji_0x2764);
        shortcutResources.put(57379, R.mipmap.emoji_0x1f494);
        shortcutResources.put(57389, R.mipmap.emoji_0x1f559);
        shortcutResources.put(57394, R.mipmap.emoji_0x1f339);
        shortcutResources.put(57397, R.mipmap.emoji_0x1f48e);
        shortcutResources.put(57398, R.mipmap.emoji_0x1f3e0);
        shortcutResources.put(57413, R.mipmap.emoji_0x2615);
        shortcutResources.put(57415, R.mipmap.emoji_0x1f37a);
        shortcutResources.put(57417, R.mipmap.emoji_0x2601);
        shortcutResources.put(57418, R.mipmap.emoji_0x2600);
        shortcutResources.put(57419, R.mipmap.emoji_0x2614);
        shortcutResources.put(57423, R.mipmap.emoji_0x1f431);
        shortcutResources.put(57430, R.mipmap.emoji_0x1f60a);
        shortcutResources.put(57431, R.mipmap.emoji_0x1f603);
        shortcutResources.put(57432, R.mipmap.emoji_0x1f61e);
        shortcutResources.put(57433, R.mipmap.emoji_0x1f620);
        shortcutResources.put(57605, R.mipmap.emoji_0x1f61c);
        shortcutResources.put(57606, R.mipmap.emoji_0x1f60d);
        shortcutResources.put(57607, R.mipmap.emoji_0x1f631);
        shortcutResources.put(57608, R.mipmap.emoji_0x1f613);
        shortcutResources.put(57618, R.mipmap.emoji_0x1f381);
        shortcutResources.put(57620, R.mipmap.emoji_0x1f50d);
        shortcutResources.put(57624, R.mipmap.emoji_0x1f341);
        shortcutResources.put(57626, R.mipmap.emoji_0x1f47f);
        shortcutResources.put(57627, R.mipmap.emoji_0x1f47b);
        shortcutResources.put(57661, R.mipmap.emoji_0x26a1);
        shortcutResources.put(57676, R.mipmap.emoji_0x1f4aa);
        shortcutResources.put(57902, R.mipmap.emoji_0x1f446);
        shortcutResources.put(57903, R.mipmap.emoji_0x1f447);
        shortcutResources.put(57904, R.mipmap.emoji_0x1f448);
        shortcutResources.put(57905, R.mipmap.emoji_0x1f449);
        shortcutResources.put(58117, R.mipmap.emoji_0x1f33b);
        shortcutResources.put(58129, R.mipmap.emoji_0x1f4a3);
        shortcutResources.put(58132, R.mipmap.emoji_0x1f380);
        shortcutResources.put(58137, R.mipmap.emoji_0x1f457);
        shortcutResources.put(58165, R.mipmap.emoji_0x1f31f);
        shortcutResources.put(58187, R.mipmap.emoji_0x1f382);

        shortcutResources.put(58369, R.mipmap.emoji_0x1f625);
        shortcutResources.put(58370, R.mipmap.emoji_0x1f60f);
        shortcutResources.put(58371, R.mipmap.emoji_0x1f614);
        shortcutResources.put(58372, R.mipmap.emoji_0x1f601);
        shortcutResources.put(58373, R.mipmap.emoji_0x1f609);
        shortcutResources.put(58374, R.mipmap.emoji_0x1f623);
        shortcutResources.put(58375, R.mipmap.emoji_0x1f616);
        shortcutResources.put(58376, R.mipmap.emoji_0x1f62a);
        shortcutResources.put(58379, R.mipmap.emoji_0x1f628);
        shortcutResources.put(58380, R.mipmap.emoji_0x1f637);
        shortcutResources.put(58381, R.mipmap.emoji_0x1f633);
        shortcutResources.put(58382, R.mipmap.emoji_0x1f612);
        shortcutResources.put(58383, R.mipmap.emoji_0x1f630);
        shortcutResources.put(58384, R.mipmap.emoji_0x1f632);
        shortcutResources.put(58385, R.mipmap.emoji_0x1f62d);
        shortcutResources.put(58386, R.mipmap.emoji_0x1f602);
        shortcutResources.put(58387, R.mipmap.emoji_0x1f622);
        shortcutResources.put(58390, R.mipmap.emoji_0x1f621);
        shortcutResources.put(58391, R.mipmap.emoji_0x1f61a);
        shortcutResources.put(58392, R.mipmap.emoji_0x1f618);

        shortcutResources.put(58396, R.mipmap.emoji_0x1f444);
        shortcutResources.put(58397, R.mipmap.emoji_0x1f64f);
        shortcutResources.put(58399, R.mipmap.emoji_0x1f44f);
        shortcutResources.put(58400, R.mipmap.emoji_0x1f44c);
        shortcutResources.put(58401, R.mipmap.emoji_0x1f44e);
        shortcutResources.put(58439, R.mipmap.emoji_0x1f343);
        shortcutResources.put(58440, R.mipmap.emoji_0x1f385);


    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private EmojiconHandler() {
    }

    /**
     * Covers the whole text: start 0 and length -1, which addEmojisInternal widens to the full
     * remaining length.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize,
                                 int emojiAlignment, int textSize) {
        addEmojisInternal(context, text, emojiSize, emojiAlignment, textSize, 0, -1, false);
    }

    /**
     * New spans are added only from start within length, but addEmojisInternal first removes
     * EmojiconSpans across the entire text, so spans outside the range are removed too.
     */
    public static void addEmojisInRange(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize, int start, int length) {
        addEmojisInternal(context, text, emojiSize, emojiAlignment, textSize, start, length, false);
    }

    /**
     * With useSystemDefault true or a null text, the call does nothing at all, and the existing
     * spans stay in place.
     */
    public static void addEmojisInternal(Context context, Spannable text, int emojiSize,
                                         int emojiAlignment, int textSize, int start, int length, boolean useSystemDefault) {
        if (!useSystemDefault && text != null) {
            int textLengthToProcess = length;
            // A negative or oversized length is clamped to the rest of the text: in a 10-char
            // text, start 4 with length 20 gives 6, covering indexes 4 to 9. A start past the end
            // makes the count negative, and the loop bound then equals the text length, so the
            // loop never runs.
            if (length < 0 || length >= text.length() - start) {
                textLengthToProcess = text.length() - start;
            }

            // Removal spans the whole text, not just the range, so running again over the same
            // text replaces spans instead of stacking them.
            EmojiconSpan[] oldSpans = text.getSpans(0, text.length(), EmojiconSpan.class);

            for (int i = 0; i < oldSpans.length; ++i) {
                text.removeSpan(oldSpans[i]);
            }

            // number of chars covered by the emoji found at the current position
            int skip;
            // skip is reset on each pass and always ends at 1 or more, because it is either 1 or a
            // charCount of 1 or 2 plus any extras, so the loop always advances.
            for (int position = start; position < textLengthToProcess + start; position += skip) {
                int resource = 0;
                skip = 0;
                char c = text.charAt(position);
                // A private-use char is tried against shortcutResources first. Only a hit claims
                // exactly this one char; a miss falls through to the code point lookup.
                if (isPrivateUseChar(c)) {
                    resource = getResourceForChar(c);
                    if (resource != 0) {
                        skip = 1;
                    }
                }

                if (resource == 0) {
                    // codePointAt joins a surrogate pair into one value, so skip becomes 2 for a
                    // symbol outside the basic plane; for example, 128516 takes two chars.
                    int unicode = Character.codePointAt(text, position);
                    skip = Character.charCount(unicode);
                    // Code points of 255 or below are never looked up, so Latin-1 text moves on
                    // with skip 1 and no table access.
                    if (unicode > 255) {
                        resource = getResourceForCodePoint(context, unicode);
                    }

                    // Peeks at the code point right after the current symbol, when it lies inside
                    // the range, to see whether it extends the symbol. This runs even when the
                    // base code point had no image.
                    if (position + skip < textLengthToProcess + start) {
                        int modifierUnicode = Character.codePointAt(text, position + skip);
                        // U+FE0F followed by the keycap value 8419 would form a three-part
                        // sequence. Because getUnicodeResource yields 0, resource and skip stay
                        // unchanged, and the trailing chars are visited as their own positions.
                        if (modifierUnicode == '\ufe0f') {
                            int adjustedSkip = Character.charCount(modifierUnicode);
                            if (position + skip + adjustedSkip < textLengthToProcess + start) {
                                int keycapUnicode = Character.codePointAt(text, position + skip + adjustedSkip);
                                if (keycapUnicode == 8419) {
                                    int keycapSkip = Character.charCount(keycapUnicode);
                                    int newResource = getUnicodeResource(unicode);
                                    if (newResource != 0) {
                                        resource = newResource;
                                        skip += adjustedSkip + keycapSkip;
                                    }
                                }
                            }
                        } else if (modifierUnicode == 8419) {
                            // A keycap value directly after the symbol takes the same lookup and
                            // likewise leaves resource and skip unchanged.
                            int modifierSkip = Character.charCount(modifierUnicode);
                            int newResource = getUnicodeResource(unicode);
                            if (newResource != 0) {
                                resource = newResource;
                                skip += modifierSkip;
                            }
                        } else if (skinToneModifiers.get(modifierUnicode, 0) > 0) {
                            int modifierSkip = Character.charCount(modifierUnicode);
                            // The name joins both code points in lowercase hex: base 128077 with
                            // modifier 127995 gives emoji_1f44d_1f3fb.
                            String codeHex = "emoji_" + Integer.toHexString(unicode) + "_" + Integer.toHexString(modifierUnicode);
                            int newResource;
                            // A cache hit avoids getIdentifier, which searches drawables by name
                            // in the application's package; a miss that returns 0 is not cached.
                            if (resourceIdCache.containsKey(codeHex)) {
                                newResource = resourceIdCache.get(codeHex);
                            } else {
                                newResource = context.getResources().getIdentifier(codeHex, "drawable", context.getApplicationContext().getPackageName());
                                if (newResource != 0) {
                                    resourceIdCache.put(codeHex, newResource);
                                }
                            }
                            // A found pair replaces the base resource, even when the base alone
                            // had none, and widens skip to cover the modifier as well: 2 + 2 = 4
                            // chars for the pair above.
                            if (newResource != 0) {
                                resource = newResource;
                                skip += modifierSkip;
                            }
                        }
                    }
                }

                // Resource ids are positive, so 0 means no match and the chars stay plain text.
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is
                // not drawn into the span.
                if (resource > 0) {
                    text.setSpan(new EmojiconSpan(context, resource, emojiSize, emojiAlignment, textSize), position, position + skip, 33);
                }
            }

        }

    }

    /**
     * Whole-text variant that forwards useSystemDefault; passing true leaves the text and its
     * current spans untouched.
     */
    public static void addEmojisWithDefault(Context context, Spannable spannable, int emojiSize, int emojiAlignment, int textSize, boolean useSystemDefault) {
        addEmojisInternal(context, spannable, emojiSize, emojiAlignment, textSize, 0, -1, useSystemDefault);
    }

    /**
     * Returns 0 for any code point not in emojiResources.
     */
    private static int getResourceForCodePoint(Context context, int unicode) {
        return emojiResources.get(unicode);
    }

    /**
     * The char widens to its int value as the key, e.g. 57345.
     */
    private static int getResourceForChar(char unicode) {
        return shortcutResources.get(unicode);
    }

    // No resources for keycap sequences; always 0.
    private static int getUnicodeResource(int unicode) {
        return 0;
    }

    /**
     * Shifting right by 12 keeps the top four bits of the 16-bit char, and 14 selects 0xE000 to
     * 0xEFFF: 57345 >> 12 is 14 since 14 x 4096 = 57344, 58440 still gives 14, and 61440 gives 15.
     */
    private static boolean isPrivateUseChar(char c) {
        return c >> 12 == 14;
    }
}

/*
 * A lazily created singleton: getFileText must run once with a context before getExpressionString
 * can draw anything, since it fills both the code-to-drawable map and the picker pages. Drawable
 * names are resolved to resource ids at load time, and every span is drawn from those ids at 20dp
 * square. Codes in text that are not in the map stay plain text.
 */
package com.wellano.chat.carfriend_bus.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.ChatEmoji;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji table (assets/emoji.txt, lines "[code]=drawable name"): pages of emojis for the
 * picker, and text with its [code] tokens drawn as pictures.
 */
public class FaceConversionUtil {

    private static final String TAG = "FaceConversionUtil";
    /** Emojis per page; with the delete key a page fills three rows of seven. */
    private static final int PAGE_SIZE = 20;
    /**
     * A code is an opening bracket, one or more characters that are not brackets, then a closing
     * bracket; in "[[smile]" only "[smile]" matches.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static FaceConversionUtil mFaceConversionUtil;

    /**
     * Public and replaced as a whole at the end of loading, so readers see either no pages or the
     * complete set.
     */
    public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
    private final Map<String, Integer> emojiMap = new HashMap<String, Integer>();

    public static synchronized FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /** Loads the emoji table and makes its pages, each ending with the delete key. */
    public synchronized void getFileText(Context context) {
        // Loading runs once; if the file gave no emojis, the list stays empty and the next call
        // tries again.
        if (!emojiLists.isEmpty()) {
            return;
        }
        List<ChatEmoji> all = new ArrayList<ChatEmoji>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("emoji.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // Lines without '=' or with nothing before it are skipped, and so are names with
                // no matching drawable, for which getIdentifier gives 0.
                if (eq <= 0) {
                    continue;
                }
                String code = line.substring(0, eq).trim();
                int resId = context.getResources().getIdentifier(line.substring(eq + 1).trim(),
                        "drawable", context.getPackageName());
                if (resId == 0) {
                    continue;
                }
                // A repeated code keeps the last drawable in the map but appears in the pages each
                // time it is listed.
                emojiMap.put(code, resId);
                ChatEmoji emoji = new ChatEmoji();
                emoji.setId(resId);
                emoji.setCharacter(code);
                all.add(emoji);
            }
            reader.close();
        } catch (Exception e) {
            // A read failure keeps the emojis read so far, and they are still paged below.
            Logger.e(TAG, "getFileText " + e);
        }
        List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            // Copied, so changing a page leaves the full list alone; 45 emojis give pages of 20,
            // 20 and 5, and each gets the delete key added.
            List<ChatEmoji> page = new ArrayList<ChatEmoji>(all.subList(start, Math.min(all.size(), start + PAGE_SIZE)));
            ChatEmoji del = new ChatEmoji();
            // The delete key gets an id but no character.
            del.setId(R.drawable.face_del_selector);
            page.add(del);
            pages.add(page);
        }
        emojiLists = pages;
    }

    /** The code as a picture, for appending to an edit box. */
    public SpannableString addFace(Context context, int resId, String code) {
        SpannableString spannable = new SpannableString(code);
        // The span covers the whole code, so the text keeps the code while showing the picture.
        spannable.setSpan(imageSpan(context, resId), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /** The text with every known [code] drawn as its picture. */
    public SpannableString getExpressionString(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            Integer resId = emojiMap.get(matcher.group());
            if (resId != null) {
                spannable.setSpan(imageSpan(context, resId), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private ImageSpan imageSpan(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = DeviceUtils.dip2px(context, 20);
        drawable.setBounds(0, 0, size, size);
        // Aligned with the bottom of the surrounding line.
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}

package com.wellano.chat.carfriend_bus.util;

import android.graphics.Paint;
import android.widget.TextView;

public class TextViewUtils {

    /** Turns full-width characters into their half-width forms (the ideographic space into a space). */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /**
     * Breaks the view's text into lines that fit its width. A wrapped line of a numbered paragraph
     * ("1. ...") is indented by the width of indent, so it goes on under the item's text.
     * Returns "" when the view has no width yet.
     */
    public static String autoSplitText(TextView tv, String indent) {
        Paint paint = tv.getPaint();
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        if (width <= 0) {
            return "";
        }
        String indentSpace = "";
        float spaceWidth = paint.measureText(" ");
        float indentWidth = paint.measureText(indent);
        while (spaceWidth > 0 && paint.measureText(indentSpace) < indentWidth) {
            indentSpace += " ";
        }
        String[] paragraphs = tv.getText().toString().replace("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < paragraphs.length; p++) {
            String line = paragraphs[p];
            String prefix = line.matches("\\d+\\.[\\s\\S]*") ? indentSpace : "";
            String rest = line;
            boolean first = true;
            while (rest.length() > 0) {
                String head = first ? "" : prefix;
                int n = paint.breakText(rest, true, width - paint.measureText(head), null);
                n = Math.max(1, n);
                sb.append(head).append(rest, 0, n);
                rest = rest.substring(n);
                if (rest.length() > 0) {
                    sb.append("\n");
                }
                first = false;
            }
            if (p < paragraphs.length - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}

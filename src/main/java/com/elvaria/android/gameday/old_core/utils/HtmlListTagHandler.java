package com.elvaria.android.gameday.old_core.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Renders ul/ol/li tags that Html.fromHtml leaves to the handler: each item on its own line,
 * indented by nesting depth, with a bullet (ul) or its number (ol).
 */
public class HtmlListTagHandler implements Html.TagHandler {
    /**
     * One entry per open list: 0 for a bulleted list, else the next item number.
     */
    private final Deque<int[]> mLists = new ArrayDeque<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                mLists.push(new int[]{tag.equalsIgnoreCase("ol") ? 1 : 0});
            } else if (!mLists.isEmpty()) {
                mLists.pop();
                appendNewLine(output);
            }
        } else if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                appendNewLine(output);
                for (int i = 1; i < mLists.size(); i++) {
                    output.append("    ");
                }
                int[] list = mLists.peek();
                if (list != null && list[0] > 0) {
                    output.append(String.valueOf(list[0]++)).append(". ");
                } else {
                    output.append("\u2022 ");
                }
            } else {
                appendNewLine(output);
            }
        }
    }

    private void appendNewLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append("\n");
        }
    }
}

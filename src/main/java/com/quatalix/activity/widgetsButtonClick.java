/*
 * Click handler for one entry of a button list. It reads the link of the BUTTON at index, sends
 * form/delete links to widgets.delete with three path segments and a return value, and opens any
 * other link through Move_Intent.
 */
package com.quatalix.activity;

import android.view.View;

import com.quatalix.function.Move_Intent;
import com.quatalix.item.BUTTON;

import java.util.List;

class widgetsButtonClick implements View.OnClickListener {
    final widgets owner;
    final List buttons;
    final int index;

    widgetsButtonClick(widgets widgetsR, List list, int i) {
        this.owner = widgetsR;
        this.buttons = list;
        this.index = i;
    }

    @Override
    public void onClick(View view) {
        // A link with more than one ? splits into three or more parts, matches neither branch, and
        // the click does nothing.
        String[] parts = ((BUTTON) buttons.get(index)).getLink().split("\\?");
        if (parts.length == 2) {
            if (parts[0].contains("form/delete")) {
                String urlBack = parts[1];
                // Uses the text after url_back= when present, otherwise the whole query; for
                // example, x=1&url_back=R gives R.
                if (parts[1].contains("url_back=")) {
                    String[] query = parts[1].split("url_back=");
                    if (query.length > 1) {
                        urlBack = query[1];
                    }
                }
                // delete links: path segments 3 to 5 are passed to delete()
                String[] segments = parts[0].replace("https://", "").replace("http://", "").split("/");
                if (segments.length > 5) {
                    owner.delete(segments[3], segments[4], segments[5], urlBack);
                }
            } else {
                new Move_Intent(widgets.context, ((BUTTON) buttons.get(index)).getLink(), "", "", 1, false,
                        null, null, null);
            }
        } else if (parts.length == 1) {
            if (((BUTTON) buttons.get(index)).getLink().contains("form/delete")) {
                String[] segments = ((BUTTON) buttons.get(index)).getLink().replace("https://", "")
                        .replace("http://", "").split("/");
                if (segments.length > 5) {
                    owner.delete(segments[3], segments[4], segments[5], "");
                }
            } else {
                new Move_Intent(widgets.context, ((BUTTON) buttons.get(index)).getLink(), "", "", 1, false,
                        null, null, null);
            }
        }
    }
}

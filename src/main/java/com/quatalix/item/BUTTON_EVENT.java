package com.quatalix.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// "event" of a widget-page button (v1/widget/view button[].event): what a tap does ("link" opens param.link in a
// browser, "move" opens the page of link).
public class BUTTON_EVENT implements Serializable {

    @SerializedName("action")
    private String action;

    @SerializedName("link")
    private String link;

    @SerializedName("param")
    private Param param;

    public String getAction() { return action; }

    public String getLink() { return link; }

    public Param getParam() { return param; }

    public static class Param implements Serializable {
        @SerializedName("link")
        private String link;

        public String getLink() { return link; }
    }
}

package com.quatalix.function;

// A String value that tells its listener when it is set (the form's tracking code, shown by Custom_WebView).
public class BooVariable {

    private String boo;
    private ChangeListener listener;

    public String isBoo() {
        return boo;
    }

    public void setBoo(String boo) {
        this.boo = boo;
        if (listener != null)
            listener.onChange();
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public interface ChangeListener {
        void onChange();
    }
}

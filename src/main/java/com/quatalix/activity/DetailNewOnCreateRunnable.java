package com.quatalix.activity;

public final class DetailNewOnCreateRunnable implements Runnable {
    public final com.quatalix.activity.DetailNew detailNew;

    public final android.widget.TextView text1;
    public final android.widget.TextView text2;
    public final android.widget.TextView text3;

    public final android.widget.CheckBox checkBox1;
    public final android.widget.CheckBox checkBox2;
    public final android.widget.RelativeLayout layout1;
    public final android.widget.ProgressBar progressBar1;
    public final android.widget.TextView text4;
    public final android.widget.TextView text5;
    public final android.widget.TextView text6;
    public final android.widget.CheckBox checkBox3;
    public final android.widget.CheckBox checkBox4;
    public final android.widget.RelativeLayout layout2;
    public final android.widget.ProgressBar progressBar2;
    public final android.widget.LinearLayout linearLayout1;
    public final android.widget.LinearLayout linearLayout2;

    public DetailNewOnCreateRunnable(com.quatalix.activity.DetailNew detailNew, android.widget.TextView text1, android.widget.TextView text2, android.widget.TextView text3, android.widget.CheckBox checkBox1, android.widget.CheckBox checkBox2, android.widget.RelativeLayout layout1, android.widget.ProgressBar progressBar1, android.widget.TextView text4, android.widget.TextView text5, android.widget.TextView text6, android.widget.CheckBox checkBox3, android.widget.CheckBox checkBox4, android.widget.RelativeLayout layout2, android.widget.ProgressBar progressBar2, android.widget.LinearLayout linearLayout1, android.widget.LinearLayout linearLayout2) {
        this.detailNew = detailNew;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.layout1 = layout1;
        this.progressBar1 = progressBar1;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
        this.checkBox3 = checkBox3;
        this.checkBox4 = checkBox4;
        this.layout2 = layout2;
        this.progressBar2 = progressBar2;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
    }

    @Override
    public final void run() {
        this.detailNew._lambda$onCreate$19$DetailNew(this.text1, this.text2, this.text3, this.checkBox1, this.checkBox2, this.layout1, this.progressBar1, this.text4, this.text5, this.text6, this.checkBox3, this.checkBox4, this.layout2, this.progressBar2, this.linearLayout1, this.linearLayout2);
    }
}

/*
 * Shows an introduction screen whose colours come from the theme stored under the "theme"
 * preference. The header gets a fixed icon and title, and a WebView renders a built-in
 * right-to-left Persian HTML text. The page's background matches the theme's colorScheme
 * attribute, and its font is an app font resource. The back text and the View-taking onBackPressed
 * both close the screen. Every touch sets the inherited hasClick flag.
 */
package com.quatalix.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatalix.R;
import com.quatalix.function.SharedPref;

public class intro extends baseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so the inflated views pick it up; any
        // stored value other than the five listed falls through to the red theme.
        if (SharedPref.getDefaults("theme", intro.this).equals("blue")) { setTheme(R.style.AppThemenormal); } else
        if (SharedPref.getDefaults("theme", intro.this).equals("green")) { setTheme(R.style.AppThemeGreen); } else
        if (SharedPref.getDefaults("theme", intro.this).equals("yellow-blue")) { setTheme(R.style.AppThemeYellowBlue); } else
        if (SharedPref.getDefaults("theme", intro.this).equals("orange")) { setTheme(R.style.AppThemeOrange); } else
        if (SharedPref.getDefaults("theme", intro.this).equals("emerald")) { setTheme(R.style.AppThemeEmerald); } else
        { setTheme(R.style.AppThemeRed); }

        setContentView(R.layout.intro);

        ImageView icon =(ImageView)findViewById(R.id.icon);
            icon.setImageResource(R.drawable.name);
        TextView titletv=findViewById(R.id.title);
        titletv.setText("معرفی سامانه");

        TextView backtv=findViewById(R.id.backtv);

        WebView web=(WebView)findViewById(R.id.web);
        // background color of the page follows the theme's colorScheme attribute
        TypedValue value = new TypedValue();
        // Passing true makes resolveAttribute follow references, so value.data ends up as the
        // final colour integer rather than a resource id.
        getTheme().resolveAttribute(R.attr.colorScheme, value, true);
        String content =
        "<!DOCTYPE HTML>\n" +
        "<html>\n" +
                "<head>\n" +
                "<title>qom</title>\n" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">\n" +
                "</head>\n" +
                "<style>\n" +
                "@font-face {\n" +
                "font-family: IRANSansWeb;\n" +
                "font-style: normal;\n" +
                "font-weight: normal;\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf');\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('embedded-opentype');\n" +
                "/* IE6-8 */\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('woff2');\n" +
                "/* FF39+,Chrome36+, Opera24+*/\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('woff');\n" +
                "/* FF3.6+, IE9, Chrome6+, Saf5.1+*/\n" +
                "src: url('file:///android_res/font/iransansweb_fanum_bold.ttf') format('truetype');\n" +
                "}\n"+
                "*{\n"+
                "background-color: " + String.format("#%06X", (0xFFFFFF & value.data)) + ";\n" +
                "direction: rtl;\n"+
                "font-family: 'IRANSansWeb' !important;\n"+
                "font-size: 14px;\n"+
                "line-height: 2;\n"+
                "text-align: justify;\n"+
                "}\n"+
                "body {\n" +
                "background-color: " + String.format("#%06X", (0xFFFFFF & value.data)) + ";\n" +
                "padding: 3%;\n"+
                "}\n"+

                "\n" +
                "</style>\n" +
        "<body>\n" +
        "<div align=\"center\" style=\" width: 100%;\">\n" +
                "<b>شهروند گرامی</b><br>\n"+
                "محلات من در راستای بهبود عملکرد، کیفیت خدمت رسانی و رفاه حال شهروندان اقدام به ایجاد درگاه \"میز خدمت الکترونیکی\" با نام \"محلات من\" نموده است. "+"<br>\n"+
                "محلات من، خدمات شهروندی را به صورت یکپارچه و الکترونیکی ارائه می دهد. "+"<br>\n"+
                "با محلات من دیگر نگران  اتلاف وقت و خستگی ناشی از پیگیری درخواست ها نخواهید بود.<br>\n"+
                "به منظور استفاده از تمامی خدمات  در محلات من،می توانید راهنمایی مربوطه در هر قسمت را مطالعه کنید.<br>\n"+
                "کارشناسان ما در بخش \"پشتیبانی\" آماده پاسخگویی به سوالات شما هستند.<br>\n"+
        "</div>\n" +
        "</body>\n" +
        "</html>";
        // The page is passed inline with UTF-8 so the Persian text decodes correctly; the base and
        // history URLs are empty.
        web.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
        backtv.setOnClickListener(v -> finish())
        ;
    }

    /**
     * Activity's own onBackPressed takes no arguments, so this View-taking method is an overload
     * with the signature of a layout click handler, not an override of system back.
     */
    public void onBackPressed(View v) {
        finish();

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed.
        hasClick=true;

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // dispatchTouchEvent sees every touch before any child view, so hasClick is set even when
        // a child handles the event.
        hasClick=true;
        return super.dispatchTouchEvent(event);
    }

}

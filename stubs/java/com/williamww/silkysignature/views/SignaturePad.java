// Stand-in for com.williamww.silkysignature.views.SignaturePad (silkysignature 0.1.0, not served by any registry), a
// renamed fork of gcacace's SignaturePad: the served com.github.gcacace:signature-pad under the fork's name, with the
// same API (drawing by touch, getSignatureBitmap, isEmpty, clear, setOnSignedListener).
package com.williamww.silkysignature.views;

import android.content.Context;
import android.util.AttributeSet;

public class SignaturePad extends com.github.gcacace.signaturepad.views.SignaturePad {

    public interface OnSignedListener extends com.github.gcacace.signaturepad.views.SignaturePad.OnSignedListener {
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

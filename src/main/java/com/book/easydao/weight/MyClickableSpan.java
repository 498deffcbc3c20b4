package com.book.easydao.weight;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text; subclasses say what a tap on it opens.
 */
public class MyClickableSpan extends ClickableSpan {

    public MyClickableSpan(String text, Context context) {
    }

    @Override
    public void onClick(View widget) {

    }
}

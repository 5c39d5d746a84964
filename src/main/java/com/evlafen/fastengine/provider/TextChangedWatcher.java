/*
 * Adapts TextWatcher to a Kotlin one-argument callback. Each onTextChanged call passes the whole
 * current text as a String, with null turned into an empty string. The before and after hooks do
 * nothing, and the callback's Unit result is discarded.
 */
package com.evlafen.fastengine.provider;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TextChangedWatcher implements TextWatcher {
    public final Function1<String, Unit> callback;

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence str, int start, int before, int count) {
        if (str == null) {
            str = "";
        }

        this.callback.invoke(str.toString());
    }

    public TextChangedWatcher(Function1<String, Unit> callback) {
        this.callback = callback;
    }
}

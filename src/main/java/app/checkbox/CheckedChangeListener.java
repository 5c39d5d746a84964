/*
 * Adapts a checkbox to a Kotlin function. Each checked change calls the stored function with the
 * new state, boxed as a Boolean, and its Unit result is dropped.
 */
package app.checkbox;

import android.widget.CompoundButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands every checked change of a checkbox to a callback that takes the new checked state.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final Function1<? super Boolean, Unit> callback;

    public CheckedChangeListener(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        callback.invoke(isChecked);
    }
}

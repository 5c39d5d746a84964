/*
 * Declares a source that yields an untyped value on every call.
 */
package app.dialog.input;

/**
 * Gives a value on each call.
 */
public interface ValueSupplier {
    Object get();
}

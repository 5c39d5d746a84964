package app.events;

/**
 * Marks a callback object that is handed around for events; it declares no methods of its own.
 */
public interface EventCallback {
}

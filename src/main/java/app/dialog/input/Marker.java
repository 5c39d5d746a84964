/*
 * Holds a fixed id and label. With no equals override, two markers are equal only when they are
 * the same object.
 */
package app.dialog.input;

/**
 * A unique marker object with a number and a label, compared by identity.
 */
public final class Marker {
    public final int id;
    public final String label;

    public Marker(int id, String label) {
        this.id = id;
        this.label = label;
    }

    @Override
    public String toString() {
        return "<" + label + ">";
    }
}

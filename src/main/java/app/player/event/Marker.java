/*
 * Holds a mutable int position and a text label; of is shorthand for the constructor.
 */
package app.player.event;

public final class Marker {
    public int position;
    public String label;


    public Marker(int position, String label) {
        this.position = position;
        this.label = label;
    }

    public static Marker of(int position, String label) {
        return new Marker(position, label);
    }
}

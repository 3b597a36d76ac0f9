// Part of the stand-in host: the modifier keys the console holds down for a tooltip.
package standin;

public class Keyboard {
    public static boolean shift;
    public static boolean control;
}

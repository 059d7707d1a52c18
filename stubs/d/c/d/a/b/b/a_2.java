// Stand-in for AwesomeQRCode's colour option (com.github.sumimakito.awesomeqr.option.color.Color, not
// served; used only under this obfuscated name): a = auto, b = background, c = light, d = dark.
package d.c.d.a.b.b;

public class a_2 {

    /** Take the dark colour from the background image (not done by this stand-in). */
    public boolean a;
    /** Colour around the code (the border). */
    public int b;
    /** Colour of the light modules. */
    public int c;
    /** Colour of the dark modules. */
    public int d;

    /**
     * The Kotlin default-arguments constructor: bit i of mask (1 auto, 2 background, 4 light, 8 dark)
     * takes the default instead of the given value.
     */
    public a_2(boolean auto, int background, int light, int dark, int mask) {
        a = (mask & 1) != 0 ? false : auto;
        b = (mask & 2) != 0 ? 0xFFFFFFFF : background;
        c = (mask & 4) != 0 ? 0xFFFFFFFF : light;
        d = (mask & 8) != 0 ? 0xFF000000 : dark;
    }
}

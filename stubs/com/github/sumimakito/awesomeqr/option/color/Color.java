// Stand-in for AwesomeQRCode's colour option (com.github.sumimakito.awesomeqr.option.color.Color, not
// served).
package com.github.sumimakito.awesomeqr.option.color;

public class Color {

    /** Take the dark colour from the background image (not done by this stand-in). */
    public boolean auto = false;
    /** Colour around the code (the border). */
    public int background = 0xFFFFFFFF;
    /** Colour of the light modules. */
    public int light = 0xFFFFFFFF;
    /** Colour of the dark modules. */
    public int dark = 0xFF000000;
}

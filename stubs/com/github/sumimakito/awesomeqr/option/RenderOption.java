// Stand-in for AwesomeQRCode's RenderOption (com.github.sumimakito.awesomeqr.option.RenderOption, not
// served): the content, the size and border width in px, and the colours.
package com.github.sumimakito.awesomeqr.option;

import com.github.sumimakito.awesomeqr.option.color.Color;

public class RenderOption {

    public String content = "";
    public int size = 800;
    public int borderWidth = 20;
    public Color color = new Color();
}

// Stand-in for AwesomeQRCode's RenderOption (com.github.sumimakito.awesomeqr.option.RenderOption, not
// served; used only under this obfuscated name): a = content, b = size in px, c = border width in px,
// d_4 = colours.
package d.c.d.a.b;

public class a_2 {

    public String a = "";
    public int b = 800;
    public int c = 20;
    public d.c.d.a.b.b.a_2 d_4 = new d.c.d.a.b.b.a_2(false, 0, 0, 0, 15);
}

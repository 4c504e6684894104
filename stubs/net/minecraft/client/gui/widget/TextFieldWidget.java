// Stand-in for Minecraft's net.minecraft.client.gui.widget.TextFieldWidget: an editable line of
// text; its message names the field.
package net.minecraft.client.gui.widget;

public class TextFieldWidget extends Widget {
    private String text = "";

    public TextFieldWidget(String message) {
        super(message);
    }

    // setText
    public void func_146180_a(String text) {
        this.text = text;
    }

    // getText
    public String func_146179_b() {
        return text;
    }
}

// Stand-in for Minecraft's net.minecraft.util.text.StringTextComponent: a plain chat text.
package net.minecraft.util.text;

public class StringTextComponent implements ITextComponent {
    private final String text;

    public StringTextComponent(String text) {
        this.text = text;
    }

    public String func_150265_g() {
        return text;
    }

    @Override
    public String func_150261_e() {
        return text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the text is compared; Minecraft's equals also compares style and siblings.
        return obj instanceof StringTextComponent && ((StringTextComponent) obj).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return "TextComponent{text='" + text + "'}";
    }
}

// Stand-in for Minecraft's net.minecraft.client.gui.widget.button.Button: a button that runs the
// action it was made with.
package net.minecraft.client.gui.widget.button;

public class Button extends AbstractButton {
    private final IPressable onPress;

    public Button(String message, IPressable onPress) {
        super(message);
        this.onPress = onPress;
    }

    @Override
    public void onPress() {
        onPress.onPress(this);
    }

    public interface IPressable {
        void onPress(Button button);
    }
}

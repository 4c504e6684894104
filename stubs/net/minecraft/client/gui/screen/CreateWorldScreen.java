// Stand-in for Minecraft's net.minecraft.client.gui.screen.CreateWorldScreen: name, seed and game
// mode of a new world; "create" writes its folder under saves/ and starts the integrated server.
package net.minecraft.client.gui.screen;

import java.io.File;
import java.util.Random;

import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.resources.I18n;
import net.minecraft.server.integrated.IntegratedServer;

public class CreateWorldScreen extends Screen {
    private static final String[] GAME_MODES = {"survival", "hardcore", "creative"};

    private TextFieldWidget worldNameField;
    private TextFieldWidget worldSeedField;
    private int gameMode;

    @Override
    protected void init() {
        worldNameField = addChild(new TextFieldWidget(I18n.func_135052_a("selectWorld.enterName")));
        worldNameField.func_146180_a(I18n.func_135052_a("selectWorld.newWorld"));
        worldSeedField = addChild(new TextFieldWidget(I18n.func_135052_a("selectWorld.enterSeed")));
        addChild(new Button(gameModeLabel(), button -> {
            gameMode = (gameMode + 1) % GAME_MODES.length;
            button.setMessage(gameModeLabel());
        }));
        addChild(new Button(I18n.func_135052_a("selectWorld.create"), button -> createWorld()));
    }

    private String gameModeLabel() {
        return I18n.func_135052_a("selectWorld.gameMode") + ": "
                + I18n.func_135052_a("selectWorld.gameMode." + GAME_MODES[gameMode]);
    }

    private void createWorld() {
        String worldName = worldNameField.func_146179_b().trim();
        if (worldName.isEmpty()) {
            worldName = I18n.func_135052_a("selectWorld.newWorld");
        }
        String folderName = worldName.replaceAll("[./\\n\\r\\t\\u0000\\f`?*\\\\<>|\":]", "_");
        File saves = minecraft.func_195551_G();
        while (new File(saves, folderName).exists()) {
            folderName = folderName + "-";
        }
        IntegratedServer.writeLevelInfo(new File(saves, folderName), worldName, seed(), GAME_MODES[gameMode]);
        minecraft.func_71371_a(folderName, worldName);
    }

    // a number is the seed itself, other text its hash, no text a random seed
    private long seed() {
        String text = worldSeedField.func_146179_b().trim();
        if (text.isEmpty()) {
            return new Random().nextLong();
        }
        try {
            long seed = Long.parseLong(text);
            if (seed != 0L) {
                return seed;
            }
            return text.hashCode();
        } catch (NumberFormatException e) {
            return text.hashCode();
        }
    }
}

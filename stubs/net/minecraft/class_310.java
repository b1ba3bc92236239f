// Stand-in for Minecraft's MinecraftClient (class_310): only what the mod and the host example use.
package net.minecraft;

public class class_310 {
    /** The scaled window size that screens and the HUD are laid out in. */
    public static final int WINDOW_WIDTH = 640;
    public static final int WINDOW_HEIGHT = 360;
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    private final class_1060 textureManager = new class_1060();
    private class_642 serverEntry;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: a new screen is initialised at the window size. */
    public void method_1507(class_437 screen) {
        // Minecraft calls removed() on the old screen and opens the title screen for null when no
        // world is loaded; neither happens here.
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    public String method_1515() {
        return "1.21.9";
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public void setServerEntry(class_642 serverEntry) {
        this.serverEntry = serverEntry;
    }

    public class_1060 method_1531() {
        return textureManager;
    }
}

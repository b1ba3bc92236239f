// Stand-in for Minecraft's PlayerSkinDrawer (class_7532): the skin goes to the DrawContext's print-out.
package net.minecraft;

public final class class_7532 {
    private class_7532() {
    }

    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) {
        context.drawSkin(skin, x, y, size);
    }
}

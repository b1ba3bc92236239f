// Stand-in for Minecraft's TextRenderer (class_327): a fixed 6 px per character.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}

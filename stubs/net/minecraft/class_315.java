// Stand-in for Minecraft's GameOptions (class_315): field_1842 is hudHidden, toggled by F1.
package net.minecraft;

public class class_315 {
    public boolean field_1842;
}

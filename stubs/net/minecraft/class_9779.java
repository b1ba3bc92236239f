// Stand-in for Minecraft's RenderTickCounter (class_9779); the HUD does not read it.
package net.minecraft;

public interface class_9779 {
}

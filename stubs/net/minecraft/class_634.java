// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): only named by the connection events.
package net.minecraft;

public class class_634 {
}

// Stand-in for Minecraft's Formatting (class_124): only the constants the mod uses.
package net.minecraft;

public enum class_124 {
    /** YELLOW */
    field_1054,
    /** GREEN */
    field_1060,
    /** AQUA */
    field_1075,
    /** RED */
    field_1061,
    /** WHITE */
    field_1068,
    /** GRAY */
    field_1080,
    /** DARK_GRAY */
    field_1063,
    /** BOLD */
    field_1067
}

// Stand-in for Minecraft's DrawContext (class_332): prints one line per draw call instead of drawing,
// with the matrix stack's translate and scale applied to the position.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.io.PrintStream;
import java.util.Locale;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final class_310 client;
    private final PrintStream out;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public class_332(class_310 client, PrintStream out) {
        this.client = client;
        this.out = out;
    }

    public int method_51421() {
        return class_310.WINDOW_WIDTH;
    }

    public int method_51443() {
        return class_310.WINDOW_HEIGHT;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        out.printf(Locale.ROOT, "fill %s %s #%08X%n", at(x1, y1), at(x2, y2), color);
    }

    /** drawTextWithShadow. */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        out.printf(Locale.ROOT, "text \"%s\" %s scale %.2f #%08X%n", text, at(x, y), matrices.m00(), color);
    }

    /** drawCenteredTextWithShadow. */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String plain = text.getString();
        method_25303(textRenderer, plain, centerX - textRenderer.method_1727(plain) / 2, y, color);
    }

    /** drawTexture: says whether the texture manager holds the id. */
    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
                             int width, int height, int textureWidth, int textureHeight) {
        // Looked up without registering, so an unknown id prints as missing, whereas Minecraft's
        // lookup would register a resource texture for it.
        class_1043 registered = client.method_1531().method_4619(texture);
        out.printf(Locale.ROOT, "texture %s %s %dx%d %s%n", texture, at(x, y), width, height,
                registered == null ? "missing" : "registered (" + registered + ")");
    }

    void drawSkin(class_8685 skin, int x, int y, int size) {
        out.printf(Locale.ROOT, "skin %s %s %dx%d%n", skin.texture(), at(x, y), size, size);
    }

    private String at(int x, int y) {
        Vector2f point = matrices.transformPosition(new Vector2f(x, y));
        return Math.round(point.x) + "," + Math.round(point.y);
    }
}

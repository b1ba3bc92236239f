// Stand-in for Minecraft's NativeImage (class_1011): a PNG read with ImageIO.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    /** read(InputStream): fails on anything that is not a readable image. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        // ImageIO also accepts formats such as JPEG, GIF and BMP, where Minecraft's reader takes
        // only PNG.
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("not an image");
        }
        return new class_1011(image);
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    @Override
    public void close() {
        image.flush();
    }
}

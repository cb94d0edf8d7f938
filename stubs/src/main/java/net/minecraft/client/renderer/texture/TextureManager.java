// Stand-in for Minecraft 1.8.9's TextureManager: binds textures by name, loaded from assets/<domain>/<path> on the
// class path; missing art (any skin, say) is a blank placeholder texture.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, Integer> textures = new HashMap<ResourceLocation, Integer>();

    /** bindTexture */
    public void func_110577_a(ResourceLocation location) {
        Integer id = textures.get(location);
        if (id == null) {
            id = upload(load(location));
            textures.put(location, id);
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
    }

    private static BufferedImage load(ResourceLocation location) {
        // Reads only from the class path; the game's TextureManager goes through its resource
        // manager and resource packs.
        String path = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
            if (in != null) {
                return ImageIO.read(in);
            }
        } catch (Exception e) {
            System.err.println("[stand-in] can't read texture " + location + ": " + e);
        }
        // A missing or unreadable image becomes plain grey here, where the game binds its magenta
        // and black missing texture.
        BufferedImage blank = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                blank.setRGB(x, y, 0xFF808080);
            }
        }
        return blank;
    }

    /** Uploads an image as a new RGBA texture with nearest filtering; returns the GL name. */
    public static int upload(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = image.getRGB(x, y);
                pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
            }
        }
        pixels.flip();
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, w, h, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        return id;
    }
}

// Stand-in for Minecraft 1.8.9's OpenGlHelper: texture units and framebuffers as thin calls into LWJGL's GL30.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;

/**
 * Every call goes straight to GL30 even when field_148823_f is false; the game's class picks GL30,
 * ARB or EXT functions and skips framebuffer calls without support.
 */
public class OpenGlHelper {
    /** framebufferSupported */
    public static boolean field_148823_f;
    /** GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_FRAMEBUFFER_COMPLETE */
    public static int field_153198_e;
    public static int field_153200_g;
    public static int field_153202_i;

    /** initializeTextures: called once the GL context exists. */
    public static void func_77474_a() {
        field_148823_f = GLContext.getCapabilities().OpenGL30;
        field_153198_e = GL30.GL_FRAMEBUFFER;
        field_153200_g = GL30.GL_COLOR_ATTACHMENT0;
        field_153202_i = GL30.GL_FRAMEBUFFER_COMPLETE;
    }

    /** setActiveTexture */
    public static void func_77473_a(int texture) {
        GL13.glActiveTexture(texture);
    }

    /** glBindFramebuffer */
    public static void func_153171_g(int target, int framebuffer) {
        GL30.glBindFramebuffer(target, framebuffer);
    }

    /** glGenFramebuffers */
    public static int func_153165_e() {
        return GL30.glGenFramebuffers();
    }

    /** glFramebufferTexture2D */
    public static void func_153188_a(int target, int attachment, int textarget, int texture, int level) {
        GL30.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    /** glCheckFramebufferStatus */
    public static int func_153167_i(int target) {
        return GL30.glCheckFramebufferStatus(target);
    }

    /** glDeleteFramebuffers */
    public static void func_153174_h(int framebuffer) {
        GL30.glDeleteFramebuffers(framebuffer);
    }
}

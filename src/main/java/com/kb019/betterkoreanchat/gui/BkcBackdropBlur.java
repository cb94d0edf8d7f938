/*
 * Blurs whatever is already drawn in the current viewport and draws the blurred copy back over it,
 * using fixed-function OpenGL and offscreen framebuffers. render copies the viewport into SOURCE
 * and draws it downscaled into FIRST. It then runs two rounds of horizontal-then-vertical passes
 * between FIRST and SECOND, and stretches FIRST back over the original viewport. The three Target
 * objects and both failure flags are static, so they are shared across calls and kept between
 * frames. A RuntimeException or LinkageError during render deletes the targets and makes later
 * render calls return false until release is called.
 */
package com.kb019.betterkoreanchat.gui;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.OpenGlHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.ARBFramebufferObject;
import org.lwjgl.opengl.ARBShaderObjects;
import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.EXTBlendMinmax;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GLContext;

final class BkcBackdropBlur {
    private static final Logger LOGGER = LogManager.getLogger("BetterKoreanChat");
    /**
     * Queried and rebound around the copy so the caller's draw and read framebuffers can be put
     * back afterwards.
     */
    private static final int FRAMEBUFFER_BINDING = 0x8CA6;
    private static final int READ_FRAMEBUFFER_BINDING = 0x8CAA;
    private static final int READ_FRAMEBUFFER = 0x8CA8;
    private static final int DRAW_FRAMEBUFFER = 0x8CA9;
    // Binomial weights; they sum to 256.
    private static final int[] KERNEL = new int[] {1, 8, 28, 56, 70, 56, 28, 8, 1};
    /**
     * Reused for the GL_VIEWPORT query, which yields four ints; it is sized 16 because LWJGL's
     * glGetInteger checks for at least 16 remaining ints, and it is cleared before each query.
     */
    private static final IntBuffer VIEWPORT = BufferUtils.createIntBuffer(16);
    /**
     * SOURCE holds the full-resolution copy of the viewport; FIRST and SECOND are the reduced-size
     * ping-pong targets, and FIRST holds the final blurred image.
     */
    private static final Target SOURCE = new Target();
    private static final Target FIRST = new Target();
    private static final Target SECOND = new Target();
    /**
     * Set on failure and cleared only by release, so a failing render is not retried every frame.
     */
    private static boolean failedForCurrentScreen;
    /**
     * Never reset, so the warning is logged at most once while the class is loaded.
     */
    private static boolean failureLogged;

    private BkcBackdropBlur() {
    }

    /**
     * Returns true only when the blurred backdrop was drawn. It returns false when blur is off for
     * the screen, when OpenGlHelper.field_148823_f is false, when the viewport is empty, or when a
     * failure was caught.
     */
    static boolean render(final float partialTicks) {
        if (failedForCurrentScreen || !OpenGlHelper.field_148823_f) {
            return false;
        }
        final ContextCapabilities capabilities = GLContext.getCapabilities();
        // With separate read and draw framebuffer targets the copy is a blit; otherwise it falls
        // back to glCopyTexSubImage2D from the caller's framebuffer.
        final boolean hasSeparateFramebuffers = capabilities.OpenGL30 || capabilities.GL_ARB_framebuffer_object;
        // Caller state is captured before anything changes, so it can be reused for reading and
        // drawing and restored in the finally block.
        final int previousDrawFramebuffer = GL11.glGetInteger(FRAMEBUFFER_BINDING);
        final int previousReadFramebuffer = hasSeparateFramebuffers ? GL11.glGetInteger(READ_FRAMEBUFFER_BINDING)
            : previousDrawFramebuffer;
        final int previousDrawBuffer = GL11.glGetInteger(GL11.GL_DRAW_BUFFER);
        final int previousMatrixMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        final int previousActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        final int previousProgram = currentProgram(capabilities);
        VIEWPORT.clear();
        GL11.glGetInteger(GL11.GL_VIEWPORT, VIEWPORT);
        final int x = VIEWPORT.get(0);
        final int y = VIEWPORT.get(1);
        final int width = VIEWPORT.get(2);
        final int height = VIEWPORT.get(3);
        // Returns before any push or state change, so nothing needs unwinding on this path.
        if (width <= 0 || height <= 0) {
            return false;
        }

        // Everything pushed here (the attributes and three matrix stacks) is popped in reverse
        // order in the finally block, so these pushes must stay before the try.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        // Maps the unit square onto the whole viewport, so quad's 0..1 vertices fill whichever
        // target is bound.
        GL11.glOrtho(0.0D, 1.0D, 0.0D, 1.0D, -1.0D, 1.0D);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        // The texture matrix push applies to unit 0, the unit the quads sample from.
        OpenGlHelper.func_77473_a(GL13.GL_TEXTURE0);
        GL11.glMatrixMode(GL11.GL_TEXTURE);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        try {
            // Drawing here is fixed-function, so no program may stay bound; the caller's program
            // is rebound in finally.
            if (previousProgram != 0) {
                useProgram(capabilities, 0);
            }
            prepareState(capabilities);

            // Example: a 1920x1080 viewport gives divisor 4, so FIRST and SECOND are 480x270.
            final int maxDimension = Math.max(width, height);
            SOURCE.ensure(width, height);
            FIRST.ensure(reducedDimension(width, maxDimension), reducedDimension(height, maxDimension));
            // SECOND takes FIRST's size so each ping-pong pass maps texel for texel.
            SECOND.ensure(FIRST.width, FIRST.height);

            if (hasSeparateFramebuffers) {
                // Reads the caller's draw framebuffer through its draw buffer and writes into
                // SOURCE; both rectangles are width by height, so nothing is scaled.
                OpenGlHelper.func_153171_g(READ_FRAMEBUFFER, previousDrawFramebuffer);
                final int previousReadBuffer = GL11.glGetInteger(GL11.GL_READ_BUFFER);
                GL11.glReadBuffer(previousDrawBuffer);
                OpenGlHelper.func_153171_g(DRAW_FRAMEBUFFER, SOURCE.framebuffer);
                try {
                    if (capabilities.OpenGL30) {
                        GL30.glBlitFramebuffer(x, y, x + width, y + height,
                            0, 0, width, height,
                            GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
                    } else {
                        ARBFramebufferObject.glBlitFramebuffer(x, y, x + width, y + height,
                            0, 0, width, height,
                            GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
                    }
                } finally {
                    // Restored even if the blit throws, because the read buffer was changed just
                    // before it.
                    GL11.glReadBuffer(previousReadBuffer);
                }
            } else {
                // Fallback path: copies from the caller's bound framebuffer straight into SOURCE's
                // texture, without using SOURCE's framebuffer.
                bind(previousDrawFramebuffer);
                GL11.glReadBuffer(previousDrawBuffer);
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, SOURCE.texture);
                GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, x, y, width, height);
            }

            // Downscale step: SOURCE's texture is drawn over FIRST's smaller viewport, so linear
            // filtering averages it. Blending is off, so FIRST is overwritten, and intensity 1
            // leaves colours unchanged under GL_MODULATE.
            FIRST.bind();
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, SOURCE.texture);
            quad(0.0F, 0.0F, 1.0F);
            // Each pass reads one target and writes the other, so after the vertical pass of each
            // round FIRST holds the result.
            for (int iteration = 0; iteration < 2; iteration++) {
                blur(FIRST, SECOND, true);
                blur(SECOND, FIRST, false);
            }

            // Composites FIRST over the original viewport region, stretched back up from the
            // reduced size.
            bind(previousDrawFramebuffer);
            GL11.glDrawBuffer(previousDrawBuffer);
            GL11.glViewport(x, y, width, height);
            GL11.glDisable(GL11.GL_BLEND);
            // Alpha writes are masked, so the destination keeps its own alpha.
            GL11.glColorMask(true, true, true, false);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, FIRST.texture);
            quad(0.0F, 0.0F, 1.0F);
            return true;
        } catch (final RuntimeException runtimeError) {
            disableForCurrentScreen(runtimeError);
            return false;
        } catch (final LinkageError linkageError) {
            disableForCurrentScreen(linkageError);
            return false;
        } finally {
            // Unit 0 must be active before its texture matrix is popped, since the push happened
            // on unit 0.
            OpenGlHelper.func_77473_a(GL13.GL_TEXTURE0);
            GL11.glMatrixMode(GL11.GL_TEXTURE);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPopMatrix();
            GL11.glMatrixMode(previousMatrixMode);
            if (previousProgram != 0) {
                useProgram(capabilities, previousProgram);
            }
            // The draw binding is restored explicitly; the read binding is restored separately
            // only when the two targets are distinct.
            bind(previousDrawFramebuffer);
            if (hasSeparateFramebuffers) {
                OpenGlHelper.func_153171_g(READ_FRAMEBUFFER, previousReadFramebuffer);
            }
            GL11.glPopAttrib();
            // Runs after glPopAttrib, so the caller's active unit is the one left selected.
            OpenGlHelper.func_77473_a(previousActiveTexture);
        }
    }

    // Downscales by at least 4, more on large screens so the longest side stays near 480 pixels.
    static int reducedDimension(final int dimension, final int maxDimension) {
        // Example: 3840x2160 gives divisor (3840 + 479) / 480 = 8, so targets are 480x270; 800x600
        // gives 2 and is raised to 4, so targets are 200x150.
        final int divisor = Math.max(4, (maxDimension + 479) / 480);
        // Ceiling division floored at 1 pixel: with divisor 4, 1000 gives 250 and 1001 gives 251.
        return Math.max(1, (dimension + divisor - 1) / divisor);
    }

    static float sampleWeight(final int sampleIndex) {
        // The nine weights add to exactly 1.0, so a pass keeps overall brightness; for example,
        // index 4 gives 70/256, about 0.273.
        return KERNEL[sampleIndex] / 256.0F;
    }

    /**
     * Returns 0 when neither OpenGL 2.0 nor ARB shader objects are available, which makes render
     * skip program switching.
     */
    private static int currentProgram(final ContextCapabilities capabilities) {
        if (capabilities.OpenGL20) {
            return GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        }
        if (capabilities.GL_ARB_shader_objects) {
            return ARBShaderObjects.glGetHandleARB(ARBShaderObjects.GL_PROGRAM_OBJECT_ARB);
        }
        return 0;
    }

    /**
     * render calls this only after currentProgram returned non-zero, which means one of the two
     * program APIs exists.
     */
    private static void useProgram(final ContextCapabilities capabilities, final int program) {
        if (capabilities.OpenGL20) {
            GL20.glUseProgram(program);
        } else {
            ARBShaderObjects.glUseProgramObjectARB(program);
        }
    }

    /**
     * Switches off fixed-function state that would alter or reject the quads, leaving 2D texturing
     * with modulate so the vertex colour scales each sampled texel. It runs after the attribute
     * push in render.
     */
    private static void prepareState(final ContextCapabilities capabilities) {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_FOG);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL11.glDisable(GL11.GL_STENCIL_TEST);
        GL11.glDisable(GL11.GL_COLOR_LOGIC_OP);
        GL11.glDisable(GL11.GL_POLYGON_SMOOTH);
        GL11.glPolygonMode(GL11.GL_FRONT_AND_BACK, GL11.GL_FILL);
        GL11.glColorMask(true, true, true, true);
        if (capabilities.OpenGL30 || capabilities.GL_EXT_framebuffer_sRGB
            || capabilities.GL_ARB_framebuffer_sRGB) {
            // sRGB conversion would alter colours during the copy and the composite.
            GL11.glDisable(GL30.GL_FRAMEBUFFER_SRGB);
        }
        if (capabilities.OpenGL14) {
            // The additive blending in blur depends on the blend equation being GL_FUNC_ADD.
            GL14.glBlendEquation(GL14.GL_FUNC_ADD);
        } else if (capabilities.GL_EXT_blend_minmax) {
            EXTBlendMinmax.glBlendEquationEXT(EXTBlendMinmax.GL_FUNC_ADD_EXT);
        }
        // Counting down leaves unit 0 active when the loop ends, so the enable and environment
        // mode that follow apply to unit 0.
        for (int unit = GL11.glGetInteger(GL13.GL_MAX_TEXTURE_UNITS) - 1; unit >= 0; unit--) {
            OpenGlHelper.func_77473_a(GL13.GL_TEXTURE0 + unit);
            GL11.glDisable(GL11.GL_TEXTURE_1D);
            GL11.glDisable(GL12.GL_TEXTURE_3D);
            GL11.glDisable(GL13.GL_TEXTURE_CUBE_MAP);
            GL11.glDisable(GL11.GL_TEXTURE_2D);
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_TEXTURE_GEN_S);
        GL11.glDisable(GL11.GL_TEXTURE_GEN_T);
        GL11.glDisable(GL11.GL_TEXTURE_GEN_R);
        GL11.glDisable(GL11.GL_TEXTURE_GEN_Q);
        GL11.glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_MODULATE);
    }

    // One separable pass: additively blends shifted copies of the source, each scaled by its kernel weight.
    private static void blur(final Target source, final Target destination, final boolean horizontal) {
        destination.bind();
        // Cleared to zero because every tap adds into the destination.
        GL11.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, source.texture);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE);
        for (int index = 0; index < KERNEL.length; index++) {
            // Example: index 0 gives 0 - 9/2 = -4 with integer division, and in a 480-wide source
            // one texel is 1/480 in texture coordinates.
            final float offset = index - KERNEL.length / 2;
            quad(horizontal ? offset / source.width : 0.0F,
                horizontal ? 0.0F : offset / source.height,
                sampleWeight(index));
        }
    }

    private static void quad(final float uOffset, final float vOffset, final float intensity) {
        // Under GL_MODULATE the colour multiplies the texel, and with GL_ONE, GL_ONE blending each
        // tap adds its weighted share.
        GL11.glColor4f(intensity, intensity, intensity, intensity);
        GL11.glBegin(GL11.GL_QUADS);
        // Texture coordinates shift by the offsets while the vertices stay on the unit square;
        // clamp-to-edge repeats border texels for samples past the edge.
        GL11.glTexCoord2f(uOffset, vOffset);
        GL11.glVertex2f(0.0F, 0.0F);
        GL11.glTexCoord2f(1.0F + uOffset, vOffset);
        GL11.glVertex2f(1.0F, 0.0F);
        GL11.glTexCoord2f(1.0F + uOffset, 1.0F + vOffset);
        GL11.glVertex2f(1.0F, 1.0F);
        GL11.glTexCoord2f(uOffset, 1.0F + vOffset);
        GL11.glVertex2f(0.0F, 1.0F);
        GL11.glEnd();
    }

    private static void bind(final int framebuffer) {
        OpenGlHelper.func_153171_g(OpenGlHelper.field_153198_e, framebuffer);
    }

    /**
     * Frees the GL objects and re-enables blur; the next render recreates the targets through
     * ensure.
     */
    static void release() {
        deleteTargets();
        failedForCurrentScreen = false;
    }

    private static void disableForCurrentScreen(final Throwable failure) {
        failedForCurrentScreen = true;
        deleteTargets();
        if (!failureLogged) {
            failureLogged = true;
            LOGGER.warn("BKC backdrop blur is unavailable; using the safe scrim fallback", failure);
        }
    }

    private static void deleteTargets() {
        SOURCE.delete();
        FIRST.delete();
        SECOND.delete();
    }

    /**
     * Owns one texture and one framebuffer with that texture attached; an id of 0 means nothing is
     * allocated.
     */
    private static final class Target {
        private int framebuffer;
        private int texture;
        private int width;
        private int height;

        private void ensure(final int newWidth, final int newHeight) {
            // Reuses the existing objects while the size is unchanged, so steady frames allocate
            // nothing.
            if (framebuffer != 0 && width == newWidth && height == newHeight) {
                return;
            }
            delete();
            texture = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S,
                GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T,
                GL12.GL_CLAMP_TO_EDGE);
            // Allocates storage only; contents come later from the blit, the copy or the blur
            // passes.
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8,
                newWidth, newHeight, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
            framebuffer = OpenGlHelper.func_153165_e();
            BkcBackdropBlur.bind(framebuffer);
            OpenGlHelper.func_153188_a(OpenGlHelper.field_153198_e,
                OpenGlHelper.field_153200_g, GL11.GL_TEXTURE_2D, texture, 0);
            GL11.glDrawBuffer(OpenGlHelper.field_153200_g);
            GL11.glReadBuffer(OpenGlHelper.field_153200_g);
            // Throwing lets render's catch disable the blur; the objects already created stay in
            // the fields and are freed by deleteTargets.
            if (OpenGlHelper.func_153167_i(OpenGlHelper.field_153198_e)
                    != OpenGlHelper.field_153202_i) {
                throw new IllegalStateException("Incomplete BKC blur framebuffer");
            }
            // The size is recorded only after the completeness check passes.
            width = newWidth;
            height = newHeight;
        }

        private void bind() {
            BkcBackdropBlur.bind(framebuffer);
            // The viewport matches the target, so the unit-square quad covers all of it.
            GL11.glViewport(0, 0, width, height);
        }

        private void delete() {
            // Ids are zeroed after deletion, so a repeated call deletes nothing twice.
            if (framebuffer != 0) {
                OpenGlHelper.func_153174_h(framebuffer);
                framebuffer = 0;
            }
            if (texture != 0) {
                GL11.glDeleteTextures(texture);
                texture = 0;
            }
            width = 0;
            height = 0;
        }
    }
}

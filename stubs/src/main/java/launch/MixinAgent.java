// Stands in for the game's launcher (LaunchWrapper with Mixin's tweaker): a java agent that bootstraps Mixin with
// the configs named in its argument (comma separated) and weaves them into net/minecraft classes as they load.
// An error while applying a mixin ends the JVM with the error printed: the JVM would otherwise drop it and load the
// class unwoven. Keep this package free of net.minecraft references (a class loaded during a transform stays unwoven).
package launch;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class MixinAgent {
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    public static void premain(String args, Instrumentation instrumentation) {
        PrintStream out = System.out;
        // Mixin prints while it starts; standard output may be a channel (Surefire's) that must stay clean.
        System.setOut(System.err);
        final IMixinTransformer transformer;
        try {
            MixinBootstrap.init();
            if (args != null) {
                for (String config : args.split(",")) {
                    if (!config.trim().isEmpty()) {
                        Mixins.addConfiguration(config.trim());
                    }
                }
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
            transformer = MixinService.transformerFactory.createTransformer();
        } finally {
            System.setOut(out);
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || !className.startsWith("net/minecraft/")) {
                    return null;
                }
                int depth = DEPTH.get()[0]++;
                try {
                    String name = className.replace('/', '.');
                    byte[] woven = transformer.transformClassBytes(name, name, bytes);
                    if (depth > 0 && woven == bytes
                            && transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), name)) {
                        throw new IllegalStateException(name + " is a mixin target but was loaded while another class"
                            + " was being woven, so it stays unwoven");
                    }
                    return woven == bytes ? null : woven;
                } catch (Throwable t) {
                    // Straight to the process's stderr: a redirected System.err may not be flushed before the halt.
                    PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
                    err.println("[mixin agent] FATAL: applying mixins to " + className + " failed:");
                    t.printStackTrace(err);
                    Runtime.getRuntime().halt(1);
                    return null;
                } finally {
                    DEPTH.get()[0]--;
                }
            }
        });
    }
}

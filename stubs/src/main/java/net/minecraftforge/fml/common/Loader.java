// Stand-in for Forge 1.8.9's Loader: finds the @Mod classes on the class path (an ASM scan of its directories and
// jars, the stand-in's own jar excepted), constructs each and calls its @Mod.EventHandler methods with
// FMLPreInitializationEvent, then FMLInitializationEvent.
package net.minecraftforge.fml.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

/**
 * Forge's Loader is a singleton reached through Loader.instance(). This stub is used through the
 * static loadMods and never posts FMLPostInitializationEvent, which Forge sends after
 * initialization.
 */
public class Loader {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final byte[] MOD_BYTES = MOD_DESC.getBytes(StandardCharsets.UTF_8);

    /** Loads every mod found; returns the mod instances. */
    public static List<Object> loadMods(File configDir) throws Exception {
        String own = new File(Loader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        List<String> names = new ArrayList<String>();
        Deque<File> entries = new ArrayDeque<File>();
        Set<File> seen = new HashSet<File>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            entries.add(new File(entry));
        }
        while (!entries.isEmpty()) {
            File file = entries.poll().getAbsoluteFile();
            if (file.getPath().equals(own) || !file.exists() || !seen.add(file)) {
                continue;
            }
            if (file.isDirectory()) {
                try (Stream<Path> paths = Files.walk(file.toPath())) {
                    for (Path path : (Iterable<Path>) paths::iterator) {
                        if (path.toString().endsWith(".class")) {
                            check(Files.readAllBytes(path), names);
                        }
                    }
                }
            } else if (file.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    // A manifest-only jar (as Surefire starts tests with) names the real class path.
                    Manifest manifest = jar.getManifest();
                    String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                    if (classPath != null) {
                        for (String part : classPath.trim().split("\\s+")) {
                            entries.add(new File(file.toURI().resolve(part)));
                        }
                    }
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        JarEntry je = e.nextElement();
                        if (je.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(je)) {
                                check(readAll(in), names);
                            }
                        }
                    }
                }
            }
        }
        List<Object> mods = new ArrayList<Object>();
        for (String name : names) {
            // Each mod class is built only through its public no-argument constructor. The @Mod
            // values such as modid are never read here, while Forge uses them to identify and
            // order mods.
            mods.add(Class.forName(name, true, ClassLoader.getSystemClassLoader()).newInstance());
        }
        configDir.mkdirs();
        for (Object mod : mods) {
            call(mod, FMLPreInitializationEvent.class, new FMLPreInitializationEvent(configDir));
        }
        for (Object mod : mods) {
            call(mod, FMLInitializationEvent.class, new FMLInitializationEvent());
        }
        return mods;
    }

    private static void call(Object mod, Class<?> eventType, Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes().length == 1
                && method.getParameterTypes()[0] == eventType) {
                method.invoke(mod, event);
            }
        }
    }

    private static void check(byte[] bytes, List<String> names) {
        if (!contains(bytes, MOD_BYTES)) {
            return;
        }
        final boolean[] found = new boolean[1];
        ClassReader reader = new ClassReader(bytes);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                found[0] |= MOD_DESC.equals(descriptor);
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (found[0]) {
            names.add(reader.getClassName().replace('/', '.'));
        }
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

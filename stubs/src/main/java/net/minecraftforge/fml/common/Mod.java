// Stand-in for Forge 1.8.9's @Mod: marks a mod's main class, which the stand-in's loader finds on the class path.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String modid();

    String name() default "";

    String version() default "";

    boolean clientSideOnly() default false;

    String acceptableRemoteVersions() default "";

    String acceptedMinecraftVersions() default "";

    /** Marks the mod's lifecycle methods (one FML event parameter). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface EventHandler {
    }
}

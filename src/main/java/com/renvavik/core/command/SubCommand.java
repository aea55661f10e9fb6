/*
 * Marks a method as a subcommand of the Command named by parent; runtime retention lets
 * CommandFramework read it through reflection.
 */
package com.renvavik.core.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubCommand {
    String name();
    String parent();
    String permission() default "";
    boolean playerOnly() default false;
    String description() default "";
}

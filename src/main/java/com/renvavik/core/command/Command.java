package com.renvavik.core.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that handles "/name ...". It takes (CommandSender, String[]). The name and the
 * aliases are registered in the server command map, also under "plugin:name".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command {
    String name();
    String permission() default "";
    boolean playerOnly() default false;
    String[] aliases() default {};
    String description() default "";
    String usage() default "";
}

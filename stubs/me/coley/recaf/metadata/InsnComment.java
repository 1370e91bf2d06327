/*
 * Stand-in: the editor's annotation that the decompiled sources carry (a note on the instruction at an
 * offset). No registry serves it; it holds only the elements the sources use and does nothing.
 */
package me.coley.recaf.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface InsnComment {
	String At_0() default "";

	String At_2() default "";

	String At_31() default "";
}

/*
 * Stand-in: androidx.annotation.MipmapRes, which the committed R.java uses and no release of
 * androidx.annotation holds. A plain class-retention marker like its sibling @DrawableRes.
 */
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface MipmapRes {
}

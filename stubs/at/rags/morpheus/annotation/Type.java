// Stand-in for the unserved Morpheus JSON:API library: the @Type annotation naming a model's resource type.
package at.rags.morpheus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON:API resource type ("type" member) a model class is parsed from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Type {
    String value();
}

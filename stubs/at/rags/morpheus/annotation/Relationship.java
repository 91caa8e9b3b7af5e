// Stand-in for the unserved Morpheus JSON:API library: the @Relationship annotation naming a field's relationship.
package at.rags.morpheus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON:API relationship (key under "relationships") a model field is filled from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Relationship {
    String value();
}

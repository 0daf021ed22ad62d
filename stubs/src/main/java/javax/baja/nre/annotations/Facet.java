// Stand-in for Niagara (host framework): a plain annotation type; the slots come from the newProperty calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
public @interface Facet { String name() default ""; String value() default ""; }

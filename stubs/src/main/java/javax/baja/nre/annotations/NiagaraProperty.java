// Stand-in for Niagara (host framework): a plain annotation type; the slots come from the newProperty calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.SOURCE)
@Repeatable(NiagaraProperties.class)
public @interface NiagaraProperty
{
  String name();
  String type();
  String defaultValue();
  int flags() default 0;
  Facet[] facets() default {};
  boolean override() default false;
}

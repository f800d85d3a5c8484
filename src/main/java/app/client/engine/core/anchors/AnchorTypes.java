/*
 * A fixed-size list of type names: Arrays.asList wraps the given array, so add and remove throw.
 */
package app.client.engine.core.anchors;

import java.util.Arrays;
import java.util.List;

public class AnchorTypes {

   public final List<String> names;

   public AnchorTypes(final String... names) {
      this.names = Arrays.asList(names);
   }
}

/*
 * Computes, when called, one ConfigurableTarget per configuration and overridable target. For each
 * configuration it walks all modifiables and asks each one for its targets of every
 * ModifiableType, in enum order. Each target found is then paired with its configuration.
 */
package app.chooser.controller

import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import java.util.concurrent.Callable

/** The zones and assembly locations of the configurations' modifiables. */
class ConfigurableTargetsCollector(
    private val loader: PartChooserController.ConfigurableTargetsLoader,
    private val configurations: List<Configuration>
) : Callable<List<ConfigurableTarget<*>>> {
    /**
     * Duplicates are kept: one configuration whose single modifiable offers zone Z for two types
     * yields two targets for Z; an empty configuration list yields an empty result.
     */
    override fun call(): List<ConfigurableTarget<*>> = configurations.flatMap { configuration ->
        configuration.allModifiables().flatMap { modifiable ->
            Modifiable.ModifiableType.values().flatMap { modifiable.overridableTargets<BaseTarget>(it) }
        }.map { ConfigurableTarget(configuration, it) }
    }
}

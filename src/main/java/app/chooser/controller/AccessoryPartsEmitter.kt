/*
 * Emits the chooser sections for an assembly's accessory locations, then completes.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSection
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/** Emits one section per kept assembly location, numbered from 0. */
class AccessoryPartsEmitter(
    private val loader: PartChooserController.AssemblyAccessoriesLoader,
    private val locations: List<AssemblyLocation>,
    private val filteredLocations: Map<Long, List<PartInstance.PartTarget>>,
    private val assemblyId: Long
) : FlowableOnSubscribe<ChooserSection> {
    override fun subscribe(emitter: FlowableEmitter<ChooserSection>) {
        var position = 0L
        // Only locations whose id is a key of filteredLocations are kept, in the list's order;
        // positions count the kept ones, so three locations with the middle one dropped give
        // positions 0 and 1.
        for (location in locations.filter { filteredLocations.containsKey(it.id()) }) {
            // Each instance targets the loader's parent at the location's name, and is compatible
            // with the assembly and the location's id.
            val instance = PartInstance.from(null,
                PartInstance.PartLocation(loader.partLoadingInfo.parent, location.name(), emptyList()),
                PartInstance.PartCompatibility(assemblyId, location.id()))
            emitter.onNext(ChooserSection(position++, listOf(instance), location.name(), location, false, false, false))
        }
        emitter.onComplete()
    }
}

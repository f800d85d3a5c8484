/*
 * Builds the sections of a shades chooser, one per zone in list order. Each section gets a part
 * instance whose parent and anchor come from the dressing loader's part loading info, and whose
 * compatibility pairs the configuration id with the zone id. The part loading mode decides where
 * each zone's targets come from. Sections are pushed to a Flowable emitter as they are built, and
 * the emitter completes after the last zone.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.scene.points.ConfigPointMode
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.server.Zone
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/** [FlowableOnSubscribe] emitting one [ChooserSection] per zone. */
class ShadePartsEmitter(
    val loader: PartChooserController.DressingShadesLoader,
    val zones: List<Zone>,
    val shadeTargetsPerZone: Map<Long, List<PartInstance.PartTarget>>,
    val configurationId: Long
) : FlowableOnSubscribe<ChooserSection> {
    /**
     * Any exception while building sections goes to onError instead of escaping subscribe.
     */
    override fun subscribe(subscriber: FlowableEmitter<ChooserSection>) {
        try {
            checkNotNull(zones)
            // Counts emitted sections only, so stopping on cancel leaves no gap in the positions.
            var position = 0L
            for (zone in zones) {
                // Cancellation is checked before each zone, so remaining zones are skipped once
                // the subscriber cancels.
                if (subscriber.isCancelled) break
                // Outside SHADE mode every material id of the zone becomes a target.
                val targets = when {
                    // In SHADE mode targets come from the map by zone id, and are null for a zone
                    // missing from it.
                    loader.partLoadingInfo.mode === ConfigPointMode.SHADE -> shadeTargetsPerZone[zone.id()]
                    else -> PartInstance.PartTarget.from(*zone.materialIds())
                }
                // The part instance gets a null first argument and carries this zone's targets in
                // its location.
                val partInstance: PartInstance = loader.partLoadingInfo.run {
                    PartInstance.from(
                        null,
                        PartInstance.PartLocation(parent, anchor, targets),
                        PartInstance.PartCompatibility(configurationId, zone.id())
                    )
                }
                // Positions count emitted sections from 0, e.g. three zones give 0, 1 and 2.
                subscriber.onNext(
                    ChooserSection(
                        position++,
                        partInstance,
                        zone, zone.filterable(),
                        ModelConfiguration.isApplyEverywhereShadeToggleEnabled && zone.autoApplyEverywhere(),
                        zone.hasRotationIncrement(), null
                    )
                )
            }
            // No completion is signalled after a cancel.
            if (!subscriber.isCancelled) subscriber.onComplete()
        } catch (exception: Exception) {
            subscriber.onError(exception)
        }
    }
}

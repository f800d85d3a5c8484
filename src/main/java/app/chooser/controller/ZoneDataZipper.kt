/*
 * Stateless combiner that pairs a section with its shades unchanged, section first.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.model.ValuePair
import io.reactivex.rxjava3.functions.BiFunction

/** Pairs a section with its loaded shades. */
object ZoneDataZipper : BiFunction<ChooserSection, List<Any>, ValuePair<ChooserSection, List<Any>>> {
    override fun apply(section: ChooserSection, shades: List<Any>) = ValuePair(section, shades)
}

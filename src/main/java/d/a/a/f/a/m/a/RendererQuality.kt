/*
 * Three rendering quality levels, declared from LOW to HIGH.
 */
package d.a.a.f.a.m.a

enum class RendererQuality { LOW, MEDIUM, HIGH }

/*
 * A memberless type the environment hands out as its settings page.
 */
package d.a.a.b.a.a.g.a

interface SettingsPage

/*
 * A memberless type passed, possibly null, with a dialog the environment shows.
 */
package d.a.a.b.g.h

interface DialogAction

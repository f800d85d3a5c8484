/*
 * dispose takes and returns nothing; what it releases is up to each implementer.
 */
package app.viewer.three.engine.util.lang;

public interface Disposable {

    void dispose();
}

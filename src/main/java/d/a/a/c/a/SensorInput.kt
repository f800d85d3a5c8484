/*
 * A sensor source; its nested SensorType names which sensors readSensor should read.
 */
package d.a.a.c.a

interface SensorInput {
    interface SensorType
}

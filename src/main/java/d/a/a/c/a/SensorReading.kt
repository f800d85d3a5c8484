/*
 * Memberless interface returned by the environment's readSensor.
 */
package d.a.a.c.a

interface SensorReading

/*
 * The ways of contact an environment can report; MAIL is the only one.
 */
package d.a.a.b.a.a.f

enum class ContactMethod { MAIL }

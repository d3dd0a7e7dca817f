/*
 * Stand-in for Realm's @PrimaryKey (io.realm.annotations): marks the field that keys a stored
 * object in the in-memory store of stubs/io/realm.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}

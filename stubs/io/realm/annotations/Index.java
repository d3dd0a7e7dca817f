/*
 * Stand-in for Realm's @Index (io.realm.annotations): a marker only, the in-memory store of
 * stubs/io/realm scans its tables.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
}

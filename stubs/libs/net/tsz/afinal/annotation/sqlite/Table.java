// Replaces afinal's net.tsz.afinal.annotation.sqlite.Table (outside library, not served by any
// registry): names the SQLite table in which FinalDb keeps a bean class.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}

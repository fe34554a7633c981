package org.landelin.bean.dao.sqlite;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Must stay RUNTIME: EntityCopy reads this annotation by reflection while copying.
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface Coll {
	// Source field name; with isobj=true both copies read it as a comma-separated path.
	String name();
	
	boolean key() default false;
	
	boolean isobj() default false;
}

/** Stand-in for xUtils 2 (not served here): marks a field to be filled with findViewById(value) by ViewUtils.inject. */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** Id of the view to look up. */
    int value();

    /** When not 0, the view is looked up inside the view with this id. */
    int parentId() default 0;
}

/** Stand-in for xUtils 2 (not served here): fills @ViewInject fields by reflection with findViewById. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Injects the activity's own @ViewInject fields from its content view. */
    public static void inject(Activity activity) {
        if (activity == null) return;
        injectInto(activity, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** Injects the view's own @ViewInject fields (a custom view holding its children). */
    public static void inject(View view) {
        inject(view, view);
    }

    /** Injects the handler's @ViewInject fields with views found under root (fragments, holders, dialogs). */
    public static void inject(Object handler, View root) {
        if (handler == null || root == null) return;
        injectInto(handler, new Finder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    private interface Finder {
        View find(int id);
    }

    /** Walks the handler's class and its superclasses, stopping at framework classes. */
    private static void injectInto(Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject annotation = field.getAnnotation(ViewInject.class);
                if (annotation == null || Modifier.isStatic(field.getModifiers())) continue;
                View view;
                if (annotation.parentId() != 0) {
                    View parent = finder.find(annotation.parentId());
                    view = parent == null ? null : parent.findViewById(annotation.value());
                } else {
                    view = finder.find(annotation.value());
                }
                if (view == null) continue;
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    // A field whose type does not match the found view is left as it was.
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }
}

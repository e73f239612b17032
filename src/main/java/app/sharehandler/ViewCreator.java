/*
 * Instantiates a View subclass through its (Context, AttributeSet) constructor, passing the shared
 * constructorArgs array. The constructor is found once and then kept in a static cache shared by
 * all instances.
 */
package app.sharehandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import collection.SimpleMap;

import java.lang.reflect.Constructor;

/**
 * Creates views by class name through reflection, caching their constructors.
 */
public final class ViewCreator {
    public final Object[] constructorArgs = new Object[2];

    public static final Class[] constructorSignature = new Class[]{Context.class, AttributeSet.class};

    public static final int[] onClickAttrs = new int[]{android.R.attr.onClick};

    public static final String[] widgetPackages = new String[]{"android.widget.", "android.view.", "android.webkit."};

    public static final SimpleMap constructorCache = new SimpleMap();

    public final View createView(Context context, String viewName, String packageName) {
        // The cache key is viewName alone, so a later call with another packageName reuses the
        // constructor cached for the first one.
        Constructor constructor = (Constructor) constructorCache.getOrDefault(viewName, null);
        try {
            if (constructor == null) {
                // packageName is joined with no separator, so it must end with a dot, as the
                // widgetPackages entries do. Passing false to forName leaves the class's static
                // initialiser unrun.
                constructor = Class.forName(packageName != null ? packageName.concat(viewName) : viewName, false, context.getClassLoader()).asSubclass(View.class).getConstructor(constructorSignature);
                constructorCache.put(viewName, constructor);
            }
            constructor.setAccessible(true);
            return (View) constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            return null;
        }
    }
}

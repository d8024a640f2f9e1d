// Stand-in for the data binding runtime 3.x DataBindingUtil and its abstract DataBinderMapper (not served; the
// served library 1.3.1 goes through the older mapper). Written from the callers: binds layouts through
// DataBinderMapperImpl.
package android.databinding;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates or binds a layout and returns the binding class that DataBinderMapperImpl names for it.
 */
public class DataBindingUtil {
    private static DataBinderMapper sMapper = createMapper();

    private DataBindingUtil() {
    }

    /** Looked up by name: the mapper names every binding class, and the rest builds without it. */
    private static DataBinderMapper createMapper() {
        try {
            return (DataBinderMapper) Class.forName("android.databinding.DataBinderMapperImpl").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no DataBinderMapperImpl in the build", e);
        }
    }

    /**
     * Binds only the last root that was added and never passes a default component, unlike the
     * library, which binds every root a merge layout adds and passes its default component.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            // inflate returned the parent; the layout's root is the child just added
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(null, view, layoutId);
    }

    /** Binds a view that was inflated without binding; its root tag tells the layout. */
    @Nullable
    public static <T extends ViewDataBinding> T bind(View root) {
        T binding = getBinding(root);
        if (binding != null) {
            return binding;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        int layoutId = sMapper.getLayoutId((String) tag);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return bind(null, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
    }

    /** The binding that root was bound to, or null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T extends ViewDataBinding> T getBinding(View root) {
        return (T) ViewDataBinding.getBinding(root);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(null, content.getChildAt(content.getChildCount() - 1), layoutId);
    }
}

/**
 * What DataBinderMapperImpl implements: layout id to binding, root tag to layout id, variable id to
 * name. (Kept in this file: pom.xml's exclude of the older android/databinding/DataBinderMapper.java
 * applies to every source root.)
 */
abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int localId);
}

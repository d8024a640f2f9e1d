package android.databinding;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galtavia.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class DataBindingUtilTest {

    /**
     * Every layout that DataBinderMapperImpl maps inflates through DataBindingUtil into its own
     * binding class, attached to a parent or not; a view inflated without binding is bound by its
     * root tag, and its binding is found again on the root.
     */
    @Test
    public void everyMappedLayoutGivesItsBindingClass() throws Exception {
        // The reader's day theme: AppTheme's parent plus the attributes the reader's layouts read.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.dayTheme));
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int mapped = 0;
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            int layoutId = field.getInt(null);
            // Only layouts the mapper knows by the tag "layout/<name>_0" with this same id are
            // checked; all others are skipped.
            if (mapper.getLayoutId("layout/" + name + "_0") != layoutId) {
                continue;
            }
            mapped++;
            StringBuilder expected = new StringBuilder("com.galtavia.reader.databinding.");
            // Each underscore part is capitalised and joined: reader_page_item gives
            // ReaderPageItemBinding.
            for (String part : name.split("_")) {
                expected.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            expected.append("Binding");

            ViewDataBinding inflated = DataBindingUtil.inflate(inflater, layoutId, null, false);
            assertEquals(name, expected.toString(), inflated.getClass().getName());
            // The binding is kept on its root view, so getBinding finds that same object.
            assertSame(name, inflated, DataBindingUtil.getBinding(inflated.getRoot()));

            FrameLayout parent = new FrameLayout(inflater.getContext());
            ViewDataBinding attached = DataBindingUtil.inflate(inflater, layoutId, parent, true);
            // With attachToParent true, the root becomes the parent's first child.
            assertSame(name, parent.getChildAt(0), attached.getRoot());

            View plain = inflater.inflate(layoutId, null, false);
            // Plain inflation leaves no binding on the view.
            assertNull(name, DataBindingUtil.getBinding(plain));
            ViewDataBinding bound = DataBindingUtil.bind(plain);
            assertEquals(name, expected.toString(), bound.getClass().getName());
            // A second bind() on a bound view gives back the same binding, not a new one.
            assertSame(name, bound, DataBindingUtil.bind(plain));
        }
        // Any layout added to or dropped from the mapper changes this count.
        assertEquals(86, mapped);
    }
}

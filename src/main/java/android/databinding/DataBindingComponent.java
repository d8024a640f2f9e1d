// The DataBindingComponent that the data binding compiler writes per app (the compiler is not run here). The app's binding
// adapters (BindingAdapterUtil) are all static, so the component has no members.
package android.databinding;

/**
 * Passed through the binding classes to the instance binding adapters of an app; this app has none.
 */
public interface DataBindingComponent {
}

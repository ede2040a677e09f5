package androidx.databinding;

/**
 * The component that the data-binding compiler generates in a normal build. The app's binding
 * classes only pass it on; it declares no binding adapters.
 */
public interface DataBindingComponent {
}

package android.databinding;

/**
 * Generated interface of the binding adapters that need an instance. It is empty: every
 * @BindingAdapter in the project is static.
 */
public interface DataBindingComponent {
}

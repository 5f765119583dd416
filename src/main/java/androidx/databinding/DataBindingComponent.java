package androidx.databinding;

/** The app's data-binding component, in the form the data-binding compiler writes: the app declares no binding adapters of its own. */
public interface DataBindingComponent {
}

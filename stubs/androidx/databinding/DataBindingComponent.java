// Stand-in for the data-binding runtime's DataBindingComponent: the component passed to binders.
package androidx.databinding;

public interface DataBindingComponent {
}

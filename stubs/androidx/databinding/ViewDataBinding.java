// Stand-in for the data-binding runtime's ViewDataBinding: the base of generated bindings.
package androidx.databinding;

public abstract class ViewDataBinding {
}

// Stand-in for kotlinx-coroutines' DisposableHandle: a handle whose dispose() cancels what it stands for.
package kotlinx.coroutines;

public interface DisposableHandle {
    void dispose();
}

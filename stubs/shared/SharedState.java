// Stand-in for the unknown library type that shared.holder.SharedHolder holds (no served package has it):
// only what the holder uses, a no-argument constructor.
package shared;

public final class SharedState {
}

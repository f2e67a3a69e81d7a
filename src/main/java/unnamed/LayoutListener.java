/*
 * Callback that receives a cluster layout; LayoutThread invokes it after topology options are
 * applied.
 */
package unnamed;

public interface LayoutListener {
    void onLayout(ClusterLayout layout);
}

package unnamed;

/**
 * Queue helpers of the QoS pages.
 */
public class QueueOptions
{
    /** Burst choices in KB for the reduced rate table. */
    public static final Object[] choices = { 8L, 16L, 32L, 64L };

    public static Integer[] box(int[] v)
    {
        Integer[] boxed = new Integer[v.length];
        for (int i = 0; i < v.length; i++)
        {
            boxed[i] = v[i];
        }
        return boxed;
    }
}

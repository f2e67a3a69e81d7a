package unnamed;

/**
 * A unit of view work that its owner hands to a thread of its choice.
 */
public abstract class ActionBase
{
    public abstract void perform();
}

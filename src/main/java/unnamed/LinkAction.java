package unnamed;

/**
 * Performing hands this action to the frame's runLink.
 */
public final class LinkAction extends ActionBase
{
    private final ze frame;

    public LinkAction(ze frame)
    {
        this.frame = frame;
    }

    public void perform()
    {
        frame.runLink(this);
    }
}

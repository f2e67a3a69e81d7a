package unnamed;

/**
 * Performing hands this action to the frame's runStandby.
 */
public final class StandbyAction extends ActionBase
{
    private final ze frame;

    public StandbyAction(ze frame)
    {
        this.frame = frame;
    }

    public void perform()
    {
        frame.runStandby(this);
    }
}

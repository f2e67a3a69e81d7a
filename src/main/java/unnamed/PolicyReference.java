package unnamed;

/**
 * The input policy attached to an interface.
 */
public class PolicyReference
{
    private final String policyName;

    public PolicyReference(String policyName)
    {
        this.policyName = policyName;
    }

    public String getPolicyName()
    {
        return policyName;
    }
}

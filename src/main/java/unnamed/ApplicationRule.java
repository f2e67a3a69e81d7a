package unnamed;

/**
 * A row of the Data wizard's priority tables. Its cells are found by column name, because the
 * same row is shown in tables of 2, 4 and 6 columns. A rate or burst of 0 is "not set" and shows
 * empty.
 */
public class ApplicationRule extends TableRow
{
    public ApplicationEntry application;
    public PriorityOption priority;
    public String sourceIp = "";
    public String destinationIp = "";
    public long maxRate;
    public long maxBurst;

    public ApplicationRule(QosWizard owner, ApplicationEntry app)
    {
        super(new Object[0]);
        application = app;
        priority = (PriorityOption)owner.priorities.get(0);
    }

    /**
     * A row that is not editable (a table without the IP columns) carries no source or destination
     * address.
     */
    public void setEditable(boolean editable)
    {
        if (!editable)
        {
            sourceIp = "";
            destinationIp = "";
        }
    }

    public Object getCell(String name, int i)
    {
        switch (name)
        {
            case "Application":
                return application;
            case "Priority":
                return priority;
            case "Source IP":
                return sourceIp;
            case "Destination IP":
                return destinationIp;
            case "Max Rate (Kbps)":
                return maxRate == 0 ? null : Long.valueOf(maxRate);
            default:
                return maxBurst == 0 ? null : Long.valueOf(maxBurst);
        }
    }

    public void setValue(String name, int i, Object v)
    {
        switch (name)
        {
            case "Priority":
                priority = (PriorityOption)v;
                break;
            case "Source IP":
                sourceIp = v == null ? "" : v.toString();
                break;
            case "Destination IP":
                destinationIp = v == null ? "" : v.toString();
                break;
            case "Max Rate (Kbps)":
                maxRate = v == null ? 0 : ((Number)v).longValue();
                break;
            case "Max Burst (KB)":
                maxBurst = v == null ? 0 : ((Number)v).longValue();
                break;
        }
    }
}

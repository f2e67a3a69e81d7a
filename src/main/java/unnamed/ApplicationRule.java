package unnamed;

/**
 * A row of the Data wizard's priority tables. Its columns are Application, Priority, Source IP,
 * Destination IP, Max Rate and Max Burst; after setEditable(false) the two IP columns are left
 * out, as the rate-only table shows them. A rate or burst of 0 is "not set" and shows empty.
 */
public class ApplicationRule extends TableRow
{
    public ApplicationEntry application;
    public PriorityOption priority;
    public String sourceIp = "";
    public String destinationIp = "";
    public long maxRate;
    public long maxBurst;
    private boolean editable = true;

    public ApplicationRule(QosWizard owner, ApplicationEntry app)
    {
        super(new Object[0]);
        application = app;
        priority = (PriorityOption)owner.priorities.get(0);
    }

    /** false: the IP addresses cannot be edited and their columns are left out. */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public Object getCell(int i)
    {
        switch (column(i))
        {
            case 0:
                return application;
            case 1:
                return priority;
            case 2:
                return sourceIp;
            case 3:
                return destinationIp;
            case 4:
                return maxRate == 0 ? null : Long.valueOf(maxRate);
            default:
                return maxBurst == 0 ? null : Long.valueOf(maxBurst);
        }
    }

    public void setValue(int i, Object v)
    {
        switch (column(i))
        {
            case 1:
                priority = (PriorityOption)v;
                break;
            case 2:
                sourceIp = v == null ? "" : v.toString();
                break;
            case 3:
                destinationIp = v == null ? "" : v.toString();
                break;
            case 4:
                maxRate = v == null ? 0 : ((Number)v).longValue();
                break;
            case 5:
                maxBurst = v == null ? 0 : ((Number)v).longValue();
                break;
        }
    }

    private int column(int i)
    {
        return editable || i < 2 ? i : i + 2;
    }
}

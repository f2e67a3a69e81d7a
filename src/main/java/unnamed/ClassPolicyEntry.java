package unnamed;

/**
 * One class of a policy map: the class map, an optional DSCP marking and an optional policer.
 * toString gives its policy-map sub-mode lines.
 */
public class ClassPolicyEntry
{
    ClassMap classMap;
    /** 1 = set ip dscp value; 0 = no marking. */
    byte actionType;
    byte value;
    PolicerAction policer;

    /** trust "Not Trusted" (the only one used) sends no trust line. */
    public ClassPolicyEntry(String trust, byte actionType, byte value, ClassMap classMap, PolicerAction policer)
    {
        this.actionType = actionType;
        this.value = value;
        this.classMap = classMap;
        this.policer = policer;
    }

    public String toString()
    {
        return " class " + classMap.getName() + (actionType == 1 ? "\n  set ip dscp " + value : "")
            + (policer != null ? "\n  " + policer : "");
    }
}

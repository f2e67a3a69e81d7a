package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Attach > Modify...: sets the ACL bindings of the selected Attach table rows. Only changed fields
 * are written; PortAclEditor sends the edited cells on its own apply.
 */
class ModifyAclPage extends BaseDialog
{
    private final ClusterDevice device;
    private final PriorityTable table;
    private final Vector aclList;
    /** fields[i] edits cell i of the rows; null where the layout has no field. */
    private final ChoiceField[] fields = new ChoiceField[6];
    private boolean maskLayout;

    ModifyAclPage(AppContext appContext, ClusterDevice device, PriorityTable table, Vector aclList)
    {
        super(appContext);
        this.device = device;
        this.table = table;
        this.aclList = aclList;
    }

    /** The fields follow PortAclEditor's layouts, tested in its order. */
    public void buildPage()
    {
        setTitle("Modify");
        addSettingsPageListener(this);
        Object[] ip = names(false);
        if (device.hasFeature("per_port_acl_only_ingress"))
        {
            // Routed ports and lines have "N/A" in cell 5; switch ports have IP and MAC ACLs.
            if ("N/A".equals(firstRow().getCell(5)))
            {
                addField("Inbound ACL:", ip, 2);
                addField("Outbound ACL:", ip, 3);
            }
            else
            {
                addField("IP ACL:", ip, 4);
                addField("MAC ACL:", names(true), 5);
            }
        }
        else if (device.hasFeature("mask_restricted_acl"))
        {
            maskLayout = true;
            addField("Inbound ACL:", ip, 1);
        }
        else
        {
            addField("Inbound ACL:", ip, 1);
            addField("Outbound ACL:", ip, 2);
        }
    }

    /** Each field shows the first selected row's binding. */
    public void loadOptions(ValueEvent source)
    {
        for (int i = 0; i < fields.length; i++)
        {
            if (fields[i] != null)
            {
                fields[i].setValue(firstRow().getCell(i));
            }
        }
    }

    public boolean applyOptions(ValueEvent source)
    {
        AceFormatter formatter = new AceFormatter(device);
        for (Object item : table.getSelectedRows())
        {
            TableRow row = (TableRow) item;
            for (int i = 0; i < fields.length; i++)
            {
                if (fields[i] != null && fields[i].isChanged())
                {
                    String name = (String) fields[i].getValue();
                    row.setValue(i, name);
                    if (maskLayout)
                    {
                        row.setValue(3, name.equals("none") ? "" : formatter.format(name));
                    }
                }
            }
            if (fields[4] != null)
            {
                // A switch port shows both bindings in its Inbound cell, as the switch lists them.
                String ip = "none".equals(row.getCell(4)) ? "" : "IP ACL:" + row.getCell(4);
                String mac = "none".equals(row.getCell(5)) ? "" : "MAC ACL:" + row.getCell(5);
                String both = ip + (ip.isEmpty() || mac.isEmpty() ? "" : ", ") + mac;
                row.setValue(2, both.isEmpty() ? "none" : both);
            }
        }
        // the new choice clears the mark of a failed Attach apply
        table.setError(false, "");
        table.repaint();
        return true;
    }

    private TableRow firstRow()
    {
        return (TableRow) table.getSelectedRows().get(0);
    }

    /** A binding that is not one of the choices, such as "Undefined: 199", is offered as well. */
    private void addField(String label, Object[] choices, int cell)
    {
        List items = new ArrayList(Arrays.asList(choices));
        if (!items.contains(firstRow().getCell(cell)))
        {
            items.add(firstRow().getCell(cell));
        }
        fields[cell] = new ChoiceField(label, items.toArray());
        add(fields[cell]);
    }

    /** "none" and the names of the device's IP ACLs (types 0, 1) or MAC ACLs (type 2). */
    private Object[] names(boolean mac)
    {
        List names = new ArrayList();
        names.add("none");
        for (Object item : aclList)
        {
            AclInfo acl = (AclInfo) item;
            if ((acl.type == 2) == mac)
            {
                names.add(acl.name);
            }
        }
        return names.toArray();
    }
}

/*
 * Reports whether the topology layout has its "LinkSpeed" option on. It returns false when the
 * menu tree, the ">View>Topology..." entry or the layout is absent.
 */
package unnamed;

import cisco.dsbu.cms.main.CMS;

public final class TopologyLinkCheck
        implements LinkSpeedCheck
{
    private final CMS cms;

    public TopologyLinkCheck(CMS cms)
    {
        this.cms = cms;
    }

    public boolean checkLinkSpeed(boolean waitForMenu)
    {
        boolean linkSpeedShown = false;

        MenuTree menuTree = CMS.getContext(cms).getMenuTree();
        // Give the topology menu a moment to appear before checking it
        if ((menuTree != null) && (!menuTree.contains(">View>Topology...")) && (waitForMenu))
        {
            try
            {
                // Only one 500 ms wait is made; if the entry is still missing afterwards, the
                // result is false.
                Thread.sleep(500L);
            }
            catch (InterruptedException e)
            {
            }
        }
        if ((menuTree != null) && (menuTree.contains(">View>Topology...")))
        {
            ClusterLayout layout = CMS.getContext(cms).getLayout();
            if (layout != null)
            {
                linkSpeedShown = layout.getOption("LinkSpeed");
            }
        }
        return linkSpeedShown;
    }
}

/*
 * Renders the cluster tree, giving device nodes the icon of the switch view with the same name.
 * The constructor loads twenty status icons into public fields through the image loader shared on
 * FrontPanelView.resources. It also uses the green cluster image for both open and closed folders.
 * getTreeCellRendererComponent lets the default renderer set text and icon first, then may replace
 * the icon by matching the node against FrontPanelView.deviceViews.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ClusterTreeRenderer extends DefaultTreeCellRenderer
 {
     private final FrontPanelView frontPanel;
     /**
      * Icons loaded once in the constructor, one for each image file named there, and readable by
      * other classes.
      */
     public ImageIcon memberL2RedIcon;
     public ImageIcon commanderL3YellowIcon;
     public ImageIcon memberL2YellowIcon;
     public ImageIcon commanderL2GreenIcon;
     public ImageIcon commanderL3GreenIcon;
     public ImageIcon lreMemberL2RedIcon;
     public ImageIcon memberL3GreenIcon;
     public ImageIcon memberL3YellowIcon;
     public ImageIcon lreCommanderL2YellowIcon;
     public ImageIcon memberL2GreenIcon;
     public ImageIcon lreMemberL2GreenIcon;
     public ImageIcon lreMemberL2YellowIcon;
     public ImageIcon lreCommanderL2GreenIcon;
     public ImageIcon memberL3RedIcon;
     public ImageIcon mlsStandbyYellowIcon;
     public ImageIcon mlsStandbyGreenIcon;
     public ImageIcon lreStandbyGreenIcon;
     public ImageIcon lreStandbyYellowIcon;
     public ImageIcon standbySwitchGreenIcon;
     public ImageIcon standbySwitchYellowIcon;

     public ClusterTreeRenderer(FrontPanelView frontPanel)
     {
         this.frontPanel = frontPanel;

         // Every icon is resolved under /images/ when the renderer is built, so painting a cell
         // never loads an image.
         commanderL2GreenIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L2CommanderGreen.gif");


         commanderL3GreenIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L3CommanderGreen.gif");


         commanderL3YellowIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L3CommanderYellow.gif");


         memberL2RedIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L2MemberRed.gif");


         memberL3RedIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L3MemberRed.gif");


         memberL2YellowIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L2MemberYellow.gif");


         memberL3YellowIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L3MemberYellow.gif");


         memberL2GreenIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L2MemberGreen.gif");


         memberL3GreenIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L3MemberGreen.gif");


         lreMemberL2GreenIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L2LREMemberGreen.gif");


         lreMemberL2RedIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L2LREMemberRed.gif");


         lreMemberL2YellowIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L2LREMemberYellow.gif");


         lreCommanderL2GreenIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L2LRECommanderGreen.gif");


         lreCommanderL2YellowIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_L2LRECommanderYellow.gif");


         mlsStandbyYellowIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_MLS_StandbyCommand_yellow.gif");


         mlsStandbyGreenIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_MLS_StandbyCommand_green.gif");


         lreStandbyGreenIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_LRE_StandbyCommand_green.gif");


         lreStandbyYellowIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_LRE_StandbyCommand_yellow.gif");


         standbySwitchGreenIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_Standby_CommandSwitch_green.gif");


         standbySwitchYellowIcon = FrontPanelView.resources.getImageLoader().getImage("/images/16x16_Standby_CommandSwitch_yellow.gif");


         // Open and closed share one image, so an expanded cluster node looks the same as a
         // collapsed one.
         setOpenIcon(FrontPanelView.resources.getImageLoader().getImage("/images/16x16_ClusterGreen.gif"));


         setClosedIcon(FrontPanelView.resources.getImageLoader().getImage("/images/16x16_ClusterGreen.gif"));
     }

     public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
     {
         // The superclass call sets the label text, colours and default icon; this method then
         // returns the same renderer instance for every cell.
         super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

         // A non-empty root keeps the cluster icon; other nodes take their switch view's icon
         if ((((DefaultMutableTreeNode)value).getLevel() != 0) || (((DefaultMutableTreeNode)value).getChildCount() == 0))
         {
             // The node's user object is compared with each switch view's name, and null entries
             // are skipped. If several views match, the last one wins; with no match, the default
             // icon stays.
             for (int i = 0; i < FrontPanelView.deviceViews.length; i++)
             {
                 // Each node's user object must be non-null, because equals is called on it. For
                 // example, a level-1 node whose user object is "sw2" takes the icon of the
                 // deviceViews entry named "sw2".
                 if ((FrontPanelView.deviceViews[i] == null) ||
                         (!((DefaultMutableTreeNode)value)
                                 .getUserObject()
                                 .equals(FrontPanelView.deviceViews[i]
                                                 .getName())))
                     continue;
                 setIcon(FrontPanelView.deviceViews[i].getIcon());


             }
         }


         return this;
     }
 }

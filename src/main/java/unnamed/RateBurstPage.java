package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Opened from the wizard's Advanced Options button. It edits the wizard priority table's rows and
 * hands them back in applyOptions.
 */
class RateBurstPage extends BaseDialog {
   private final QosWizard owner;
   PriorityTable rateTable;
   PortField rateField;
   final String[] fullColumns;
   final String[] rateColumns;

   RateBurstPage( QosWizard owner, AppContext context ) {
      super( context );
      
      this.owner = owner;
      fullColumns = new String[] { "Application", "Priority", "Source IP", "Destination IP", "Max Rate (Kbps)", "Max Burst (KB)" };
      rateColumns = new String[] { "Application", "Priority", "Max Rate (Kbps)", "Max Burst (KB)" };
      
      rateField = null;
   }
   
   public void buildPage() { 
      setHelpTopic( "datawiz" );

      // rows of the wizard's priority table
      List modifiedList = owner.priorityTable.getRows();
      
      // cross-check devices to see if column data is available
      boolean fullColumnSet = true;
      // The full column set requires every selected device to have the feature. With no device
      // selected it stays full.
      Iterator devices = owner.deviceSelector.getSelectedItems().iterator();
      // ensure that if any selected device does not support entry, columns are not available
      while ( devices.hasNext() ) {
         DeviceEntry currentEntry = (DeviceEntry)devices.next();
         if ( !currentEntry.device.hasFeature( "AVVID Data Wizard Source and Destination IP Addresses" ) ) {
            fullColumnSet = false;
            break;
         }
      }
      
      if ( !fullColumnSet ) {

         Iterator iter = modifiedList.iterator();
         while ( iter.hasNext() ) {
            // set each row to non-editable explicitly
            ((ApplicationRule)iter.next()).setEditable( false );
         }
   
         setTitle( "Rate and Burst" );
         
         rateTable = new PriorityTable( rateColumns, modifiedList );
         rateTable.setColumnEditable( new boolean[] { false, false, true, true } );
         
         // Reduced set: rate runs from 1000 to 1,000,000 and must be a multiple of 1000. Only this
         // field has the validation listener.
         rateField = new PortField( "", null, (long)1000, (long)1000000 );
         rateField.setRequired( true );
         rateField.addValidationListener( this );
         ChoiceField choiceField = new ChoiceField( QueueOptions.choices );
         
         rateTable.setColumnEditors( new FormField[] { null, null, rateField, choiceField } );
      } else {  // case where both source, dest address, rate, and burst are to be configured          
         setTitle( "Source, Destination, Rate and Burst" );
         rateTable = new PriorityTable( fullColumns, modifiedList );
         rateTable.setColumnEditable( new boolean[] { false, false, true, true, true, true } );
         
         // same address field for source and dest
         InputField addressField = new AddressField( "" );
         // One AddressField instance serves as the editor for both the source and the destination
         // columns.
         addressField.setRequired( true );
         // Full set: rate runs from 8 to 2,000,000 and burst from 8 to 512,000. No validation
         // listener is added, so the multiple-of-1000 check does not apply here.
         rateField = new PortField( "", null, (long)8, (long)2000000 );
         rateField.setRequired( true );
         InputField burstField = new PortField( "", null, (long)8, (long)512000 );
         burstField.setRequired( true );
         
         rateTable.setColumnEditors( new FormField[] { null, null, addressField, addressField, rateField, burstField } );
         
      }
      
      rateTable.setPreferredSize( 300, 100 );
      add( rateTable );   // add page
      
      setPageComplete( true );   // this page is only for settings (no data processing)

      rateTable.addSettingsPageListener( this );
   }
   
   protected void setHelpIds() {
      rateTable.setHelpId( "datwiz4" );
   }

   public boolean applyOptions( ValueEvent event ) {
      // get current state of table from rateTable, and reapply to master table in main wizard
      List tableList = rateTable.getRows();
      
      // The edited rows replace the wizard table's rows.
      owner.priorityTable.setRows( tableList );
      
      return true;
   }
   
   public void validateInput( ValueEvent event ) {
      // Example: 1500 is rejected and 2000 passes. intValue is exact because the largest allowed
      // value is 1,000,000.
      if ( event == rateField ) {
         // make sure input is in multiples of 1000
         Long entry = rateField.getValue();
         // Empty field; the required flag reports it.
         if ( entry == null ) {
            return;
         } else if ( entry.intValue()%1000 != 0 ) {
            rateField.setError( true, "Value must be a multiple of 1000" );
         } 
      }
   }
}

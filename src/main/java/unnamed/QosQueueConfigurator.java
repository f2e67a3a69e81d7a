package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

// Configure queue settings for all devices passed to method.
// Used to configure priority access and reserves as well as CoS
// settings
public class QosQueueConfigurator {
   // queue weights factor into shared bw
   public static final int[] queueWeights = { 10, 20, 40, 80 };
   
   // min-reserve and threshold percentages
   public static final int[] reserveValues = { 65, 15, 10, 10 };
   /**
    * Eight thresholds. The four reserveValues sum to 65+15+10+10 = 100.
    */
   public static final int[] thresholdValues = { 65, 15, 10, 100, 100, 100, 100, 100 };
   
   // queue numbers set on the non-Gigabit interfaces
   public static final int[] queueNumbers = { 1, 2, 3, 3 };

   // DSCP thresholds
   public static final int[] dscpThresholds =   
      { 0, 10, 18, 26, 34, 46, 48, 56 };
      
   // maps CoS value to queue number
   public static final int[] cosToQueue = 
      { 1, 1, 2, 2, 3, 4, 4, 4 };

   // method to configure priority access, min reserves, and expedited bandwidth
   // for switches in cluster
   public static void configureQueues( List devices, ConfigMonitor monitor ) 
      throws ConfigException {
      
      // iterate over all devices in cluster, determining which to configure
      Iterator devIter = devices.iterator();
      // Devices without the queue feature are skipped before any session is opened, and so are
      // devices whose session stays busy. A ConfigException from any step is thrown out and stops
      // the remaining devices.
      while ( devIter.hasNext() ) {
         ClusterDevice device = (ClusterDevice)devIter.next();
         
         DeviceConfig devConfig = device.getConfig();  // obtain DeviceConfig
         String devName = device.getName();           // obtain name to pass to DeviceConfig fctns
         List interfaces = device.getInterfaces();    // used to call QoS configuration methods. want all ifaces
         
         device.loadInterfaces();
         
         // no queuing configuration for this device... check features of machine
         if ( !device.hasFeature( ">Device>QoS>Queues..." ) ) {
            continue;  // don't configure device if can't change from defaults
         } 
         
         Thread[] owner = new Thread[1];  // used in method calls in this block of code
         owner[0] = Thread.currentThread();
         boolean sessionAlreadyActive = false;

         try {
            monitor = devConfig.beginSession( owner[0] );
            sessionAlreadyActive = true;
         } catch ( SessionBusyException sbEx ) {
            try {
               devConfig.retrySession( owner, monitor );
            } catch ( SessionBusyException secondSessionEx ) {
               continue;
            }
         }
         
         try {
            // Each block below runs only when the device reports its feature, so a device gets only
            // the settings it supports.
            monitor.addMessage( new StringBuffer( "\t" ).append( device.getDisplayName() ).append( " queues" ).toString() );

            // get Cos Maps (depends on feature ">Device>QoS>Maps...")
            if( device.hasFeature(">Device>QoS>Maps...") ) {
               // configures DSCP map in a separate method
               configureDscpMaps( device, devConfig, devName );
               // set DSCP thresholds
               devConfig.setDscpThresholds( devName, dscpThresholds );
            }
         
            // intial min-reserve, port-based config of priority access for switching devices
            if ( device.hasFeature( "Minimum Reserve" ) ) {
               devConfig.setThresholds( devName, thresholdValues );
            
               // pick the GigabitEthernet interfaces and put them in a different List
               List interfaceSubset = new ArrayList( interfaces );
               Iterator iter = interfaceSubset.iterator();
               List gigabitInterfaces = new ArrayList();
               while ( iter.hasNext() ) {
                  String current = (String)iter.next();
                  if ( current.startsWith( "GigabitEthernet" ) ) {
                     gigabitInterfaces.add( current );
                  }
               }
               // remove all Gig ethernet interfaces from interfaceSubset
               iter = gigabitInterfaces.iterator();
               while ( iter.hasNext() ) {
                  interfaceSubset.remove( iter.next() );  // remove the String
               }
            
               // set queue numbers on the other interfaces, then set reserves on the Gig interfaces
               devConfig.setQueueNumbers( devName, queueNumbers, interfaceSubset );   
               devConfig.setReserves( devName, reserveValues, gigabitInterfaces, false );
            }
         
            // set reserves on all interfaces
            if ( device.hasFeature( "Configurable Queue Limits" ) ) {
               // A device with both this feature and "Minimum Reserve" has reserves set on its
               // Gigabit interfaces twice, the second time as part of all interfaces.
               devConfig.setReserves( devName, reserveValues, interfaces, false );
            }
         
            // set CoS to Queue, Queue Weight, and thresholds
            if ( device.hasFeature( "Per-Interface Queue Configuration" ) ) {
               // set CoS to customized CoS-Queue map and queue weights
               devConfig.setCosQueues( devName, QueueOptions.box(cosToQueue), interfaces );
               // set queue weights without setting defaults            
               devConfig.setQueueWeights( devName, queueWeights, interfaces, false );
            } else {
               // if not per-interface queues, no interface list is given
               devConfig.setCosQueues( devName, QueueOptions.box(cosToQueue), null );
               // cosToQueue is indexed by CoS 0 to 7: CoS 0 and 1 go to queue 1, 2 and 3 to queue 2,
               // 4 to queue 3, and 5 to 7 to queue 4. queueWeights run in the ratio 1:2:4:8 from
               // queue 1 to queue 4.
               devConfig.setQueueWeights( devName, queueWeights, null, false );
            }
         
            // set multiple queue thresholds on this device
            if ( device.hasFeature( "Configurable Multiple Queue Thresholds" ) ) {
            
               // iterate over the four queues, setting the drop to 40% in each case
               for ( int index = 1; index <= 4; index++ ) {
                  // Queues are numbered 1 to 4 inclusive.
                  devConfig.setThreshold( devName, index, 40, 100, true, interfaces );               
               }
            
               // set CoS to map to queue/threshold values
               QosQueueConfigurator.configureCosMaps( devConfig, devName, interfaces );
            }
         
            // enable QoS on the device configuration
            if ( device.hasFeature( ">Device>QoS>Enable/Disable..." ) ) {
               // QoS is enabled only after all the queue settings above are in place.
               devConfig.setQosEnabled( devName, true );
            }
         } finally {
            // close configuration session on current device, also when a step above throws
            if ( !sessionAlreadyActive ) {
               try {
                  devConfig.endSession( owner );
               } catch ( SessionBusyException sbEx2 ) {
                  // ignored
               }
            }
         }
      }
   }
   
   // created to reduce clutter in configureQueues method
   public static void configureDscpMaps( ClusterDevice clusterDevice, DeviceConfig devConfig, String devName ) throws ConfigException {
      // setup Default Dscp Map
      Integer[] map;
      
      // Bucket i receives the DSCP value dscpThresholds[i]: 0, 10, 18, 26, 34, 46, 48 and 56 land
      // in buckets 0 to 7. With only 57 entries (DSCP 0 to 56), the highest mapped value, 56, is
      // still in range.
      if ( clusterDevice.hasFeature( "DSCP Values 0-63 Supported" ) ) {
         map = new Integer[64];
      } else {
         map = new Integer[57];
      }
      
      // set values to null by default, except for predetermined values
      for ( int i = 0; i < map.length; i++ ) {
         switch ( i ) {
            case 0:
               // map 0 to bucket 0
               map[i] = new Integer( 0 );
               break;
            case 8:
            case 10:
            case 16:
               // map 8, 10, 16 to bucket 1
               map[i] = new Integer( 1 );
               break;
            case 18:
            case 24:
               // map 18, 24 to bucket 2
               map[i] = new Integer( 2 );
               break;
            case 26:
            case 32:
               // map 26, 32 to bucket 3
               map[i] = new Integer( 3 );
               break;
            case 34:
            case 40:
               // map 34, 40 to bucket 4  AF 4X map
               map[i] = new Integer( 4 );
               break;
            case 46:
               // map 46 to bucket 5 (expedited marker)
               map[i] = new Integer( 5 );
               break;
            case 48:
               // map 48 to bucket 6 (Control)
               map[i] = new Integer( 6 );
               break;
            case 56:
               // map 56 to bucket 7 (Network control)
               map[i] = new Integer( 7 );
               break;
            default:
               // leave everything else unmapped
               map[i] = null;
         }
      }
      
      devConfig.setDscpMap( devName, map );
   }

   /**
    * 64 entries, one for each value from 0 to 63. Unlike the DSCP map, no entry is null: 10, 16,
    * 26, 34 and 36 get 2 and every other value gets 1.
    */
   public static void configureCosMaps( DeviceConfig devConfig, String devName, List interfaces ) throws ConfigException {
      Integer[] cosMap = new Integer[64];
      
      for ( int i = 0; i < cosMap.length; i++ ) {
         switch( i ) {
            case 10:
            case 16:
            case 26:
            case 34:
            case 36:
               // these values map to the high queue, index 2
               cosMap[i] = new Integer( 2 );
               break;
            default:
               // all other values map to the low queue, index 1
               cosMap[i] = new Integer( 1 );               
         }
      }

      devConfig.setCosMap( devName, cosMap, interfaces );  // paste map onto all provided interfaces
   }

   /**
    * Walks depth-first over the links from topDevice. With linkDescriptions non-null it only collects link
    * descriptions such as "Fa0/1 on sw2 to Gi0/1 on sw1" and opens no session. Otherwise it sets
    * both ends of each link.
    */
   public static void configureSharedQueues( ClusterDevice topDevice, List globalDeviceList, List linkDescriptions, ConfigMonitor monitor ) throws ConfigException {
      // called recursively, depth-first over the links of each device
      if ( !globalDeviceList.contains( topDevice ) ) {
         return;
      } else {
         // Removing the device marks it visited, and this also changes the caller's list.
         globalDeviceList.remove( topDevice );
      }
      
      DeviceConfig devConfig = topDevice.getConfig();
      String devName = topDevice.getName();
      // Taken after the removal and handed to the recursive calls, so their removals do not touch
      // the list this call checks.
      List devList = new Vector( globalDeviceList );
      
      // loop recursively through connected devices, checking for non-visited devices
      Iterator iter = null;
      iter = topDevice.getLinks().iterator();

      while ( iter.hasNext() ) {
         InterfaceLink currentInterfaceLink = (InterfaceLink)iter.next();
         // A peer counts as unvisited when its display name is still in globalDeviceList.
         ClusterDevice currentDevice = currentInterfaceLink.getPeer();
         
         // skip unreachable and already visited devices
         if ( currentDevice.isReachable() && containsDevice( globalDeviceList, currentDevice ) ) {
            // now call this method recursively with the current device
            configureSharedQueues( currentDevice, devList, linkDescriptions, monitor );
         
            // get names of the interfaces on both ends of the link
            String localIfoName = currentInterfaceLink.getLocalInterface();
            String peerIfoName = currentInterfaceLink.getPeerInterface();
            
            String linkDescription = new String( new StringBuffer( peerIfoName ).append( " on " ).append( currentDevice.getDisplayName() ).
               append( " to " ).append( localIfoName ).append( " on " ).append( topDevice.getDisplayName() ).toString() );
            
            // add link description to linkDescriptions if it is to be modified later outside of method call
            if ( linkDescriptions != null ) {
               linkDescriptions.add( linkDescription );
               // When collecting, nothing is configured on this link.
               continue;
            }

            // get config for interface, then configure according to how it's really connected
            DeviceConfig devConfigPeer = currentDevice.getConfig();
            String devNamePeer = currentDevice.getName();
            Thread[] owner = new Thread[1];
            owner[0] = Thread.currentThread();
            boolean sessionAlreadyActive = false;
            try {
               monitor = devConfigPeer.beginSession( owner[0] );
               sessionAlreadyActive = true;
            } catch ( SessionBusyException sbEx ) {
               try {
                  devConfigPeer.retrySession( owner, monitor );
               } catch ( SessionBusyException secondSessionEx ) {
                  // A busy session on either end returns from this call, so remaining links of
                  // topDevice are not visited.
                  return;
               }
            }

            monitor.addMessage( new StringBuffer( "\t" ).append( linkDescription ).toString() );

            // The peer end is set first and the local end after it, each in its own session.
            devConfigPeer.setQueue( devNamePeer, peerIfoName, (byte)7, null );
            
            // close configuration session on peer device
            if ( !sessionAlreadyActive ) {
               try {
                  devConfigPeer.endSession( owner );
               } catch ( SessionBusyException sbEx2 ) {
                  return;
               }
            }
            
            Thread[] ownerTop = new Thread[1];
            ownerTop[0] = Thread.currentThread();
            boolean alreadyActiveTop = false;
            try {
               monitor = devConfig.beginSession( ownerTop[0] );
               alreadyActiveTop = true;
            } catch ( SessionBusyException sbEx ) {
               try {
                  devConfig.retrySession( ownerTop, monitor );
               } catch ( SessionBusyException secondSessionEx ) {
                  return;
               }
            }
            devConfig.setQueue( devName, localIfoName, (byte)7, null );

            // close configuration session on current device
            if ( !alreadyActiveTop ) {
               try {
                  devConfig.endSession( ownerTop );
               } catch ( SessionBusyException sbEx2 ) {
                  return;
               }
            }
         }
      }
      iter = null;
   }
   
   /**
    * Compares display names, so a different object with the same display name counts as present.
    */
   private static boolean containsDevice( List deviceList, ClusterDevice newDevice ) {
      Iterator iter = deviceList.iterator();
      // get objects name, then use that for comparison
      String newDevName = newDevice.getDisplayName();
      while ( iter.hasNext() ) {
         ClusterDevice current = (ClusterDevice)iter.next();
         if ( current.getDisplayName().equals( newDevName ) ) {
            return true;
         }
      }
      return false;
   }
}

/*
 * Dialog page that renames the selected cluster device. The constructor resolves the device from
 * the current selection, and buildPage lays out a summary panel and a host name field, registering
 * this dialog as the field's value, validation and settings listener. Validation runs on each
 * field event and when the page is checked. applyOptions sends the new name to the device
 * configuration, waits, refreshes the cluster data and renames the device in ClusterRegistry.
 */
package unnamed;

public final class HostNameDialog extends BaseDialog
  implements ValidationListener
{
  protected DeviceSummaryPanel panel;
  protected TextField hostNameField;
  protected ClusterDevice device = null;

  private static AppLogger log = AppLogger.getLogger(2);

  public HostNameDialog(AppContext appContext)
  {
    super(appContext);

    // May resolve to null; buildPage then gives the summary panel no device entry.
    this.device = new DeviceResolver(appContext.getSelection()).resolve();
  }

  public void buildPage()
  {
    setTitle("Host Name");

    setHelpTopic("chngnmdg");

    if (this.device != null)
      this.panel = new DeviceSummaryPanel(this.appContext, new DeviceEntry(this.device), this);
    else {
      this.panel = new DeviceSummaryPanel(this.appContext, null, 
        this);
    }
    add(this.panel);

    this.hostNameField = new TextField("New Host Name", 32);

    add(this.hostNameField);

    this.hostNameField.addValueListener(this);
    this.hostNameField.addValidationListener(this);
    this.hostNameField.addSettingsPageListener(this);
  }

  public boolean isPageValid()
  {
    return validateHostName();
  }

  /**
   * Only an event from the host name field does any work; any other event returns true. A
   * non-empty error string from changeHostName is logged and shown, and makes this return false
   * without renaming any local object.
   */
  public boolean applyOptions(ValueEvent event) throws WizardException
  {
    Object token;
    if (event == this.hostNameField)
    {
      token = null;

      ClusterDevice dev = this.panel.getDevice();

      // Captured before the change because the registry entry is renamed by its old name
      // afterwards.
      String oldName = dev.getName();
      String error = dev.getConfig().changeHostName(dev.getDeviceId(), 
        this.hostNameField.getValue());

      if (error.length() > 0) {
        log.info(new StringBuffer("Hostname: ").append(error).toString());

        showError(error);

        return false;
      }

      this.hostNameField.setStatus(true, null);

      token = this.appContext.statusBar.acquireToken();

      this.appContext.statusBar.setMessage(
        "Waiting for the hostname configuration to propagate...", token);

      try
      {
        // Blocks the calling thread for nine seconds while the status bar shows the wait message;
        // an interrupt just ends the wait early.
        Thread.sleep(9000L);
      }
      catch (InterruptedException ie) {
      }
      this.appContext.statusBar.setMessage("", token);
      this.appContext.statusBar.releaseToken(token);

      ClusterDataStore clusterData = null;

      // A failed fetch leaves clusterData null, and then the panel's device object is renamed
      // rather than a registry object.
      this.appContext.getSession().refresh("clusterdata", 0);
      try
      {
        clusterData = (ClusterDataStore)this.appContext.getSession().get("clusterdata");
      }
      catch (Exception e)
      {
      }

      if (ClusterRegistry.devices != null)
      {
        if (clusterData != null)
        {
          // In a cluster, the registry object with the same device id is the one renamed and
          // repainted.
          if (clusterData.isClustered()) {
            for (int i = 0; i < ClusterRegistry.devices.length; i++) {
              if (dev.getDeviceId().
                equals(ClusterRegistry.devices[i].getDeviceId())) {
                dev = ClusterRegistry.devices[i];
              }
            }

          }

        }

        dev.setName(this.hostNameField.getValue());

        ClusterRegistry.renameDevice(oldName, 
          this.hostNameField.getValue());

        ((DeviceView)dev.getView()).repaint();
      }

    }

    return true;
  }

  /**
   * The commander check comes first: a 30-character name fails for a commander but passes for a
   * member. A 32-character name fails for either, each with its own message.
   */
  protected boolean validateHostName()
  {
    if ((this.panel.getDevice().isCommander()) && 
      (this.hostNameField.getValue().length() > 28))
    {
      this.hostNameField.setError(true, 
        "Host name for commander is limited to 28 characters");
      return false;
    }

    if (this.hostNameField.getValue().length() > 31)
    {
      this.hostNameField.setError(true, 
        "Host name for member is limited to 31 characters");
      return false;
    }

    if (this.hostNameField.getValue().indexOf("\\") != -1)
    {
      this.hostNameField.setError(true, 
        "Host name cannot contain \"\\\" characters");
      return false;
    }

    return true;
  }

  public void validateInput(ValueEvent event) {
    if (event == this.hostNameField)
    {
      validateHostName();
    }
  }
}

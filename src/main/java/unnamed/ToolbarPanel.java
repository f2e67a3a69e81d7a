/*
 * Lays out the buttons of the device's first button row left to right on a panel, then feeds them
 * values. Each button is placed at 47 by 38 pixels starting at x 72, y 33. The next x advances by
 * that button's buttonWidth plus 35.
 */
package unnamed;

public class ToolbarPanel extends BasePanel
{
  public ToolbarPanel(ClusterDevice device)
  {
    super(device);

    this.nextX = 72;

    this.nextY = 33;

    this.spacing = 35;

    this.buttonRows = device.getButtonRows();

    this.rowIterator = this.buttonRows.iterator();
    this.currentRow = 
      ((ButtonRow)this.rowIterator.next());

    this.buttons = new ToolbarButton[this.currentRow.getButtonCount()];

    for (int i = 0; i < this.currentRow.getButtonCount(); i++)
    {
      this.buttons[i] = this.currentRow.getItem(i).getButton();

      this.buttons[i].setBounds(this.nextX, this.nextY, 47, 38);

      this.buttons[i].originX = this.nextX;

      this.buttons[i].originY = this.nextY;

      this.nextX += this.buttons[i].buttonWidth + this.spacing;

      this.buttons[i]
        .setBackground(backgroundColor);

      add(this.buttons[i]);
    }
  }

  public void setData(ButtonData buttonData)
  {
    super.setData(buttonData);

    int i = 0;

    // Each ValueButton takes the next two values.
    for (int j = 0; j < this.buttons.length; j++)
    {
      if (!(this.buttons[j] instanceof ValueButton)) continue;

      // The second ValueButton gets values[2] and values[3], so values needs two entries per
      // ValueButton.
      this.buttons[j].setValues(this.values[i], 
        this.values[(i + 1)]);

      i += 2;
    }
  }
}

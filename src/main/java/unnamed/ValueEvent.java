package unnamed;

/**
 * The object that fired a page event (a widget, a group or a dialog); listeners compare it by
 * identity.
 */
public interface ValueEvent
{
}

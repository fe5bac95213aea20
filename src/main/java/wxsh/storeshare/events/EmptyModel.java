package wxsh.storeshare.events;

/**
 * EventBus event that carries nothing: its arrival is the message (the alliance list changed).
 */
public class EmptyModel {
}

package app.callbacks;

/**
 * Actions carry no input value; implementers must read the current entry themselves.
 */
public interface KeypadListener {
    void onClear();
    void onDelete();
    void onEquals();
}

/**
 * Callback invoked with a key code for the menu it is registered on
 * via {@code setListener} of {@link SelectableMenu}.
 */
public interface InputHandler {

    /**
     * action is the raw key code; implementations map it with GameCanvas.toAction.
     */
    void handleInput(int action, SelectableMenu menu);
}

/**
 * Callback that receives the command id string chosen on a screen's command bar.
 */
interface CommandListener2 {
	public void onCommand(String command);
}

/*
 * Callback the dialogs use to report which numbered button closed a request.
 */
package quanovo.lettermix.dialog;

public interface DialogResult {
	public void dialogResult(int requestCode, int which);
}

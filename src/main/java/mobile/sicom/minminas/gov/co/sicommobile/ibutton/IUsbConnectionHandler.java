/*
 * Callbacks handed to the USB controller for stop, looper and missing-device events.
 */
package mobile.sicom.minminas.gov.co.sicommobile.ibutton;

public interface IUsbConnectionHandler {
    public void onUsbStopped();

    public void onErrorLooperRunningAlready();

    public void onDeviceNotFound();

}

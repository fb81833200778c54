/*
 * Keeps one process-wide holder for the current ConnectedDevice so screens share it through
 * getInstance; the device stays null until setConnDevice is called.
 */
package mobile.sicom.minminas.gov.co.sicommobile.helpers;

public class SessionSimulator {

    private ConnectedDevice connDevice;
    private static SessionSimulator instance;

    private SessionSimulator() {
    }

    public static SessionSimulator getInstance() {

        if(instance == null) {
            instance = new SessionSimulator();
        }

        return instance;
    }

    public ConnectedDevice getConnDevice() {

        return this.connDevice;
    }

    public void setConnDevice(ConnectedDevice cDevice) {

        this.connDevice = cDevice;
    }

}

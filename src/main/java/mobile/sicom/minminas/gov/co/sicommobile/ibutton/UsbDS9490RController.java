package mobile.sicom.minminas.gov.co.sicommobile.ibutton;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

public class UsbDS9490RController {
    protected final static String ACTION_USB_PERMISSION = " mobile.sicom.minminas.gov.co.sicommobile.USB";
    public static final String TAG = "USBController";
    private final int VID;
    private final int PID;

    private final IUsbConnectionHandler mConnectionHandler;
    private final Context mApplicationContext;
    private final UsbManager mUsbManager;

    private DeviceCommands mDevice;

    private static final Object[] sSendLock = new Object[] {};
    private final UsbRequest mUsbRequest;

    private BroadcastReceiver mPermissionReceiver = new PermissionReceiver(new IPermissionListener() {

        @Override
        public void onPermissionDenied(final UsbDevice d) {
            log("Permission denied on " + d.getDeviceId());
        }
    });

    public UsbDS9490RController(Context applicationContext, IUsbConnectionHandler connectionHandler, int vendorId, int productId) {
        mApplicationContext = applicationContext;
        mConnectionHandler = connectionHandler;

        mUsbManager = (UsbManager) mApplicationContext.getSystemService(Context.USB_SERVICE);
        VID = vendorId;
        PID = productId;

        mUsbRequest = new UsbRequest();
        init();
    }

    private class PermissionReceiver extends BroadcastReceiver {
        private final IPermissionListener mPermissionListener;

        public PermissionReceiver(IPermissionListener permissionListener) {
            mPermissionListener = permissionListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself on the first broadcast, so each permission request
            // gets one answer. stop() tolerates the receiver already being gone.
            mApplicationContext.unregisterReceiver(this);
            if (intent.getAction().equals(ACTION_USB_PERMISSION)) {
                if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    mPermissionListener.onPermissionDenied(intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE));
                } else {
                    log("Permission granted");
                    UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (dev != null) {
                        if (dev.getVendorId() == VID
                                && dev.getProductId() == PID) {
                            // mDevice is only set once permission is granted and the IDs match.
                            // openUsbEP still has to be called through initUsbDevice before any
                            // command.
                            mDevice = new DeviceCommands(dev);
                        }
                    } else {
                        logError("device not present!");
                    }
                }
            }
        }
    }

    private void init() {
        enumerate(new IPermissionListener() {
            @Override
            public void onPermissionDenied(UsbDevice d) {
                PendingIntent pi = PendingIntent.getBroadcast(mApplicationContext, 0, new Intent(ACTION_USB_PERMISSION),
                        0);
                mApplicationContext.registerReceiver(mPermissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
                mUsbManager.requestPermission(d, pi);
            }
        });
    }

    public void stop() {
        // The lock is static, so it is shared by every controller instance. stop wakes one thread
        // waiting on it before the device is dropped.
        synchronized (sSendLock) {
            sSendLock.notify();
        }
        // An opened device gives back its request, interface and connection.
        if (mDevice != null && mDevice.conn != null) {
            mUsbRequest.close();
            mDevice.conn.releaseInterface(mDevice.mDevice.getInterface(1));
            mDevice.conn.close();
        }
        mDevice = null;
        try {
            mApplicationContext.unregisterReceiver(this.mPermissionReceiver);
        } catch (IllegalArgumentException e) {
            // broadcast receiver not registered. don't care.
        }
    }

    public void initUsbDevice(){
        try {
            mDevice.openUsbEP();
        } catch (Exception e) {
        }
    }

    private class DeviceCommands {

        private final UsbDevice mDevice;
        private UsbEndpoint epIN;
        private UsbEndpoint epOUT;
        private UsbEndpoint epINT;
        private UsbDeviceConnection conn;

        public DeviceCommands(UsbDevice device) {
            mDevice = device;
            epIN = null;
            epOUT = null;
            epINT = null;
        }

        //Contains ROM No Address of search
        byte[] ROM_NO = new byte[8];
        //Counts data on bit pair for search
        int LastDiscrepancy;
        //Change between true and false if you have an address, this is on true
        boolean LastDeviceFlag;

        public void openUsbEP() {

            try {
                conn = mUsbManager.openDevice(mDevice);

                // Only interface 1 is claimed, with force, which detaches any kernel driver. If
                // the claim fails, no endpoints are set up.
                if (!conn.claimInterface(mDevice.getInterface(1), true)) {
                    return;
                }
            } catch (Exception e) {
                // Opening failed (no connection): no endpoints are set up either.
                return;
            }

            UsbInterface tmpIntf = mDevice.getInterface(1);
            for (int k = 0; k < tmpIntf.getEndpointCount(); k++) {
                if (tmpIntf.getEndpoint(k).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (tmpIntf.getEndpoint(k).getDirection() == UsbConstants.USB_DIR_IN)
                        epIN = tmpIntf.getEndpoint(k);
                    else
                        epOUT = tmpIntf.getEndpoint(k);
                } else if (tmpIntf.getEndpoint(k).getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                    epINT = tmpIntf.getEndpoint(k);
                }
            }

            // The shared request is bound to the interrupt endpoint. oneWireStateRegisters queues
            // on it and blocks in requestWait until the state block arrives.
            mUsbRequest.initialize(conn, epINT);
            log("USB Endpoints setup");
        }

        public void cmdSearchAddress() {
            try{
                while (oneWireSearch() == true) {
                    // Each found ROM is copied into the next free row of ROM_NO_LIST, which has 10
                    // rows. An eleventh device throws inside the loop, and the catch below ends
                    // the search. getAddresses resets deviceCount first, so each search starts at
                    // row 0.
                    for (int i = 0; i < ROM_NO_LIST[deviceCount].length; i++) {
                        ROM_NO_LIST[deviceCount][i] = ROM_NO[i];
                    }
                    deviceCount++;
                }
            }catch(Exception e){
            }
        }

        public double cmdRealTimeTemperature(byte[] ROM_NO) {
            double Temperature = 0;
            if (ROM_NO[0] == FC_1921G || ROM_NO[0] == FC_1922_23) {
                //Reset 1-Wire network
                oneWireReset();
                //Send ROM NO in a array of bytes
                oneWireMatchRom(ROM_NO);
                //Convertion in board for temperature
                convertTemperature(ROM_NO);

                // The conversion is given 600 ms to finish before the bus is reset and the result
                // is read.
                SystemClock.sleep(600);
                //Re start reset(Reset 1-Wire bus)
                oneWireReset();
                //Send command (0x55) and ROM NO
                oneWireMatchRom(ROM_NO);
                //Last temperature
                if (ROM_NO[0] == FC_1921G) {
                    readMemory(ROM_NO, 0x211, 2);
                } else if (ROM_NO[0] == FC_1922_23) {
                    //Send command (Read memory 1-Wire)
                    readMemory(ROM_NO, 0x20c, 2);
                }
                SystemClock.sleep(100);
                //Read Key state registers (1-Wire net status)
                ByteBuffer state = oneWireStateRegisters();
                //Receive Temperatures
                byte nBytesToRead= state.get(13);
                byte[] data = oneWireRead(nBytesToRead);
                if (nBytesToRead != 0) {
                    // Temperature stays 0 when the device reports no bytes to read. It also stays
                    // 0 when the ROM family is neither FC_1921G nor FC_1922_23, so 0 does not by
                    // itself mean a real reading. For FC_1921G, data[4] = 130 gives 130 / 2.0 - 40
                    // = 25.0.
                    if (ROM_NO[0] == FC_1921G) {
                        //Analyze data in buffer
                        Temperature = ((data[4] & 0xFF) / 2.0) - 40;
                    } else if (ROM_NO[0] == FC_1922_23) {
                        //Analyze data in buffer
                        double tem = (data[14] & 0xFF) / 2.0 + (data[13] & 0xFF) / 512.0 - 41.0;
                        // For FC_1922_23, data[14] holds half-degree steps and data[13] adds 1/512
                        // fractions. For example, data[14] = 132 and data[13] = 128 give 66 + 0.25
                        // - 41 = 25.25.
                        Temperature = tem;
                        log("temp: " + tem + " " + (data[13] & 0xFF) + " " + (data[14] & 0xFF));
                    }
                }
            }
            return Temperature;
        }

        private void oneWireReset() {
            try{
                conn.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, 0x01, 0x0c4B, 0x1, null, 0x0, 0);
            }catch(Exception e){
            }
        }

        private void oneWireMatchRom(byte[] ROM_NO) {
            conn.bulkTransfer(epOUT, ROM_NO, 8, 0);
            conn.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, 0x01, 0x0065, 0x55, null, 0x0, 0);
        }

        private void oneWireWrite(byte[] data) {
            conn.bulkTransfer(epOUT, data, data.length, 0);
            conn.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, 0x01, 0x1075, data.length, null, 0x0, 0);
        }

        private byte[] oneWireRead(int nBytesToRead) {
            byte[] data = new byte[nBytesToRead];
            conn.bulkTransfer(epIN, data, data.length, 0);
            return data;
        }

        private void oneWireWriteBit(int bit) {
            // The bit value is placed at bit 3 of the value field. A 1 sends 0x0229 and a 0 sends
            // 0x0221.
            conn.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, 0x01, 0x0221 | bit << 3, 0x00, null, 0x0, 0);
        }

        private int oneWireReadBit() {
            conn.controlTransfer(UsbConstants.USB_DIR_OUT | UsbConstants.USB_TYPE_VENDOR, 0x01, 0x0029, 0, null, 0x0, 0);
            // A single status byte is read back from the bulk IN endpoint as the bit value.
            return oneWireRead(1)[0];
        }

        private ByteBuffer oneWireStateRegisters() {
            ByteBuffer state = ByteBuffer.allocate(0x20);
            mUsbRequest.queue(state, 0x20);
            conn.requestWait();
            return state;
        }

        private boolean oneWireSearch() {
            int IDbits, cmpIDBits, searchDir;
            int idBitNumber, descrepancy, romByteNumber;
            byte romByteMask;
            boolean searchResult;
            searchResult = false;
            idBitNumber = 1;
            descrepancy = 0;
            romByteNumber = 0;
            romByteMask = 1;

            // Once the last device has been found, this pass does no bus traffic. It falls through
            // to the reset below and returns false.
            if (!LastDeviceFlag) {
                oneWireReset();
                //Serach Rom 0xF0
                byte[] a = new byte[1];
                a[0] = (byte) 0xf0;
                oneWireWrite(a);
                //get search address
                oneWireRead(1);

                //Count bit Serch address available
                do {
                    //Get bit of sequence
                    IDbits = oneWireReadBit();
                    cmpIDBits = oneWireReadBit();
                    //1 to 1 both
                    if (IDbits == 1 && cmpIDBits == 1) {
                        break;
                    } else {
                        //0 to 0 both
                        if (IDbits == cmpIDBits) {
                            //Check data or search bit direction
                            if (idBitNumber < LastDiscrepancy) {
                                //Check search bit to direction or change
                                searchDir = ((ROM_NO[romByteNumber] & romByteMask) != 0 ? 1 : 0);
                            } else {
                                //In last bit search 1 or change
                                searchDir = idBitNumber == LastDiscrepancy ? 1 : 0;
                            }
                            //Save last search bit
                            if (searchDir == 0) {
                                // The highest bit where the 0 branch was taken becomes the next
                                // LastDiscrepancy. That is where the following search turns to the
                                // 1 branch.
                                descrepancy = idBitNumber;
                            }
                        } else {
                            //Get IdBit to search
                            searchDir = IDbits;
                        }
                        //Load idbit to variable
                        if (searchDir == 1) {
                            //Save state on bit
                            ROM_NO[romByteNumber] |= romByteMask;
                        } else {
                            //Delete if state don't exist on address
                            ROM_NO[romByteNumber] &= ~romByteMask;
                        }
                        //Write one address bit and the comparation bit to continue.
                        oneWireWriteBit(searchDir);
                        //Increase count variable to cycle(while) address availables
                        ++idBitNumber;
                        //Re start romByterMask
                        romByteMask <<= 1;
                        //Clear romByte to next cycle romByte=8 bits
                        if (romByteMask == 0) {
                            ++romByteNumber;
                            romByteMask = 1;
                        }
                    }
                } while (romByteNumber < 8);//Cycle bit a dispositive discrepancy make by board

                //If exist more bit on sequence of bit else break bit convertion
                if (!(idBitNumber < 65)) {
                    //Last complete bit search of sequence available in board
                    LastDiscrepancy = descrepancy;
                    //If discrepancy is cero(0) then this was the last device
                    if (LastDiscrepancy == 0) {
                        LastDeviceFlag = true;
                    }
                    searchResult = true;
                }
            }
            //if the search was unsuccessful then these n values will be set to 0
            if (!searchResult || ROM_NO[0] == 0) {
                LastDiscrepancy = 0;
                LastDeviceFlag = false;
                searchResult = false;
            }
            return searchResult;
        }

        private void convertTemperature(byte[] ROM_NO) {
            if (ROM_NO[0] == FC_1921G) {
                //Convert temperature 0x44
                oneWireWrite(new byte[]{0x44});
            } else if (ROM_NO[0] == FC_1922_23) {
                //Conver temperature 0x55 + address (For families 22 and 23)
                oneWireWrite(new byte[]{0x55, (byte) 0xff});
            }
        }

        private void readMemory(byte[] ROM_NO, int address, int readBytes) {
            byte[] bytes;
            // The address is split into bytes and sent low byte first. For example, 0x211 becomes
            // LSB 0x11 and MSB 0x02.
            int LSB = address & 0x00FF;
            int MSB = (address & 0xFF00) >> 8;
            byte[] defaultCMD = new byte[readBytes];
            for (int i = 0; i < defaultCMD.length; i++) {
                defaultCMD[i] = (byte) 0xff;
            }
            //Enviar LSB y MSB primero LSB
            if (ROM_NO[0] == FC_1921G) {
                bytes = new byte[]{(byte) 0xF0, (byte) LSB, (byte) MSB};
            } else if (ROM_NO[0] == FC_1922_23) {
                //69 + LSB-MSB (For families 22 and 23)
                bytes = new byte[]{(byte) 0x69, (byte) LSB, (byte) MSB, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                        (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
            } else {
                bytes = null;
            }

            // The command prefix is followed by readBytes bytes of 0xff. Family 0x21 gives 3 + 2 =
            // 5 bytes and family 0x41 gives 15 + 2 = 17. Any other family leaves bytes null.
            byte[] cmd = new byte[bytes.length + defaultCMD.length];
            for (int i = 0; i < cmd.length; i++) {
                if (i < bytes.length) {
                    cmd[i] = bytes[i];
                } else {
                    cmd[i] = defaultCMD[i - bytes.length];
                }
            }
            oneWireWrite(cmd);
        }
    }

    private void log(Object msg) {
        Log.d(TAG,">==< " + msg.toString() + " >==<");
    }

    private void logError(Object msg) {
    }

    //Constants for Family
    private final byte FC_1921G = 0x21;
    private final byte FC_1922_23 = 0x41;
    //List for saved ROM_NOs
    public byte[][] ROM_NO_LIST = new byte[10][8];
    //Saved Counter
    public int deviceCount=0;

    private interface IPermissionListener {
        void onPermissionDenied(UsbDevice d);
    }

    public double getTemperature(byte[] ROM_NO) {
        // This needs mDevice to be set and opened. Otherwise the call fails here.
        return mDevice.cmdRealTimeTemperature(ROM_NO);
    }

    public int getAddresses() {
        // A search that fails, e.g. with no device, counts no devices instead of the last ones.
        deviceCount = 0;
        try {
            mDevice.cmdSearchAddress();
        } catch (Exception e) {
        }
        return deviceCount;
    }

    private void enumerate(IPermissionListener permissionListener) {
        log("enumerating");
        HashMap<String, UsbDevice> devlist = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviter = devlist.values().iterator();
        while (deviter.hasNext()) {
            UsbDevice d = deviter.next();
            log("Found device: " + String.format("%04X:%04X", d.getVendorId(), d.getProductId()));
            if (d.getVendorId() == VID
                    && d.getProductId() == PID) {

                log("Device under: " + d.getDeviceName());
                if (!mUsbManager.hasPermission(d)) {
                    permissionListener.onPermissionDenied(d);
                    // After asking for permission it returns without onDeviceNotFound: the device
                    // comes later through the receiver.
                    return;
                } else {
                    mDevice = new DeviceCommands(d);
                }
                // A matching device that already has permission ends enumeration without reporting
                // not found. Only the first match is used.
                return;
            }
        }
        log("no more devices found");
        mConnectionHandler.onDeviceNotFound();
    }
}

package wxsh.storeshare.events;

/**
 * EventBus event carrying downloaded bytes (a picture verification code); the flag tells
 * whether they arrived.
 */
public class ByteData {

    private final boolean flag;
    private final byte[] data;

    public ByteData(boolean flag, byte[] data) {
        this.flag = flag;
        this.data = data;
    }

    public boolean isFlag() {
        return flag;
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * Enumerates connection methods, each paired with a lowercase string that toString returns instead
 * of the constant name. ConnectAddr parcels these by ordinal, so reordering constants changes how
 * parcelled values read back.
 */
package magiclink.model;

/**
 * 连接方式
 */
public enum ConnectType {
    P2P("p2p"),
    LAN("lan"),
    BLE("ble"),
    BR("br"),
    COAP("coap"),
    MAGICLINK_AP("magiclink_ap"),
    MQTT("mqtt"),
    MAGICLINK_COAP("magiclink_coap"),
    MAGICLINK_BLE("magiclink_ble"),
    MAGICLINK_BLE_PROXY("magiclink_ble_proxy"),
    MAGICRING_BLE_PROXY("magicring_ble_proxy"),
    ERROR("error");

    /**
     * EnumTypeValue
     */
    public final String value;

    ConnectType(String str) {
        this.value = str;
    }

    @Override
    public String toString() {
        return this.value;
    }
}

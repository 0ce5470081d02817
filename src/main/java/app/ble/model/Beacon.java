/*
 * Holds one decoded advertisement: an optional sensor reading, a gateway flag and a battery value.
 * BeaconParser leaves sensor null for gateways.
 */
package app.ble.model;

public class Beacon {

    public SensorData sensor;
    public boolean gateway = false;

    /**
     * BeaconParser fills this from a signed byte, so raw values of 0x80 and above arrive negative.
     */
    public int battery;

    public Beacon(SensorData sensor, boolean gateway, int battery) {
        this.sensor = sensor;
        this.gateway = gateway;
        this.battery = battery;
    }

    public void setSensor(SensorData sensor) {
        this.sensor = sensor;
    }

    public SensorData getSensor() {
        return sensor;
    }

    public boolean isGateway() {
        return gateway;
    }

    public void setGateway(boolean gateway) {
        this.gateway = gateway;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}

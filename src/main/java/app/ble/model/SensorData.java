/*
 * Text holder for one sensor reading. BeaconParser.parseSensor fills every field as a string, and
 * writes battery, temperature and humidity as lowercase hex digits rather than numbers.
 */
package app.ble.model;

public class SensorData {
    /**
     * Decoded from the record's bytes with the platform default charset.
     */
    private String name;
    private String temperature;
    private String humidity;
    private String battery;

    public String getBattery() {
        return battery;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getName() {
        return name;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}

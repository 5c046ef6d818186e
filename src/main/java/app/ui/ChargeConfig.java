package app.ui;

/**
 * An unlock scene started by the charger or a low battery.
 */
public class ChargeConfig extends UnlockConfig {
}

package app.ui;

/**
 * The sampling data switch SamplingSwitchConfig reads: its enable switch.
 */
public class SamplingSwitchInfo extends PremiumProduct {
}

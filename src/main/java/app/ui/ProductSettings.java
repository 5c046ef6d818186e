package app.ui;

/**
 * The home screen's CMS settings as SettingsStore keeps them; only the common switch is read.
 */
public class ProductSettings extends PremiumProduct {
}
